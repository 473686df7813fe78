/*
 * Tests Utils' readers of a reply object built by reply(), which holds success ok and a result
 * string. The result is read three ways: as a list of rows, as one object merged with the reply's
 * baseurl, and as a ContentItem whose private fields are read by reflection.
 */
package com.calbeza.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbeza.struct.ContentItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class UtilsTest {

	@Test
	public void listsHoldTheResultRowsAndAreEmptyWithoutThem() throws Exception {
		assertEquals("2", Utils.jsonObjectToList(reply("[{\"id\":\"1\"},{\"id\":\"2\"}]")).get(1).getString("id"));
		assertTrue(Utils.jsonObjectToList(reply("[]")).isEmpty());
		// The same row text gives an empty list when success is not set to ok.
		assertTrue(Utils.jsonObjectToList(new JSONObject().put("result", "[{\"id\":\"1\"}]")).isEmpty());
	}

	@Test
	public void dualCarriesTheBaseUrlIntoTheResultOrIsNull() throws Exception {
		JSONObject dual = Utils.jsonObjectDual(reply("{\"id\":\"7\"}").put("baseurl", "http://host/"));
		assertEquals("7", dual.getString("id"));
		assertEquals("http://host/", dual.getString("baseurl"));
		// An empty result object, or a reply with no result key, gives null rather than an object.
		assertNull(Utils.jsonObjectDual(reply("{}")));
		assertNull(Utils.jsonObjectDual(new JSONObject().put("success", "ok")));
	}

	@Test
	public void contentItemTakesTheKeysGivenAndKeepsItsDefaultsOtherwise() throws Exception {
		ContentItem item = Utils.jsonObjectToContentItem(reply("{\"id\":\"7\",\"title\":\"新闻\"}"));
		assertEquals("7", ReflectionHelpers.getField(item, "_id"));
		assertEquals("新闻", ReflectionHelpers.getField(item, "_title"));
		// Keys missing from the result leave the fields as empty strings; an empty result string
		// still yields an item, with _id empty.
		assertEquals("", ReflectionHelpers.getField(item, "_content"));
		assertEquals("", ReflectionHelpers.getField(Utils.jsonObjectToContentItem(reply("")), "_id"));
	}

	static JSONObject reply(String result) throws Exception {
		return new JSONObject().put("success", "ok").put("result", result);
	}
}

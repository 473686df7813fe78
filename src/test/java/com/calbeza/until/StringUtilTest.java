/*
 * Unit tests of three StringUtil helpers: joining image paths to a base URL, turning recent
 * timestamps into how-long-ago text, and reading bottom-bar items from an XML config stream.
 */
package com.calbeza.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbeza.struct.BottomItem;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void relativePathsJoinTheBaseAndOthersStay() {
		// A single slash is kept whether the base ends with one or the path starts with one.
		// Absolute URLs and an empty base leave the path as it is, and a blank path yields the
		// text NULL.
		assertEquals("http://host/img/a.jpg", StringUtil.getUrl("/img/a.jpg", "http://host/"));
		assertEquals("http://host/img/a.jpg", StringUtil.getUrl("img/a.jpg", "http://host"));
		assertEquals("https://cdn/a.jpg", StringUtil.getUrl("https://cdn/a.jpg", "http://host/"));
		assertEquals("img/a.jpg", StringUtil.getUrl("img/a.jpg", ""));
		assertEquals("NULL", StringUtil.getUrl(" ", "http://host/"));
	}

	@Test
	public void recentTimesReadAsHowLongAgoAndOthersStay() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		long now = System.currentTimeMillis();
		// 7300 s is 2.03 h and 150 s is 2.5 min, yet both read as 2, so the fraction is never
		// rounded up.
		assertEquals("2个小时以前", StringUtil.refreshDateFormat(df.format(new Date(now - 7300 * 1000L))));
		assertEquals("2分钟以前", StringUtil.refreshDateFormat(df.format(new Date(now - 150 * 1000L))));
		// 30 s may read as 30 or 31, because the clock moves between taking now and the call.
		assertTrue(StringUtil.refreshDateFormat(df.format(new Date(now - 30 * 1000L))).matches("3[01]秒以前"));
		String old = df.format(new Date(now - 2 * 24 * 3600 * 1000L));
		// Two days back is past the relative range and comes back unchanged, as does text that is
		// not a timestamp; null gives null.
		assertEquals(old, StringUtil.refreshDateFormat(old));
		assertEquals("昨天", StringUtil.refreshDateFormat("昨天"));
		assertNull(StringUtil.refreshDateFormat(null));
	}

	@Test
	public void bottomItemsKeepHiddenOnesAndDefaultsForMissingFields() {
		// The second item sets only name and show. The asserts show that missing fields default to
		// focus 0, show true and weight 1.0, and that hidden items stay in the list.
		String xml = "<config><bottom><item><name>home</name><title>首页</title><normal>tab_home</normal></item>"
				+ "<item><name>map</name><show>false</show></item></bottom></config>";
		List<BottomItem> items = StringUtil.parseBottom(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertEquals(2, items.size());
		assertEquals("首页", items.get(0).title);
		assertEquals("tab_home", items.get(0).normal);
		assertEquals("0", items.get(0).focus);
		assertEquals("true", items.get(0).show);
		assertEquals("false", items.get(1).show);
		assertEquals("1.0", items.get(1).weight);
	}
}

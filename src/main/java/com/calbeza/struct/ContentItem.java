/*
 * Holds one item's fields as plain strings, set through setters. Every field starts as an empty
 * string, so a field the reply never set reads as "" and not null.
 */
package com.calbeza.struct;

/**
 * One article or product read from a detail reply (see Utils.jsonObjectToContentItem).
 */
public class ContentItem {

	String _id = "";
	String _title = "";
	String _url = "";
	String _content = "";
	String _baseurl = "";
	String _createtime = "";
	String _thumb = "";

	public void setId(String id) {
		_id = id;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public void setUrl(String url) {
		_url = url;
	}

	public void setContent(String content) {
		_content = content;
	}

	public void setBaseurl(String baseurl) {
		_baseurl = baseurl;
	}

	public void setCreatetime(String createtime) {
		_createtime = createtime;
	}

	public void setThumb(String thumb) {
		_thumb = thumb;
	}
}

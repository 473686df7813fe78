package com.calbeza.until;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void relativePathsJoinTheBaseAndOthersStay() {
		assertEquals("http://host/img/a.jpg", StringUtil.getUrl("/img/a.jpg", "http://host/"));
		assertEquals("http://host/img/a.jpg", StringUtil.getUrl("img/a.jpg", "http://host"));
		assertEquals("https://cdn/a.jpg", StringUtil.getUrl("https://cdn/a.jpg", "http://host/"));
		assertEquals("img/a.jpg", StringUtil.getUrl("img/a.jpg", ""));
		assertEquals("NULL", StringUtil.getUrl(" ", "http://host/"));
	}

	@Test
	public void recentTimesReadAsHowLongAgo() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		long now = System.currentTimeMillis();
		assertEquals("2个小时以前", StringUtil.refreshDateFormat(df.format(new Date(now - 7300 * 1000L))));
		assertEquals("2分钟以前", StringUtil.refreshDateFormat(df.format(new Date(now - 150 * 1000L))));
		String old = df.format(new Date(now - 2 * 24 * 3600 * 1000L));
		assertEquals(old, StringUtil.refreshDateFormat(old));
	}
}

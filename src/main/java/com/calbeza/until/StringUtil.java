/*
 * Offers static string helpers: turning a timestamp into a relative age label, testing for empty
 * JSON text, joining a relative URL to a base URL, and reading item records from an XML stream.
 * parseBottom fills BottomItem objects by matching their public field names to child element
 * names, so renaming a field changes which XML element it reads.
 */
package com.calbeza.until;

import com.calbeza.struct.BottomItem;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class StringUtil {

	/**
	 * Expects yyyy-MM-dd HH:mm:ss; only ages under one day are rewritten, and null, blank, older
	 * or unparseable input is returned unchanged. For example 7500 s gives 2 hours, while exactly
	 * 3600 s falls to the minutes branch and gives 60 minutes.
	 */
	public final static String refreshDateFormat(String lastTimeString) {

		if (lastTimeString != null && !lastTimeString.trim().equals("")) {

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());

			try {
				java.util.Date lastTime = df.parse(lastTimeString);
				java.util.Date nowTime = new java.util.Date();

				long diff = (nowTime.getTime() - lastTime.getTime()) / 1000;

				if (diff < 24 * 3600) {

					if (diff > 3600) {
						lastTimeString = (diff / 3600) + "个小时以前";
					} else if (diff >= 60) {
						lastTimeString = (diff / 60) + "分钟以前";
					} else {
						lastTimeString = diff + "秒以前";
					}
				}

			} catch (ParseException e) {
				System.out.println("日期格式化出错！");
			}
		}

		return lastTimeString;
	}

	/**
	 * Trims before comparing, so whitespace-only text and padded {} or [] also count as empty.
	 */
	public final static boolean emptyJsonString(String string) {
		return (string.trim().equals("{}") || string.trim().equals("") || string
				.trim().equals("[]"));
	}

	public final static String getUrl(String url, String baseurl) {

		if (url.trim().equals("")) {
			url = "NULL";
		} else {
			if (!url.trim().startsWith("http://")
					&& !url.trim().startsWith("https://")) {
				if (!baseurl.trim().equals("")) {
					if (url.charAt(0) == '/')
						url = url.substring(1);
					if (baseurl.charAt(baseurl.length() - 1) == '/')
						baseurl = baseurl.substring(0, baseurl.length() - 1);

					url = baseurl + "/" + url;
				}
			}
		}
		return url;
	}

	public final static ArrayList<BottomItem> parseBottom(InputStream in) {

		ArrayList<BottomItem> bottoms = new ArrayList<BottomItem>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Keep external entities out where the parser supports it
			try {
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(in);

			Element root = document.getDocumentElement();

			NodeList bottomNodes = root.getElementsByTagName("bottom");

			// getElementsByTagName matches descendants at any depth, so nested item elements are
			// read too, and the items under every bottom element end up in one flat list.
			for (int i = 0; i < bottomNodes.getLength(); i++) {

				Element bottomNode = (Element) bottomNodes.item(i);

				NodeList itemNodes = bottomNode
						.getElementsByTagName("item");

				for (int index = 0; index < itemNodes.getLength(); index++) {

					Element node = (Element) itemNodes.item(index);

					BottomItem bi = new BottomItem();
					bottoms.add(bi);
					// Fill each public field from the child element of the same name
					Field[] fields = bi.getClass().getFields();
					for (Field f : fields) {
						NodeList fs = node.getElementsByTagName(f.getName());
						if (fs.getLength() != 0)
							f.set(bi, fs.item(0).getTextContent());
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		finally
		{
			try {
				// Closes the caller's stream on every path, so the caller must not reuse it.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// After a caught failure this holds the items added before it, the last possibly only
		// partly filled.
		return bottoms;
	}
}

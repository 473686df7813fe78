/*
 * Holds one item's settings as strings, which StringUtil.parseBottom fills from same-named XML
 * elements.
 */
package com.calbeza.struct;

public class  BottomItem {

	public String normal = "0";
	public String focus = "0";
	public String title = "";
	public String name = "";
	public String fragment = "";
	public String weight = "1.0";
	public String show = "true";
	public String param = "";
}

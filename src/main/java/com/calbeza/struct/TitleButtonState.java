/*
 * Holds a button's visibility flag, style number, name and click listener, set once through the
 * constructor and read back through getters; no method here changes them.
 */
package com.calbeza.struct;

import com.calbeza.interfaces.IHeader.OnButtonClickListener;

public class TitleButtonState {

	boolean _show = false;
	int _style = 0;
	OnButtonClickListener _click = null;
	String _name = "button";

	public TitleButtonState(boolean show, int style, String name,
			OnButtonClickListener click) {
		_show = show;
		_style = style;
		_click = click;
		_name = name;
	}

	public boolean getShow() {
		return _show;
	}

	public int getStyle() {
		return _style;
	}

	public OnButtonClickListener getClick() {
		return _click;
	}

	public String getName() {
		return _name;
	}
}

/*
 * Exposes the shared title bar: its title text and its left and right buttons, with visibility,
 * label and click handlers for each.
 */
package com.calbeza.interfaces;

import android.view.View;
import android.widget.Button;

public interface IHeader {
	public void setTitle(CharSequence text);
	public CharSequence getTitle();
	public Button getLeftButton();
	public Button getRightButton();
	public void setLButton(boolean visible, String txt);
	public void setRButton(boolean visible, String txt);
	public OnButtonClickListener setLeftClickListener(OnButtonClickListener listener);
	public OnButtonClickListener setRightClickListener(OnButtonClickListener listener);
	/**
	 * Click callback that also receives the header, so a handler can change the button state.
	 */
	abstract class OnButtonClickListener{
		public abstract void onClick(View v,IHeader header);
	}
}

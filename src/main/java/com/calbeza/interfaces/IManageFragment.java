/*
 * Lets fragments drive their host activity: fragments are placed and found by tag, whole layouts
 * are shown or hidden, and the header, content, bottom and shared preferences are handed out.
 */
package com.calbeza.interfaces;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

public interface IManageFragment {
	/**
	 * Tags for the three layout slots, passed to setFragment, getFragment, hideFragmentLayout and
	 * showFragmentLayout.
	 */
	public static final String FRAGMENT_HEADER="fragment_header";
	public static final String FRAGMENT_CONTENT="fragment_content";
	public static final String FRAGMENT_BOTTOM="fragment_bottom";
	public Fragment setFragment(String tag, Fragment f, boolean bAddToStack);
	public Fragment getFragment(String tag);
	public void removeFragment(Fragment f);
	public void hideFragmentLayout(String tag);
	public void showFragmentLayout(String tag);
	public IHeader getHeaderInterface();
	public IContent getContentInterface();
	public IBottom getBottomInterface();
	public SharedPreferences getSharedPreferences();
}

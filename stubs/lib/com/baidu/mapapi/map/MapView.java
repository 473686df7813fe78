/*
 * Stand-in for the Baidu map SDK's MapView (its renderer can't be had): a plain view where the
 * map would be drawn.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class MapView extends View {

	public MapView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8));
	}
}

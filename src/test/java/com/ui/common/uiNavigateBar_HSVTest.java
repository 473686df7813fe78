/*
 * Checks that uiNavigateBar_HSV can still draw after init is called again with fewer items,
 * following a tap on an item that the new row lacks. The test passes if draw throws nothing; it
 * has no asserts.
 */
package com.ui.common;

import static java.util.Arrays.asList;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class uiNavigateBar_HSVTest {

	@Test
	public void aShorterRowAfterALaterItemWasTappedStillDraws() {
		uiNavigateBar_HSV bar = new uiNavigateBar_HSV(RuntimeEnvironment.getApplication());
		ArrayList<View> three = items("一", "二", "三");
		bar.init(three, 4, new ColorDrawable(0xff8e0404), null);
		// The tap is on index 2, which is past the end of the one-item row set by the next init.
		three.get(2).performClick();

		bar.init(items("一"), 4, new ColorDrawable(0xff8e0404), null);
		bar.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Builds one TextView per title, in the order given.
	 */
	static ArrayList<View> items(String... titles) {
		ArrayList<View> views = new ArrayList<View>();
		for (String title : asList(titles)) {
			TextView item = new TextView(RuntimeEnvironment.getApplication());
			item.setText(title);
			views.add(item);
		}
		return views;
	}
}

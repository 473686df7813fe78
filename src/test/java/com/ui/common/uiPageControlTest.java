/*
 * Checks uiPageControl's current page. With no pages, next leaves it at 0; with four pages, next
 * and previou wrap in both directions and step by the amount given. A second test checks that the
 * view is set to draw.
 */
package com.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class uiPageControlTest {

	@Test
	public void pagesWrapAroundBothWaysAndStayWithoutPages() {
		uiPageControl dots = new uiPageControl(RuntimeEnvironment.getApplication());
		new FrameLayout(RuntimeEnvironment.getApplication()).addView(dots);
		dots.next(1);
		assertEquals(0, dots.getCurrent());

		dots.setCount(4);
		dots.previou(1);
		// From 0, one step back over four pages wraps to index 3.
		assertEquals(3, dots.getCurrent());
		dots.next(1);
		assertEquals(0, dots.getCurrent());
		dots.next(6);
		// From 0, six steps over four pages land on 6 mod 4 = 2.
		assertEquals(2, dots.getCurrent());
	}

	@Test
	public void drawsItsDotsWithoutABackground() {
		// willNotDraw being false means onDraw runs even though no background is set.
		assertFalse(new uiPageControl(RuntimeEnvironment.getApplication()).willNotDraw());
	}
}

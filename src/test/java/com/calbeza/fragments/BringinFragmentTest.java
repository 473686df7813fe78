package com.calbeza.fragments;

import static com.calbeza.Screens.content;
import static com.calbeza.Screens.header;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.calbeza.Screens;
import com.calbeza.activity.MainActivity;
import com.calbeza.trade.client_bjshw.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BringinFragmentTest {

	@Rule
	public final Screens screens = new Screens();

	@Test
	public void jobsListOpensAJobsPage() throws Exception {
		MainActivity main = screens.startMain();
		screens.tab(main, 4);
		assertEquals("招聘信息", header(main).getTitle().toString());
		GridView grid = Screens.grid(content(main));
		assertEquals(2, grid.getAdapter().getCount());

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		FragmentActivity page = screens.follow(main);
		WebView web = (WebView) ((ViewGroup) content(page).getView()).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("熟悉进销存系统"));
	}
}

/*
 * Tests the supply and demand tab (main tab 3), which holds a pager of three pages: all, supply
 * and demand, each with a grid. The tests reach each page through the child fragment manager by
 * the tags FragmentPagerAdapter gives its pages. They check each page's rows, and that pulling and
 * revisiting tabs shows each row once, even with the server stopped. They also check that the
 * pages leave with the tab and come back with it, and that an article opens its page.
 */
package com.calbeza.fragments;

import static com.calbeza.Screens.content;
import static com.calbeza.Screens.header;
import static com.calbeza.Screens.tapText;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.calbeza.Screens;
import com.calbeza.activity.MainActivity;
import com.calbeza.trade.client_bjshw.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeContainerFragmentTest {

	@Rule
	public final Screens screens = new Screens();
	MainActivity main;

	@Before
	public void start() throws Exception {
		main = screens.startMain();
		screens.tab(main, 3);
	}

	@Test
	public void tabsShowAllThenSupplyThenDemand() throws Exception {
		assertEquals("供应求购", header(main).getTitle().toString());
		assertEquals(asList("供应棉纱", "求购阀门"), Screens.titles(grid(0)));
		// Page 1 is already filled without a tap, as a ViewPager keeps the neighbour of the
		// current page; page 2 fills only after 求购 is tapped and settled.
		assertEquals(asList("供应棉纱"), Screens.titles(grid(1)));
		// After the pull, page 0 still lists two rows, not four.
		screens.pull(page(0), true);
		assertEquals(asList("供应棉纱", "求购阀门"), Screens.titles(grid(0)));

		tapText(main.findViewById(R.id.indicator), "求购");
		screens.settle();
		assertEquals(asList("求购阀门"), Screens.titles(grid(2)));
	}

	@Test
	public void allTabComingBackShowsEachRowOnce() throws Exception {
		for (String tab : asList("供应", "求购", "全部")) {
			tapText(main.findViewById(R.id.indicator), tab);
			screens.settle();
		}
		assertEquals(asList("供应棉纱", "求购阀门"), Screens.titles(grid(0)));
		// With the server stopped the second round can fetch nothing, so the all page must show
		// the rows it kept, each once.
		screens.server.stop();
		for (String tab : asList("供应", "求购", "全部")) {
			tapText(main.findViewById(R.id.indicator), tab);
			screens.settle();
		}
		assertEquals(asList("供应棉纱", "求购阀门"), Screens.titles(grid(0)));
	}

	@Test
	public void pagesLeaveWithTheirTabAndComeBackWithIt() throws Exception {
		screens.tab(main, 0);
		// After switching to tab 0, no TradeContentFragment remains in the activity's fragment
		// manager.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments())
			assertFalse(fragment instanceof TradeContentFragment);
		screens.tab(main, 3);
		assertEquals(asList("供应棉纱", "求购阀门"), Screens.titles(grid(0)));
	}

	@Test
	public void articleOpensItsPage() throws Exception {
		grid(0).performItemClick(grid(0).getChildAt(1), 1, 1);
		FragmentActivity page = screens.follow(main);
		// The article page's root view holds the WebView as its first child.
		WebView web = (WebView) ((ViewGroup) content(page).getView()).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("阀门正文"));
	}

	/**
	 * Finds a pager page by the FragmentPagerAdapter tag, android:switcher: plus the pager id and
	 * the position; returns null if that page was never created.
	 */
	Fragment page(int page) {
		return content(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
	}

	GridView grid(int page) {
		return Screens.grid(page(page));
	}
}

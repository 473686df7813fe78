/*
 * Tests the home screen's banners and tiles and the app details it saves to preferences. They
 * cover a banner that opens a web page and the tiles' article lists, paged by pulls. They check
 * the toasts for the end of a list and a lost server, and that the banner-flipping thread ends
 * when home is left. They also cover opening an article in its own activity.
 */
package com.calbeza.fragments;

import static com.calbeza.Screens.bottomShown;
import static com.calbeza.Screens.content;
import static com.calbeza.Screens.grid;
import static com.calbeza.Screens.header;
import static com.calbeza.Screens.tapText;
import static com.calbeza.Screens.texts;
import static com.calbeza.Screens.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.calbeza.Screens;
import com.calbeza.activity.MainActivity;
import com.calbeza.trade.client_bjshw.R;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Rule
	public final Screens screens = new Screens();
	MainActivity main;

	@Before
	public void start() throws Exception {
		main = screens.startMain();
	}

	@Test
	public void showsTheBannersAndTilesAndStoresTheAppInfo() {
		List<String> shown = texts(main.findViewById(R.id.fragment_content));
		assertTrue(shown.containsAll(asList("展会开幕", "园区招商")));
		assertTrue(shown.containsAll(asList("最新动态", "投招标", "规章制度", "行业展会", "职业规划", "合作伙伴")));
		SharedPreferences prefs = main.getSharedPreferences();
		// The app name and the download and QR addresses from the home reply are written to main's
		// preferences under the about.app keys.
		assertEquals("测试商贸", prefs.getString("about.app.name", null));
		assertEquals("http://localhost/t.apk", prefs.getString("about.app.downloadurl", null));
		assertEquals("http://localhost/qr", prefs.getString("about.app.qrcode", null));
	}

	@Test
	public void bannerWithALinkOpensItsPageTitledByThePage() {
		// A banner is found by the link stored as its view tag. Tapping it replaces the content
		// with a WebView that loads that link.
		main.getWindow().getDecorView().findViewWithTag("http://localhost/fair.html").performClick();
		Screens.idle();
		WebView web = (WebView) ((ViewGroup) content(main).getView()).getChildAt(0);
		assertEquals("http://localhost/fair.html", shadowOf(web).getLastLoadedUrl());
		// Until the page loads, the header shows a loading title. Once progress reaches 100, the
		// header takes the page's title.
		assertEquals("打开中...", header(main).getTitle().toString());
		// Robolectric's WebView gives its URL as the page title; the header cuts long titles short.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals("http://...", header(main).getTitle().toString());
		assertFalse(bottomShown(main));
	}

	@Test
	public void tilesListTheirArticlesAndBackReturnsHome() throws Exception {
		openTile("最新动态");
		assertEquals("最新动态", header(main).getTitle().toString());
		assertEquals(asList("新闻一", "新闻二"), titles(grid(content(main))));
		// Tile lists hide the bottom bar. Their left button returns to home, which shows the bar
		// again.
		assertFalse(bottomShown(main));

		header(main).getLeftButton().performClick();
		Screens.idle();
		assertTrue(content(main) instanceof HomeFragment);
		assertTrue(bottomShown(main));

		openTile("投招标");
		assertEquals(asList("道路招标"), titles(grid(content(main))));
	}

	@Test
	public void pullingUpAndDownTurnsThePages() throws Exception {
		openTile("最新动态");
		// Each pull replaces the rows: up goes to page two and down goes back to page one.
		screens.pull(content(main), true);
		assertEquals(asList("新闻三"), titles(grid(content(main))));
		screens.pull(content(main), false);
		assertEquals(asList("新闻一", "新闻二"), titles(grid(content(main))));
	}

	@Test
	public void pullsPastTheEndOrWithoutTheServerKeepThePage() throws Exception {
		openTile("最新动态");
		screens.pull(content(main), true);
		// The second pull-up finds no third page, so a toast says so and page two stays. With the
		// server stopped, the pull ends with the network toast and the rows are kept. After a
		// restart, a pull down still loads page one.
		screens.pull(content(main), true);
		assertEquals("没有内容了，亲！", Screens.lastToast());
		assertEquals(asList("新闻三"), titles(grid(content(main))));

		screens.server.stop();
		screens.pull(content(main), true);
		assertEquals("网络不给力！", Screens.lastToast());
		assertFalse(Screens.refreshing(content(main)));
		assertEquals(asList("新闻三"), titles(grid(content(main))));

		screens.startServer();
		screens.pull(content(main), false);
		assertEquals(asList("新闻一", "新闻二"), titles(grid(content(main))));
	}

	@Test
	public void bannersStopFlippingWhenHomeLeaves() throws Exception {
		// The flipper, found by the fragment's ID_FLIPPER id, keeps its timer in a private field
		// named thread. After switching to the product tab, that thread must end within two
		// seconds.
		Thread flips = ReflectionHelpers.getField(main.findViewById(((HomeFragment) content(main)).ID_FLIPPER), "thread");
		screens.tab(main, 1);
		flips.join(2000);
		assertFalse(flips.isAlive());
	}

	@Test
	public void articleOpensItsPage() throws Exception {
		openTile("最新动态");
		GridView grid = grid(content(main));
		// Clicking the second row (position 1) must open HomeContentDetailFragment. That article's
		// body is loaded as data and its title goes in the header.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		FragmentActivity page = screens.follow(main);
		WebView web = (WebView) ((ViewGroup) content(page).getView()).getChildAt(0);
		assertTrue(content(page) instanceof HomeContentDetailFragment);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("新闻二正文"));
		assertEquals("新闻二", header(page).getTitle().toString());
	}

	/**
	 * tapText climbs from the label to its nearest clickable ancestor. settle then waits for the
	 * tile list's requests.
	 */
	void openTile(String name) {
		tapText(main.findViewById(R.id.fragment_content), name);
		screens.settle();
	}
}

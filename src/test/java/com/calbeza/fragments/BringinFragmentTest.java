/*
 * Tests the fifth tab's job list: its header title, its pages of titles from the server, and
 * opening one job's page. They also check how a pull-up behaves when its request fails.
 */
package com.calbeza.fragments;

import static com.calbeza.Screens.content;
import static com.calbeza.Screens.header;
import static com.calbeza.Screens.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.calbeza.Screens;
import com.calbeza.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BringinFragmentTest {

	@Rule
	public final Screens screens = new Screens();

	@Test
	public void jobsPageAndOpenTheirPage() throws Exception {
		MainActivity main = screens.startMain();
		screens.tab(main, 4);
		assertEquals("招聘信息", header(main).getTitle().toString());
		GridView grid = Screens.grid(content(main));
		assertEquals(asList("招聘业务员", "招聘会计"), titles(grid));
		// A pull-up replaces the grid with the next page rather than appending to it, so only the
		// third job remains.
		screens.pull(content(main), true);
		assertEquals(asList("招聘司机"), titles(grid));

		// Tapping the first row starts another activity. follow opens it, and the first child of
		// its content view is the WebView that received the job's text as data.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		FragmentActivity page = screens.follow(main);
		WebView web = (WebView) ((ViewGroup) content(page).getView()).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("司机正文"));
	}

	@Test
	public void aFailedPullStopsAndTheNextOneTakesTheNextPage() throws Exception {
		MainActivity main = screens.startMain();
		screens.tab(main, 4);
		// With the server down, the pull must end: the grid stops refreshing and keeps page one.
		// After a restart, the next pull still gets page two, so the failed pull did not move the
		// page. A pull past the last page keeps page two.
		screens.server.stop();
		screens.pull(content(main), true);
		assertFalse(Screens.refreshing(content(main)));
		assertEquals(asList("招聘业务员", "招聘会计"), titles(Screens.grid(content(main))));

		screens.startServer();
		screens.pull(content(main), true);
		assertEquals(asList("招聘司机"), titles(Screens.grid(content(main))));
		screens.pull(content(main), true);
		assertEquals(asList("招聘司机"), titles(Screens.grid(content(main))));
	}
}

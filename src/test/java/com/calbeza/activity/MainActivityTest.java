/*
 * Robolectric tests of app start and the main screen. They cover the splash screen's back handling
 * and timing, the map key check, and the header, home content and bottom tabs. They also cover
 * recreation, the exit dialog, and the toast shown when the server is down. The Screens rule
 * starts the content server before each test, and after it lets pending requests finish and stops
 * the server.
 */
package com.calbeza.activity;

import static com.calbeza.Screens.bottomShown;
import static com.calbeza.Screens.content;
import static com.calbeza.Screens.header;
import static com.calbeza.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calbeza.Screens;
import com.calbeza.fragments.HomeFragment;
import com.calbeza.fragments.ProductFragment;
import com.calbeza.trade.client_bjshw.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public final Screens screens = new Screens();

	@Test
	public void splashIgnoresBackAndOpensMainWhenItsAnimationEnds() {
		// The splash is created, started and resumed but not made visible yet. A back key, sent as
		// a down and an up event, must neither finish it nor start another activity.
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).create().start().resume();
		WelcomeActivity welcome = splash.get();
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());

		splash.visible();
		// Advances the main looper's clock by three seconds after the splash becomes visible. By
		// then MainActivity must be the next started activity and the splash must be finishing.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void appStartRefusesTheMapKey() {
		// No activity is built here. The toast and the flag come from application start, which
		// Robolectric runs before each test.
		assertEquals("授权Key错误！", Screens.lastToast());
		assertFalse(ProductsApplication.getInstance().m_bKeyRight);
	}

	@Test
	public void mainScreenShowsHeaderHomeAndTabsThatSwitchTheContent() throws Exception {
		MainActivity main = screens.startMain();
		assertEquals("商贸通", header(main).getTitle().toString());
		assertEquals(View.VISIBLE, header(main).getRightButton().getVisibility());
		assertTrue(content(main) instanceof HomeFragment);
		assertEquals(asList("首页", "产品", "企业", "供求", "招聘"), texts(main.findViewById(R.id.fragment_bottom)));
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_radio);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			// For each tab, the top compound padding (the space for the icon above the text) plus
			// the laid-out text height must fit within the button's height. Otherwise the label
			// would be cut off.
			assertTrue("label fits under its icon", tab.getCompoundPaddingTop() + tab.getLayout().getHeight() <= tab.getHeight());
		}

		screens.tab(main, 1);
		assertTrue(content(main) instanceof ProductFragment);
		assertTrue(bottomShown(main));
	}

	@Test
	public void aRecreatedMainScreenKeepsOneFragmentInEachContainer() throws Exception {
		// setup() drives the activity through create to visible. settle lets its first requests
		// finish before the tab switch.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		screens.settle();
		screens.tab(controller.get(), 1);
		// recreate() destroys the activity and builds a new one from saved state. Counting
		// HomeFragment instances checks that the restored manager gained no second copy beside the
		// restored one.
		MainActivity main = controller.recreate().get();
		screens.settle();
		int homes = 0;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments())
			homes += fragment instanceof HomeFragment ? 1 : 0;
		assertEquals(1, homes);
		// The activity's own record of the content fragment must be the same one the manager shows
		// in the content container.
		assertEquals(content(main), main.getFragment("fragment_content"));
		screens.tab(main, 1);
		assertTrue(content(main) instanceof ProductFragment);
		screens.tab(main, 0);
		assertTrue(content(main) instanceof HomeFragment);
	}

	@Test
	public void backOnTheFirstScreenAsksBeforeLeaving() throws Exception {
		MainActivity main = screens.startMain();
		// Back on the first screen shows an AlertDialog instead of finishing. The activity
		// finishes only after the positive button is tapped and the looper runs the queued work.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(main.isFinishing());
		assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aListSaysSoWhenTheServerCannotBeReached() throws Exception {
		MainActivity main = screens.startMain();
		// With the server stopped, opening the fifth tab makes its list request fail, and the
		// screen reports that by toast.
		screens.server.stop();
		screens.tab(main, 4);
		assertEquals("网络不给力！", Screens.lastToast());
	}
}

package com.calbeza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.calbeza.Screens;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public final Screens screens = new Screens();

	@Test
	public void splashOpensMainAndTheMapKeyIsRefused() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertEquals("授权Key错误！", Screens.lastToast());
		assertFalse(ProductsApplication.getInstance().m_bKeyRight);
	}

	@Test
	public void backOnTheFirstScreenAsksBeforeLeaving() throws Exception {
		MainActivity main = screens.startMain();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aListSaysSoWhenTheServerCannotBeReached() throws Exception {
		MainActivity main = screens.startMain();
		screens.server.stop();
		screens.tab(main, 4);
		assertEquals("网络不给力！", Screens.lastToast());
	}
}

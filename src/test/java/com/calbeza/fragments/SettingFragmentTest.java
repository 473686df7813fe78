/*
 * Checks the settings screen that the main header's right button opens. It covers the rows listed,
 * the share intent, the QR code image, the scanner launch, the cache toast, and the map screen
 * with and without a known position. The @Before method opens settings for every test. Activities
 * the screen starts are read from the shadow's started intents rather than created, so only their
 * intents and extras are checked.
 */
package com.calbeza.fragments;

import static com.calbeza.Screens.bottomShown;
import static com.calbeza.Screens.content;
import static com.calbeza.Screens.header;
import static com.calbeza.Screens.tapText;
import static com.calbeza.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;

import com.calbeza.Screens;
import com.calbeza.activity.MainActivity;
import com.calbeza.trade.client_bjshw.R;
import com.google.Zxing.activity.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	@Rule
	public final Screens screens = new Screens();
	MainActivity main;

	@Before
	public void start() throws Exception {
		main = screens.startMain();
		// idle runs the queued fragment work so that content(main) is the settings screen when
		// each test begins.
		header(main).getRightButton().performClick();
		Screens.idle();
	}

	@Test
	public void listsItsActionsAndBringsTheBottomBarBackOnReturn() {
		// Each row shows its title followed by a '>' text, so the list alternates titles and
		// arrows.
		assertEquals(asList("收藏夹", ">", "分享应用", ">", "二维码信息", ">", "扫一扫", ">", "清除缓存", ">", "地图定位", ">"),
				texts(content(main).getView()));
		header(main).getLeftButton().performClick();
		Screens.idle();
		assertTrue(content(main) instanceof HomeFragment);
		// Leaving settings with the left button restores HomeFragment and the bottom bar.
		assertTrue(bottomShown(main));
	}

	@Test
	public void shareSendsTheAppNameAndDownloadAddress() {
		tapText(content(main).getView(), "分享应用");
		// Sharing starts a chooser, and the real send intent travels inside it as EXTRA_INTENT.
		// Its text joins the app name and the download address on two lines.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("应用名称：测试商贸\n下载地址：http://localhost/t.apk",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void qrCodeShowsTheAppsCode() throws Exception {
		tapText(content(main).getView(), "二维码信息");
		Screens.idle();
		ImageView image = (ImageView) main.findViewById(R.id.qrcode_show_fragment_qrimage);
		Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The bitmap's ARGB pixels are fed to zxing's reader, so the test checks the encoded text
		// rather than the exact image.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertEquals("http://localhost/qr", text);
	}

	@Test
	public void scanOpensTheScanner() {
		tapText(content(main).getView(), "扫一扫");
		// Only the started intent's class name is compared; no scanner activity is created.
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearingTheCacheSaysSo() {
		tapText(content(main).getView(), "清除缓存");
		assertEquals("清除緩存成功！", Screens.lastToast());
	}

	@Test
	public void mapShowsWhereThePhoneIs() {
		// The permission and the GPS fix are set before the tap so they are in place when the map
		// screen reads the position.
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.25);
		here.setLongitude(120.17);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		tapText(content(main).getView(), "地图定位");
		Screens.idle();
		assertEquals("地图定位", header(main).getTitle().toString());
		// The coordinates appear as set, 30.25 and 120.17, joined by a full-width comma.
		assertEquals(asList("当前位置：30.25，120.17"), texts(content(main).getView()));
	}

	@Test
	public void mapSaysSoWhenThereIsNoPosition() {
		// With no permission granted and no last known fix, the map fragment still opens but a
		// failure toast is shown.
		tapText(content(main).getView(), "地图定位");
		Screens.idle();
		assertTrue(content(main) instanceof BaiduMapCurrentLoctionFragment);
		assertEquals("定位失败！", Screens.lastToast());
	}
}

/*
 * Tests the third tab's enterprise list and the enterprise page it opens in a separate activity.
 * On that page they cover the banners, the product grid and the bottom tabs. They also cover the
 * profile tab with its favourite button and the contact tab's dial, mail, map and QR rows. Further
 * tests check that the contact tab reopens after the map and that a recreated page keeps one
 * fragment per container. Each test starts on the enterprise list through @Before.
 */
package com.calbeza.fragments;

import static com.calbeza.Screens.content;
import static com.calbeza.Screens.header;
import static com.calbeza.Screens.tapText;
import static com.calbeza.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.mapapi.map.MapView;
import com.calbeza.Screens;
import com.calbeza.activity.MainActivity;
import com.calbeza.activity.PageActivity;
import com.calbeza.trade.client_bjshw.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseFragmentTest {

	@Rule
	public final Screens screens = new Screens();
	/**
	 * main is the main activity switched to the enterprise tab. page is the enterprise activity
	 * opened from it, set by openEnterprise or by the recreation test.
	 */
	MainActivity main;
	FragmentActivity page;

	@Before
	public void start() throws Exception {
		main = screens.startMain();
		screens.tab(main, 2);
	}

	@Test
	public void listGroupsEnterprisesUnderTheirCategory() {
		assertEquals("企业", header(main).getTitle().toString());
		// texts lists visible texts in view order, so this list fixes the layout. Each category
		// name comes first, then under it each enterprise's name, its join-date line and an arrow.
		assertEquals(asList("机械制造", "华东机械", "入驻时间：2026-03-15", ">", "远航泵业", "入驻时间：2026-05-15", ">",
				"纺织服装", "锦绣纺织", "入驻时间：2026-04-15", ">"), texts(content(main).getView()));
	}

	@Test
	public void enterprisePageShowsBannersProductsAndTabs() throws Exception {
		openEnterprise();
		assertTrue(texts(page.getWindow().getDecorView()).containsAll(asList("华东厂区", "企业首页", "公司简介", "联系方式")));
		assertEquals(asList("数控车床", "立式铣床"), Screens.titles(Screens.grid(content(page))));
		// A pull-up keeps the same two products, so a pull on this enterprise's product grid
		// leaves the rows unchanged.
		screens.pull(content(page), true);
		assertEquals(asList("数控车床", "立式铣床"), Screens.titles(Screens.grid(content(page))));
	}

	@Test
	public void aTabWhosePageIsUnderTheMapOpensAgain() throws Exception {
		openEnterprise();
		// Opens the map from the contact tab's address row, then switches to another tab and back.
		// The contact tab must return rather than the map, and back must then finish the page.
		screens.tab(page, 2);
		tapText(content(page).getView(), "地址：杭州江南大道1号");
		Screens.idle();
		screens.tab(page, 1);
		screens.tab(page, 2);
		assertTrue(content(page) instanceof EnterpriseTelFragment);
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aRecreatedPageKeepsOneFragmentInEachContainer() throws Exception {
		tapText(content(main).getView(), "华东机械");
		// Builds the page from the intent main just started, instead of using follow, so that the
		// controller can recreate it.
		ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		screens.settle();
		page = controller.recreate().get();
		screens.settle();
		int details = 0;
		for (Fragment fragment : page.getSupportFragmentManager().getFragments())
			details += fragment instanceof EnterpriseDetailFragment ? 1 : 0;
		assertEquals(1, details);
		// After recreation, the page's own record of its content fragment must match the fragment
		// the manager shows.
		assertEquals(content(page), ((PageActivity) page).getFragment("fragment_content"));
	}

	@Test
	public void profileTabShowsTheProfileAndIsFavoured() throws Exception {
		openEnterprise();
		screens.tab(page, 1);
		assertEquals("公司简介", header(page).getTitle().toString());
		WebView web = (WebView) content(page).getView().findViewById(R.id.detail_content);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("华东机械简介"));

		header(page).getRightButton().performClick();
		assertEquals("收藏成功！", Screens.lastToast());
		// The favourite is stored under the enterprise id and the key "class " plus the profile
		// fragment's class name, which is the form Class.toString gives.
		assertTrue(new FavoriteManage(main.getSharedPreferences()).contain("101", "class " + EntepriseFilesFragment.class.getName()));
	}

	@Test
	public void contactTabDialsMailsAndOpensMapAndCode() throws Exception {
		openEnterprise();
		screens.tab(page, 2);
		assertEquals(asList("电话：0571-88001001", ">", "地址：杭州江南大道1号", ">", "email：sales@example.com", ">", "二维码信息", ">"),
				texts(content(page).getView()));

		tapText(content(page).getView(), "电话：0571-88001001");
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:0571-88001001"), dial.getData());

		tapText(content(page).getView(), "email：sales@example.com");
		// The mail intent arrives wrapped in another intent, carried in its EXTRA_INTENT extra.
		Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());

		tapText(content(page).getView(), "地址：杭州江南大道1号");
		Screens.idle();
		assertEquals("地图", header(page).getTitle().toString());
		// idle runs the fragment transaction, after which the map screen replaces the contact
		// content and the MapView is its first child.
		assertTrue(((ViewGroup) content(page).getView()).getChildAt(0) instanceof MapView);

		// The map's left button acts as back and returns to the contact tab, so the QR row can be
		// tapped next.
		header(page).getLeftButton().performClick();
		Screens.idle();
		tapText(content(page).getView(), "二维码信息");
		Screens.idle();
		assertTrue(content(page) instanceof QRCodeFragment);
	}

	/**
	 * Taps an enterprise name on the list, then follows to the page activity that the tap starts
	 * and waits for its requests.
	 */
	void openEnterprise() throws Exception {
		tapText(content(main).getView(), "华东机械");
		page = screens.follow(main);
	}
}

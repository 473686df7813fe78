package com.calbeza.fragments;

import static com.calbeza.Screens.bottomShown;
import static com.calbeza.Screens.content;
import static com.calbeza.Screens.header;
import static com.calbeza.Screens.tapText;
import static com.calbeza.Screens.texts;
import static com.calbeza.Screens.titles;
import static com.calbeza.Screens.grid;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.calbeza.Screens;
import com.calbeza.activity.MainActivity;
import com.calbeza.trade.client_bjshw.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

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
	public void homeShowsAppNameBannersTilesAndTabs() {
		List<String> shown = texts(main.getWindow().getDecorView());
		assertEquals("商贸通", header(main).getTitle().toString());
		assertTrue(shown.containsAll(asList("年度行业峰会开幕", "产业园区招商进行中", "外贸企业服务月")));
		assertTrue(shown.containsAll(asList("最新动态", "投招标", "规章制度", "行业展会", "职业规划", "合作伙伴")));
		assertTrue(shown.containsAll(asList("首页", "产品", "企业", "供求", "招聘")));
		assertEquals("商贸通", main.getSharedPreferences().getString("about.app.name", null));
	}

	@Test
	public void bannerWithALinkOpensItsPage() {
		main.getWindow().getDecorView().findViewWithTag("http://localhost:8080/summit.html").performClick();
		Screens.idle();
		WebViewFragment web = (WebViewFragment) content(main);
		assertEquals("http://localhost:8080/summit.html", shadowOf((WebView) ((ViewGroup) web.getView()).getChildAt(0)).getLastLoadedUrl());
		assertFalse(bottomShown(main));
	}

	@Test
	public void rightButtonOpensSettings() {
		assertEquals(View.VISIBLE, header(main).getRightButton().getVisibility());
		header(main).getRightButton().performClick();
		Screens.idle();
		assertTrue(content(main) instanceof SettingFragment);
		assertEquals("设置", header(main).getTitle().toString());
		assertFalse(bottomShown(main));
	}

	@Test
	public void tileListsItsArticlesWithBackButtonAndNoBottomBar() throws Exception {
		tapText(main.findViewById(R.id.fragment_content), "最新动态");
		screens.settle();
		assertTrue(content(main) instanceof HomeContentFragment);
		assertEquals("最新动态", header(main).getTitle().toString());
		assertEquals(View.VISIBLE, header(main).getLeftButton().getVisibility());
		assertFalse(bottomShown(main));
		assertEquals(10, grid(content(main)).getAdapter().getCount());

		header(main).getLeftButton().performClick();
		Screens.idle();
		assertTrue(content(main) instanceof HomeFragment);
		assertTrue(bottomShown(main));
	}

	@Test
	public void pullingUpShowsTheNextPage() throws Exception {
		tapText(main.findViewById(R.id.fragment_content), "最新动态");
		screens.settle();
		PullToRefreshGridView pull = (PullToRefreshGridView) content(main).getView().findViewById(R.id.pull_refresh_grid);
		PullToRefreshBase.OnRefreshListener2<GridView> listener = ReflectionHelpers.getField(pull, "mOnRefreshListener2");
		listener.onPullUpToRefresh(pull);
		screens.settle();
		assertEquals(asList("农产品出口势头良好", "冬季商品采购旺季来临"), titles(pull.getRefreshableView()));
	}

	@Test
	public void biddingTileListsBiddingArticles() throws Exception {
		tapText(main.findViewById(R.id.fragment_content), "投招标");
		screens.settle();
		assertEquals(asList("市政道路改造工程招标公告", "办公设备采购项目中标公示"), titles(grid(content(main))));
	}

	@Test
	public void articleOpensItsPageAndCanBeFavoured() throws Exception {
		tapText(main.findViewById(R.id.fragment_content), "规章制度");
		screens.settle();
		GridView grid = grid(content(main));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		FragmentActivity page = screens.follow(main);

		HomeContentDetailFragment detail = (HomeContentDetailFragment) content(page);
		WebView web = (WebView) ((ViewGroup) detail.getView()).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("自明年一月一日起施行"));
		assertEquals("进出口商品检验...", header(page).getTitle().toString());

		header(page).getRightButton().performClick();
		assertEquals("收藏成功！", Screens.lastToast());
		assertTrue(new FavoriteManage(main.getSharedPreferences()).contain(detail.getFavID(), detail.getFavCategory()));
	}
}

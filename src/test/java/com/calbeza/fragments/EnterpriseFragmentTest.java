package com.calbeza.fragments;

import static com.calbeza.Screens.content;
import static com.calbeza.Screens.header;
import static com.calbeza.Screens.tapText;
import static com.calbeza.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.baidu.mapapi.map.MapView;
import com.calbeza.Screens;
import com.calbeza.activity.MainActivity;
import com.calbeza.model.modelBase;
import com.calbeza.model.modelEnterprise;
import com.calbeza.trade.client_bjshw.R;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseFragmentTest {

	@Rule
	public final Screens screens = new Screens();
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
		assertEquals(asList("机械制造", "华东机械制造有限公司", "入驻时间：2026-03-15", ">", "远航泵业有限公司",
				"入驻时间：2026-05-15", ">", "纺织服装", "锦绣纺织有限公司", "入驻时间：2026-04-15", ">"),
				texts(content(main).getView()));
	}

	@Test
	public void enterprisePageShowsBannersProductsAndTabs() throws Exception {
		openEnterprise();
		EnterpriseDetailFragment detail = (EnterpriseDetailFragment) content(page);
		List<String> shown = texts(page.getWindow().getDecorView());
		assertTrue(shown.containsAll(asList("华东机械制造有限公司厂区", "华东机械制造有限公司产品展厅")));
		assertTrue(shown.containsAll(asList("企业首页", "公司简介", "联系方式")));
		assertEquals(asList("数控车床CK6140", "立式加工中心", "不锈钢球阀"), Screens.titles(Screens.grid(detail)));
	}

	@Test
	public void profileTabShowsTheProfileAndIsFavoured() throws Exception {
		openEnterprise();
		screens.tab(page, 1);
		EntepriseFilesFragment files = (EntepriseFilesFragment) content(page);
		assertEquals("公司简介", header(page).getTitle().toString());
		WebView web = (WebView) files.getView().findViewById(R.id.detail_content);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("专业从事机械制造"));

		header(page).getRightButton().performClick();
		assertEquals("收藏成功！", Screens.lastToast());
		header(page).getRightButton().performClick();
		assertEquals("取消收藏！", Screens.lastToast());
	}

	@Test
	public void contactTabListsContactsAndAddressOpensMap() throws Exception {
		openEnterprise();
		screens.tab(page, 2);
		assertEquals(asList("电话：0571-88001001", ">", "地址：杭州市滨江区江南大道1号", ">", "email：sales101@example.com", ">",
				"二维码信息", ">", "传真：0571-88001009", ">", "邮编：310000", ">"), texts(content(page).getView()));

		tapText(content(page).getView(), "地址：杭州市滨江区江南大道1号");
		Screens.idle();
		assertTrue(content(page) instanceof BaiduMapFragment);
		assertEquals("地图", header(page).getTitle().toString());
		assertTrue(((android.view.ViewGroup) content(page).getView()).getChildAt(0) instanceof MapView);

		header(page).getLeftButton().performClick();
		Screens.idle();
		tapText(content(page).getView(), "二维码信息");
		Screens.idle();
		assertTrue(content(page) instanceof QRCodeFragment);
	}

	@Test
	public void detailRecordedWhileDetachedIsReplayedOnReturn() throws Exception {
		openEnterprise();
		final EnterpriseDetailFragment detail = (EnterpriseDetailFragment) content(page);
		screens.tab(page, 1);
		assertNull(detail.getActivity());

		new modelEnterprise(page).getData(modelEnterprise.getInitById("101"), new modelBase.dataResult() {
			@Override
			public void onComplete(modelBase model) {
				detail.initHeaderViewWithData(model.getResult());
			}
		});
		screens.settle();

		Screens.tapTab(page, 0);
		page.getSupportFragmentManager().executePendingTransactions();
		assertTrue(texts(detail.getView()).contains("华东机械制造有限公司厂区"));
	}

	void openEnterprise() throws Exception {
		tapText(content(main).getView(), "华东机械制造有限公司");
		page = screens.follow(main);
	}
}

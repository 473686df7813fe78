package com.calbeza.fragments;

import static com.calbeza.Screens.content;
import static com.calbeza.Screens.header;
import static com.calbeza.Screens.tapText;
import static com.calbeza.Screens.texts;
import static com.calbeza.Screens.titles;
import static com.calbeza.Screens.grid;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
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
public class ProductFragmentTest {

	@Rule
	public final Screens screens = new Screens();
	MainActivity main;

	@Before
	public void start() throws Exception {
		main = screens.startMain();
		screens.tab(main, 1);
	}

	@Test
	public void tabShowsTheProducts() throws Exception {
		assertEquals("产品", header(main).getTitle().toString());
		assertEquals(8, titles(grid(content(main))).size());
	}

	@Test
	public void searchShowsOnlyTheMatches() throws Exception {
		search("面料");
		assertEquals(asList("涤纶面料"), titles(grid(content(main))));

		search("面");
		assertEquals("请输入至少2个字符", Screens.lastToast());
	}

	@Test
	public void categoriesLeadToTheProductsOfALeaf() throws Exception {
		header(main).getRightButton().performClick();
		screens.settle();
		assertTrue(content(main) instanceof ProductChildCategoryFragment);
		assertTrue(texts(content(main).getView()).containsAll(asList("所有分类：", "机械设备", "纺织服装")));

		tapText(content(main).getView(), "机械设备");
		screens.settle();
		assertEquals(asList("机械设备", "机床", ">", "泵阀", ">"), texts(content(main).getView()));

		header(main).getLeftButton().performClick();
		Screens.idle();
		assertTrue(texts(content(main).getView()).contains("所有分类："));

		tapText(content(main).getView(), "纺织服装");
		screens.settle();
		tapText(content(main).getView(), "成衣");
		screens.settle();
		assertEquals(asList("男士衬衫", "羊毛大衣"), titles(grid(content(main))));
	}

	@Test
	public void productOpensItsPage() throws Exception {
		GridView grid = grid(content(main));
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		FragmentActivity page = screens.follow(main);
		ProductDetailFragment detail = (ProductDetailFragment) content(page);
		assertEquals("不锈钢球阀", header(page).getTitle().toString());
		WebView web = (WebView) detail.getView().findViewById(R.id.detail_content);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("不锈钢球阀，质量可靠"));
	}

	void search(String text) {
		((EditText) main.findViewById(R.id.product_search_product_text)).setText(text);
		main.findViewById(R.id.product_search_btn).performClick();
		screens.settle();
	}
}

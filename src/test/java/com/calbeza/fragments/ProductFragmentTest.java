/*
 * Drives the product tab of MainActivity under Robolectric through the Screens rule. Each test
 * starts the main screen, switches to tab 1, and checks the grid's paging, the search box, the
 * category screens and a product's detail page. The data comes from whatever the rule's server
 * answers. Taps that fetch data are followed by screens.settle() so that the replies are on screen
 * before the asserts read the grid.
 */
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
import android.view.View;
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
		// After tab(main, 1) the header reads 产品, which the first test checks.
		screens.tab(main, 1);
	}

	@Test
	public void gridPagesUpAndDown() throws Exception {
		assertEquals("产品", header(main).getTitle().toString());
		assertEquals(asList("数控车床", "立式铣床"), titles(grid(content(main))));
		// The first grid holds two products and pull(..., true) shows a one-item list. Pulling
		// true again leaves that same list, and pull(..., false) brings the two-item list back.
		screens.pull(content(main), true);
		assertEquals(asList("男士衬衫"), titles(grid(content(main))));
		screens.pull(content(main), true);
		assertEquals(asList("男士衬衫"), titles(grid(content(main))));
		screens.pull(content(main), false);
		assertEquals(asList("数控车床", "立式铣床"), titles(grid(content(main))));
	}

	@Test
	public void searchShowsOnlyTheMatchesAndWantsTwoCharacters() throws Exception {
		search("车床");
		assertEquals(asList("数控车床"), titles(grid(content(main))));

		// A one-character query is refused with a toast, and the grid keeps the earlier query's
		// single result rather than being cleared.
		search("车");
		assertEquals("请输入至少2个字符", Screens.lastToast());
		assertEquals(asList("数控车床"), titles(grid(content(main))));
	}

	@Test
	public void categoriesLeadToTheProductsOfALeaf() throws Exception {
		// The header's right button swaps the content for a ProductChildCategoryFragment listing
		// the top categories.
		header(main).getRightButton().performClick();
		screens.settle();
		assertTrue(content(main) instanceof ProductChildCategoryFragment);
		assertTrue(texts(content(main).getView()).containsAll(asList("所有分类：", "机械", "服装")));

		// Tapping 机械 shows it with its child 机床 and a '>' instead of a product grid. The left
		// button then returns to the full list, where 服装 leads straight to its products.
		tapText(content(main).getView(), "机械");
		screens.settle();
		assertEquals(asList("机械", "机床", ">"), texts(content(main).getView()));

		header(main).getLeftButton().performClick();
		Screens.idle();
		assertTrue(texts(content(main).getView()).contains("所有分类："));

		tapText(content(main).getView(), "服装");
		screens.settle();
		assertEquals(asList("男士衬衫"), titles(grid(content(main))));
	}

	@Test
	public void productOpensItsPageWithImageAndText() throws Exception {
		GridView grid = grid(content(main));
		// performItemClick with position 1 and id 1 opens the second product in a new activity,
		// which follow builds from the last started intent.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		FragmentActivity page = screens.follow(main);
		ProductDetailFragment detail = (ProductDetailFragment) content(page);
		assertEquals("立式铣床", header(page).getTitle().toString());
		assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.detail_image).getVisibility());
		WebView web = (WebView) detail.getView().findViewById(R.id.detail_content);
		// Robolectric renders no web content, so the body is checked through the shadow's record
		// of the last loadDataWithBaseURL call.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("铣床正文"));
	}

	/**
	 * Types the text, taps the search button, then settles so the reply is shown before the caller
	 * asserts.
	 */
	void search(String text) {
		((EditText) main.findViewById(R.id.product_search_product_text)).setText(text);
		main.findViewById(R.id.product_search_btn).performClick();
		screens.settle();
	}
}

/*
 * Tests favourites. A detail page's right button stores and removes one. The favourites screen
 * shows entries under category tabs, and its rows open their items. Clearing all happens only
 * after a confirmation. Entries saved by one FavoriteManage are read back by a new one over the
 * same preferences.
 */
package com.calbeza.fragments;

import static com.calbeza.Screens.content;
import static com.calbeza.Screens.grid;
import static com.calbeza.Screens.header;
import static com.calbeza.Screens.tapText;
import static com.calbeza.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.calbeza.Screens;
import com.calbeza.activity.MainActivity;
import com.calbeza.trade.client_bjshw.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

	/**
	 * Categories are keyed by "class " plus the fragment's class name, as Class.toString prints
	 * it. These two keys are for article and product details.
	 */
	static final String ARTICLE = "class " + HomeContentDetailFragment.class.getName();
	static final String PRODUCT = "class " + ProductDetailFragment.class.getName();

	@Rule
	public final Screens screens = new Screens();
	MainActivity main;

	@Before
	public void start() throws Exception {
		main = screens.startMain();
	}

	@Test
	public void detailPageRightButtonStoresAndDropsTheFavourite() throws Exception {
		// Opens the first home tile and waits for its list, then opens the first article in its
		// own activity.
		tapText(main.findViewById(R.id.fragment_content), "最新动态");
		screens.settle();
		GridView grid = grid(content(main));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		FragmentActivity page = screens.follow(main);

		// The same button toggles. The first tap adds the article with id "1" and the second
		// removes it, each with its own toast.
		header(page).getRightButton().performClick();
		assertEquals("收藏成功！", Screens.lastToast());
		assertTrue(new FavoriteManage(main.getSharedPreferences()).contain("1", ARTICLE));
		header(page).getRightButton().performClick();
		assertEquals("取消收藏！", Screens.lastToast());
		assertFalse(new FavoriteManage(main.getSharedPreferences()).contain("1", ARTICLE));
	}

	@Test
	public void favouritesShowByTabAndARowOpensItsItem() {
		store();
		openFavourites();
		assertEquals("收藏夹", header(main).getTitle().toString());
		// The screen shows the three category tabs and then the rows of the selected category,
		// with articles selected first. Tapping the product tab swaps the rows.
		assertEquals(asList("文章", "产品", "企业", "新闻一"), texts(content(main).getView()));

		tapText(content(main).getView(), "产品");
		assertEquals(asList("文章", "产品", "企业", "数控车床"), texts(content(main).getView()));
		tapText(content(main).getView(), "数控车床");
		Screens.idle();
		// Tapping a row opens the product detail in main's content container, with the stored id
		// and the stored title in the header.
		assertEquals("200", ((ProductDetailFragment) content(main)).getFavID());
		assertEquals("数控车床", header(main).getTitle().toString());
	}

	@Test
	public void clearAllEmptiesOnlyAfterTheConfirmation() {
		store();
		openFavourites();
		header(main).getRightButton().performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The neutral button closes the dialog without clearing, so the article count stays at
		// one. Only the positive button clears, after which only the tabs remain and no category
		// is stored.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Screens.idle();
		assertEquals(1, new FavoriteManage(main.getSharedPreferences()).getCount(ARTICLE));

		header(main).getRightButton().performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(asList("文章", "产品", "企业"), texts(content(main).getView()));
		assertTrue(new FavoriteManage(main.getSharedPreferences()).getCategories().isEmpty());
	}

	@Test
	public void storedFavouritesOutliveTheirManager() {
		SharedPreferences prefs = main.getSharedPreferences();
		FavoriteManage fm = new FavoriteManage(prefs);
		fm.addItem("1", "新闻一", ARTICLE);
		fm.addItem("200", "数控车床", PRODUCT);
		fm.save();
		FavoriteManage read = new FavoriteManage(prefs);
		// getItems takes the bare class name, while contain and getCount take the "class " form.
		assertEquals("数控车床", read.getItems(ProductDetailFragment.class.getName()).get(0).title);
		assertTrue(read.contain("1", ARTICLE));

		read.clear(ARTICLE);
		// Clearing one category makes it read back as null, not as an empty list. The product
		// category is left in place.
		assertNull(new FavoriteManage(prefs).getItems(HomeContentDetailFragment.class.getName()));
		assertEquals(1, new FavoriteManage(prefs).getCount(PRODUCT));
	}

	/**
	 * Stores one article and one product in main's preferences and saves them before the
	 * favourites screen opens.
	 */
	void store() {
		FavoriteManage fm = new FavoriteManage(main.getSharedPreferences());
		fm.addItem("1", "新闻一", ARTICLE);
		fm.addItem("200", "数控车床", PRODUCT);
		fm.save();
	}

	/**
	 * The favourites screen is reached from the home header's right button and then its 收藏夹 entry.
	 * idle runs each fragment transaction.
	 */
	void openFavourites() {
		header(main).getRightButton().performClick();
		Screens.idle();
		tapText(content(main).getView(), "收藏夹");
		Screens.idle();
	}
}

package com.calbeza;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calbeza.activity.MainActivity;
import com.calbeza.interfaces.IHeader;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.trade.client_bjshw.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.ContentServer;
import stubs.Phone;

/**
 * Drives the app as a user would, against the content server stand-in, which runs while each test
 * does and serves the tests' own data file.
 */
public class Screens extends ExternalResource {

	public ContentServer server;

	@Override
	protected void before() throws Exception {
		startServer();
	}

	/** Starts the server again after a test stopped it. */
	public void startServer() throws Exception {
		server = Phone.startServer("src/test/resources/trade-data.json");
	}

	public static boolean refreshing(Fragment fragment) {
		return ((PullToRefreshGridView) fragment.getView().findViewById(R.id.pull_refresh_grid)).isRefreshing();
	}

	/** Lets the test's last requests finish, so none is left to the next test. */
	@Override
	protected void after() {
		Phone.settle();
		server.stop();
	}

	public MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	/** Opens the activity that from started last, as the phone does. */
	public FragmentActivity follow(Activity from) throws Exception {
		FragmentActivity next = (FragmentActivity) Phone.follow(from);
		settle();
		return next;
	}

	public void settle() {
		Phone.settle();
	}

	public static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	public static Fragment content(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}

	/** The grid of the pull-to-refresh list in fragment's view. */
	public static GridView grid(Fragment fragment) {
		return ((PullToRefreshGridView) fragment.getView().findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	/**
	 * Pulls the grid in fragment's view up (the next page) or down, as a released pull does: the
	 * grid shows it is refreshing, then its listener runs. Waits for the replies.
	 */
	public void pull(Fragment fragment, boolean up) {
		PullToRefreshGridView pull = (PullToRefreshGridView) fragment.getView().findViewById(R.id.pull_refresh_grid);
		PullToRefreshBase.OnRefreshListener2<GridView> listener = ReflectionHelpers.getField(pull, "mOnRefreshListener2");
		pull.setRefreshing(false);
		if (up)
			listener.onPullUpToRefresh(pull);
		else
			listener.onPullDownToRefresh(pull);
		settle();
	}

	public static List<String> titles(GridView grid) throws JSONException {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			titles.add(((JSONObject) grid.getAdapter().getItem(i)).getString("title"));
		return titles;
	}

	public static IHeader header(Activity activity) {
		return ((IManageFragment) activity).getHeaderInterface();
	}

	public static boolean bottomShown(Activity activity) {
		return activity.findViewById(R.id.fragment_bottom).getVisibility() == View.VISIBLE;
	}

	public static List<String> texts(View view) {
		return Phone.visibleTexts(view);
	}

	/** Taps the bottom tab at index and waits for its replies. */
	public void tab(Activity activity, int index) {
		tapTab(activity, index);
		settle();
	}

	public static void tapTab(Activity activity, int index) {
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.fragment_bottom).findViewById(R.id.main_radio);
		((RadioButton) tabs.getChildAt(index)).performClick();
	}

	/** Taps the first view under root whose text is text. */
	public static void tapText(View root, String text) {
		View view = find(root, text);
		if (view == null)
			throw new AssertionError("no view shows " + text + " in " + texts(root));
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			while (!view.hasOnClickListeners() && view.getParent() instanceof View)
				view = (View) view.getParent();
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

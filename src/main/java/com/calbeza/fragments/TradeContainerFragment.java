package com.calbeza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbeza.base.IBaseContentFragment;
import com.calbeza.trade.client_bjshw.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * Tab container holding a ViewPager of three pages. Each page gets its own category and
 * subcategory as arguments.
 */
public class TradeContainerFragment extends IBaseContentFragment {

	View _view = null;

	public View onCreateView(LayoutInflater infalter, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout rlay = (RelativeLayout) infalter.inflate(R.layout.layout_common_relative, container, false);

		// The pager view is built once and kept across view recreation so tabs and pages persist
		// while this fragment lives.
		// When reused, it is first removed from its old parent, since a view that already has a
		// parent cannot be added elsewhere.
		if (_view == null) {

			View view = infalter.inflate(R.layout.ixx_viewpager_indicator, container, false);
			FragmentPagerAdapter adapter = new TradeAdapter(getChildFragmentManager());

			ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
			pager.setAdapter(adapter);

			TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
			indicator.setViewPager(pager);
			_view = view;
		} else {
			RelativeLayout r = (RelativeLayout) _view.getParent();
			r.removeView(_view);
		}
		rlay.addView(_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return rlay;
	}

	/**
	 * The pages live in this fragment's child manager and go with it, so a fragment shown again
	 * builds its pager anew.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		_view = null;
	}

	@Override
	public CharSequence getTitle() {
		return "供应求购";
	}

	class TradeAdapter extends FragmentPagerAdapter {
		ArrayList<traditem> _fragments = new ArrayList<traditem>();

		public TradeAdapter(FragmentManager fm) {
			super(fm);
			// Order here is tab order. The second argument is the category and the third the
			// subcategory passed to the page.
			_fragments.add(new traditem("全部", "article", "GONGQIU"));
			_fragments.add(new traditem("供应", "gongqiu", "GONGYING"));
			_fragments.add(new traditem("求购", "gongqiu", "REQUIRE"));
		}

		class traditem {
			/**
			 * Default page class used by the three-argument constructor.
			 */
			public String fragment = "com.calbeza.fragments.TradeContentFragment";
			public String title = "";
			public String category = "";
			public String subc = "";

			public traditem(String f, String t, String c, String s) {
				fragment = f;
				title = t;
				category = c;
				subc = s;
			}

			public traditem(String t, String c, String s) {
				title = t;
				category = c;
				subc = s;
			}

		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			try {
				// The named class must be a Fragment with a public no-argument constructor for
				// reflective creation.
				Class<?> fragmentc = Class.forName(_fragments.get(position).fragment);
				fragment = (Fragment) fragmentc.newInstance();
				Bundle b = new Bundle();
				b.putString(TradeContentFragment.ARG_CATEGORY, _fragments.get(position).category);
				b.putString(TradeContentFragment.ARG_SUBCATEGORY, _fragments.get(position).subc);
				fragment.setArguments(b);

			} catch (Exception e) {

			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return _fragments.get(position).title;
		}

		@Override
		public int getCount() {
			return _fragments.size();
		}

	}

}

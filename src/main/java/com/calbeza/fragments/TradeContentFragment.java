/*
 * Shows one page of trade articles at a time in a single-column pull-to-refresh grid. Category and
 * subcategory come from the fragment arguments. initTradeView fetches the current page, pulling
 * down asks for the previous page (never below 1), and pulling up asks for the next one. Each
 * successful response goes through initTradeViewWhitData, which replaces mList with the fetched
 * rows. _morePage is the page being requested and _shownPage is the page on screen; empty or
 * failed fetches set _morePage back to _shownPage. Tapping a row opens PageActivity with header,
 * detail and bottom fragment descriptors, passing the row's id and title.
 */
package com.calbeza.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.calbeza.activity.PageActivity;
import com.calbeza.base.IBaseContentFragment;
import com.calbeza.model.modelArticles;
import com.calbeza.model.modelBase;
import com.calbeza.trade.client_bjshw.R;
import com.calbeza.until.StringUtil;
import com.squareup.picasso.Picasso;
import com.ui.common.waitView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class TradeContentFragment extends IBaseContentFragment
{

	private PullToRefreshGridView mPullRefreshGridView;
	private MyAdapter mAdapter;
	private View view;
	public static final String ARG_CATEGORY = "category";
	public static final String ARG_SUBCATEGORY = "subcategory";
	private String _errorMsg = "网络不给力！";
	/**
	 * Set instead of showing a toast when a fetch fails after the fragment has lost its activity.
	 */
	boolean _iserror = false;
	/**
	 * Page number sent with the next or current request. It starts at 1 and moves ahead of
	 * _shownPage while a pull is in flight.
	 */
	public int _morePage = 1;
	/** The page the list shows; a pull that fails or finds no rows goes back to it. */
	int _shownPage = 1;

	/**
	 * Both the adapter and the item click read this list, so a grid position must match its index
	 * here.
	 */
	public List<JSONObject> mList = new ArrayList<JSONObject>();

	/**
	 * Taken from the last successful response and used to resolve thumbnail paths in getView.
	 */
	public String baseurl = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.ixx_pulltorefresh_gridview, container, false);
		view.setBackgroundColor(Color.WHITE);
		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				onRefresh();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				onLoadMore();

			}
		});
		GridView gView = mPullRefreshGridView.getRefreshableView();
		mAdapter = new MyAdapter();
		// Passing mList itself is skipped by the identity check in appendToList. The adapter reads
		// mList directly, so rows already held still show when the view is recreated.
		mAdapter.appendToList(mList);
		gView.setAdapter(mAdapter);
		// A single column makes the grid look like a list.
		gView.setNumColumns(1);
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject jsonObject = mList.get(position);

				String param_key = "param_key";
				try {
					Intent intent = new Intent().setClass(getActivity(), PageActivity.class);

					// 创建相关内容Fragment数据参数
					ArrayList<PageActivity.contents> contentlist = new ArrayList<PageActivity.contents>();
					PageActivity.contents header = new PageActivity.contents("com.calbeza.fragments.HeaderFragment_name", "fragment_header", "", "");
					// The detail fragment gets its key together with "id,title" joined by a comma.
					// If either field is missing, getString throws and the catch below opens
					// nothing.
					PageActivity.contents content = new PageActivity.contents("com.calbeza.fragments.HomeContentDetailFragment", "fragment_content", param_key, jsonObject.getString("id") + "," + jsonObject.getString("title"));
					PageActivity.contents bottom = new PageActivity.contents("com.calbeza.fragments.BottomFragment", "", "", "");
					contentlist.add(header);
					contentlist.add(content);
					contentlist.add(bottom);
					intent.putParcelableArrayListExtra("contentsclass", contentlist);
					startActivity(intent);

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});

		initTradeView();
		return view;
	}

	@Override
	public CharSequence getTitle() {
		return null;
	}

	/**
	 * Shows the wait view through view.post so it runs once the view is attached, then fetches
	 * _morePage with the category and subcategory arguments.
	 */
	public void initTradeView() {
		view.post(new Runnable() {
			public void run() {
				waitView.show(getActivity(), view);
			}
		});
		// getArguments() must be non-null here, or this throws a NullPointerException.
		JSONStringer js = modelArticles.getFetchGongQiuArticlesAction(getArguments().getString(ARG_CATEGORY), getArguments().getString(ARG_SUBCATEGORY), _morePage);
		modelArticles mh = new modelArticles(getActivity());
		mh.getData(js, new modelBase.dataResult() {
			@Override
			public void onComplete(modelBase model) {
				if (!model.hasError()) {// 正常执行
					JSONObject data = model.getResult();
					initTradeViewWhitData(data);
				} else {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), _errorMsg, Toast.LENGTH_LONG).show();
					} else
						_iserror = true;
				}
				// Dismissed on success and on failure alike, so the wait view does not stay up
				// after an error.
				waitView.dismiss();
			}
		});
	}

	/**
	 * If no activity is attached, it records state 1 and registers this method, this instance and
	 * data with _stateref. getMethod finds the method only while it stays public and keeps this
	 * name and parameter type; otherwise NoSuchMethodException is logged and the data is dropped.
	 */
	public void initTradeViewWhitData(JSONObject data) {
		if (getActivity() == null) {
			_state = 1;
			try {
				_stateref.addState(1, getClass().getMethod("initTradeViewWhitData", JSONObject.class), this, data);
			} catch (NoSuchMethodException e) {

				e.printStackTrace();
			}
		} else {
			// When the show posted in initTradeView has not run yet, isShowing is false. Posting
			// the dismiss queues it behind that show, so the wait view does not stay up.
			if (waitView.isShowing()) {
				waitView.dismiss();
			} else
				view.post(new Runnable() {
					public void run() {
						waitView.dismiss();
					}
				});

			JSONTokener jsonParser;

			try {
				// The response must carry success "ok", baseurl, and result holding a JSON array
				// as a string. Any other success value only resets _morePage, and missing keys are
				// logged by the JSONException catch.
				if (data.getString("success").equals("ok")) {
					baseurl = data.getString("baseurl");// 设置基础路径
					jsonParser = new JSONTokener(data.getString("result"));
					JSONArray darray = (JSONArray) jsonParser.nextValue();
					List<JSONObject> list = new ArrayList<JSONObject>();
					for (int i = 0; i < darray.length(); i++) {
						JSONObject item = (JSONObject) darray.get(i);
						list.add(item);
					}
					// An empty page leaves the list unchanged and shows a toast. A page with rows
					// replaces the shown one, so the list shows only the fetched page.
					if (list == null || list.size() == 0) {
						// For example, with page 2 shown, a pull up asks for 3. If 3 is empty,
						// _morePage goes back to 2, so the next pull up asks for 3 again.
						_morePage = _shownPage;
						Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					} else {
						mList.clear();
						_shownPage = _morePage;
						// After clear, appending the new list (a different object from mList)
						// leaves mList with exactly this page.
						mAdapter.appendToList(list);
						mAdapter.notifyDataSetChanged();
					}

					// Ends the pull indicator on success. The failure callbacks in onRefresh and
					// onLoadMore end it themselves.
					mPullRefreshGridView.onRefreshComplete();
				} else
					_morePage = _shownPage;
			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
	}

	/**
	 * Steps back one page but not below 1. For example, shown page 3 requests 2, and shown page 1
	 * requests 1 again.
	 */
	public void onRefresh() {
		if (_morePage != 1)
			_morePage--;
		JSONStringer js = modelArticles.getFetchGongQiuArticlesAction(getArguments().getString(ARG_CATEGORY), getArguments().getString(ARG_SUBCATEGORY), _morePage);
		modelArticles mh = new modelArticles(getActivity());
		mh.getData(js, new modelBase.dataResult() {
			@Override
			public void onComplete(modelBase model) {
				if (!model.hasError()) {// 正常执行
					JSONObject data = model.getResult();
					initTradeViewWhitData(data);
				} else {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "没有更多数据！", Toast.LENGTH_SHORT).show();
					} else
						_iserror = true;
					// A failed fetch returns to the page on screen, so the next pull counts from
					// it.
					_morePage = _shownPage;
				}
				// Runs on both outcomes, so the pull indicator stops even when the fetch fails.
				mPullRefreshGridView.onRefreshComplete();
			}
		});
	}

	public void onLoadMore() {
		// Incremented before the request, so page 2 on screen asks for 3. An empty or failed reply
		// resets it to _shownPage.
		_morePage++;
		JSONStringer js = modelArticles.getFetchGongQiuArticlesAction(getArguments().getString(ARG_CATEGORY), getArguments().getString(ARG_SUBCATEGORY), _morePage);
		modelArticles mh = new modelArticles(getActivity());
		mh.getData(js, new modelBase.dataResult() {
			@Override
			public void onComplete(modelBase model) {
				if (!model.hasError()) {// 正常执行
					JSONObject data = model.getResult();
					initTradeViewWhitData(data);
				} else {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "没有更多数据！", Toast.LENGTH_LONG).show();
					} else
						_iserror = true;
					_morePage = _shownPage;

				}
				mPullRefreshGridView.onRefreshComplete();
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		public MyAdapter() {

		}

		public void appendToList(List<JSONObject> lists) {
			// Skipping mList itself keeps addAll from copying the list into itself, which would
			// double every row.
			if (lists != null && lists != mList) {
				mList.addAll(lists);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The activity must be attached while rows are bound, or getActivity() returns null
			// and this throws.
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			JSONObject item = mList.get(position);
			ViewHolder holder;
			// New row views store their child views in a holder kept in the view's tag, so reused
			// rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ixx_trade_list_item, null);

				holder.new_cover = (ImageView) convertView.findViewById(R.id.ixx_trade_list_item_image);
				holder.new_title = (TextView) convertView.findViewById(R.id.ixx_trade_list_item_title);
				holder.new_desc = (TextView) convertView.findViewById(R.id.ixx_trade_list_item_des);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				holder.new_title.setText(item.getString("title"));
				holder.new_desc.setText(item.getString("des"));
				// The thumbnail path is combined with baseurl by StringUtil.getUrl. The image is
				// fitted to the ImageView and shows a placeholder until it loads.
				Picasso.with(getActivity()).load(StringUtil.getUrl(item.getString("thumb"), baseurl)).fit().placeholder(R.drawable.loadingview_progress).into(holder.new_cover);

			} catch (JSONException e) {
				// A missing field stops binding at that field. For example, a row without "des"
				// gets its title, while the description and image keep what a reused view showed
				// before.
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Holds the three child views of one row layout.
	 */
	static class ViewHolder {
		public ImageView new_cover;
		public TextView new_title;
		public TextView new_desc;
	}

}

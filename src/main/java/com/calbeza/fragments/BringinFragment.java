/*
 * Shows one page at a time of "ZHAOPIN" article records in a pull-to-refresh grid, and opens a
 * detail screen when a cell is tapped. loadData asks modelArticles for page morePage. Its callback
 * hands the result to initViewWithData, which replaces the adapter's list. morePage and shownPage
 * together let a failed or empty pull fall back to the page still on screen. NewsListAdapter reads
 * mList directly, so the grid, the click handler and the loader all share that one list. The host
 * activity must implement IManageFragment.
 */
package com.calbeza.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.calbeza.activity.PageActivity;
import com.calbeza.activity.PageActivity.contents;
import com.calbeza.base.IBaseContentFragment;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.model.modelArticles;
import com.calbeza.model.modelBase;
import com.calbeza.trade.client_bjshw.R;
import com.calbeza.until.StringUtil;
import com.calbeza.until.Utils;
import com.squareup.picasso.Picasso;
import com.ui.common.waitView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class BringinFragment extends IBaseContentFragment{

	private PullToRefreshGridView mPullRefreshGridView;
	private NewsListAdapter mAdapter;
	public LayoutInflater mInflater;
	private GridView mGridView;
	private IManageFragment _Manage = null;
	private JSONObject _initData = null;
	private String _errorMsg = "网络不给力！";
	private String baseUrl = "";
	private View _currentView = null;
	private List<JSONObject> mList = new ArrayList<JSONObject>();
	public boolean _iserror = false;
	/**
	 * The page the next request asks for; the pull handlers move it before each load.
	 */
	public int morePage = 1;
	/** The page the grid shows; a pull that fails or finds no rows goes back to it. */
	int shownPage = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		_currentView = inflater.inflate(R.layout.ixx_news_list, container, false);
		_currentView.setBackgroundColor(Color.WHITE);
		mInflater = inflater;
		_Manage = (IManageFragment) getActivity();
		this.initGridView();
		loadData();
		return _currentView;
	}
	
	protected void initGridView(){
			mPullRefreshGridView = (PullToRefreshGridView) _currentView.findViewById(R.id.pull_refresh_grid);
		    mGridView = mPullRefreshGridView.getRefreshableView();
			mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>(){
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<GridView> refreshView) {
						// Pulling down steps back one page but never below 1. Pulling up advances
						// until a page comes back empty. Every load replaces the list, so the grid
						// only ever shows one page.
						if(morePage!=1)
							morePage = morePage - 1;
						loadData();
				}
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<GridView> refreshView) {
						// No upper bound is kept here: the page past the last one comes back
						// empty, and initViewWithData then resets morePage to shownPage.
						morePage = morePage + 1;
						loadData();
						
				}
			});
			mAdapter = new NewsListAdapter();
			mAdapter.appendToList(mList);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						// position indexes mList directly, which matches the grid because the
						// adapter reads the same list.
						JSONObject jsonObject = mList.get(position);
						String param_key="param_key";
						try {
							Intent intent = new Intent().setClass(getActivity(),
									PageActivity.class);
							ArrayList<contents> contentlist = new ArrayList<PageActivity.contents>();
							contents header = new PageActivity.contents("com.calbeza.fragments.HeaderFragment_name",
									"fragment_header",
									"","");
							// The detail fragment gets one value under param_key: the record's id
							// and title joined by a comma, for example "17,Sales clerk". A record
							// missing either key throws JSONException, and no screen opens.
							contents content = new PageActivity.contents("com.calbeza.fragments.HomeContentDetailFragment", 
									"fragment_content",
									param_key,jsonObject.getString("id")+","+jsonObject.getString("title"));
							contents bottom = new PageActivity.contents("com.calbeza.fragments.BottomFragment", 
									"","" , "");
							contentlist.add(header);
							contentlist.add(content);
							contentlist.add(bottom);
							intent.putParcelableArrayListExtra("contentsclass",
									contentlist);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			});	
	}
	public void initViewWithData(JSONObject data){
		// When detached, this method and the data are registered with _stateref instead of
		// touching views, and the pull refresh is not completed in this branch.
		if(this.getActivity()==null){
			_state = 1;
			try {
				//after state data setting,reinit the gridView;
				_stateref.addState(1, getClass().getMethod("initViewWithData", JSONObject.class)
						, this, data);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} 

		}else{
			// If the wait view is not showing yet, its show may still be queued by loadData's
			// post, so the dismiss is posted too and runs after it.
			if(waitView.isShowing())
				waitView.dismiss();
			else
				_currentView.post(new Runnable(){
					@Override
					public void run() {
						waitView.dismiss();
					}
				});
			// baseUrl is kept in the field because getView resolves each thumb path against it.
			baseUrl = Utils.getBaseUrl(data);
			List<JSONObject> list = Utils.jsonObjectToList(data);
			if(list!=null&&list.size()>0){
				// Only a non-empty page is accepted, and shownPage takes the requested number. An
				// empty page puts morePage back: shown page 3, pull up asks for 4, 4 is empty, and
				// morePage returns to 3.
				shownPage = morePage;
				mAdapter.appendToList(list);
				mAdapter.notifyDataSetChanged();
			}else{
				//没有内容了
				morePage = shownPage;
				Toast.makeText(getActivity(), "没有内容了，亲！", Toast.LENGTH_SHORT).show();
			}
			
			// The pull spinner is stopped for both outcomes, so the next pull can start.
			mPullRefreshGridView.onRefreshComplete();
		}
	}
	
	public void loadData(){
		// With data already held, it is shown without a request.
		if(_initData!=null){
			initViewWithData(_initData);
			waitView.dismiss();
		}else{
			// The wait view is shown from the view's message queue and not right here, so it runs
			// after the current call returns.
			_currentView.post(new Runnable(){
				@Override
				public void run() {
					waitView.show(getActivity(), _currentView);
				} 
			});
			JSONStringer js = modelArticles.getFetchArticlesAction("article", "ZHAOPIN",morePage);
			modelArticles modelarticle = new modelArticles(
					getActivity());
			modelarticle.getData(js,new modelBase.dataResult() {
				@Override
				public void onComplete(modelBase model) {
					if (!model.hasError()) {
						JSONObject data = model.getResult();
						initViewWithData(data);
						refreshUpdateDate();
					} else {
						if (getActivity() != null)
							Toast.makeText(getActivity(), _errorMsg,
									Toast.LENGTH_LONG).show();
						else
							_iserror = true;
						// On a network error morePage falls back to the page on screen, so the
						// next pull counts from it. The spinner is stopped here because
						// initViewWithData is not reached.
						morePage = shownPage;
						mPullRefreshGridView.onRefreshComplete();
					}
					waitView.dismiss();
				}
			});
		}
	}
	
	class NewsListAdapter extends BaseAdapter{
		
		/**
		 * Replaces the contents instead of appending. A null list, or the grid's own, leaves the
		 * grid unchanged.
		 */
		public void appendToList(List<JSONObject> lists) {
	        if (lists != null && lists != mList) {
	            mList.clear();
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
			return position;
		}
			
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				// Views are recycled through a ViewHolder kept in the tag, so the three child
				// lookups happen only when a new cell is inflated.
				JSONObject item = mList.get(position);
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
		            convertView = mInflater.inflate(R.layout.ixx_news_content_list_item, null);
		            holder.new_cover = (ImageView) convertView
		                    .findViewById(R.id.ixx_news_list_item_image);
		            holder.new_title = (TextView) convertView
		                    .findViewById(R.id.ixx_news_list_item_text_title);
		            holder.new_desc = (TextView) convertView
		                    .findViewById(R.id.ixx_news_list_item_text_des);
		            convertView.setTag(holder);
		        } else {
		            holder = (ViewHolder) convertView.getTag();
		      }
	        try {
	        	 holder.new_title.setText(item.getString("title"));
	        	 holder.new_desc.setText(item.getString("des"));
	        	// A thumb that is missing, empty or the text "null" gets the progress drawable
	        	// instead. Otherwise the path is resolved against baseUrl and loaded with that
	        	// same drawable as placeholder and error image.
	        	if(item.has("thumb")&&!item.getString("thumb").equals("null")&&!item.getString("thumb").equals("")){
	        		String imgPath = StringUtil.getUrl(item.getString("thumb"), baseUrl);
	        		Picasso.with(getActivity()).load(imgPath)
	        		.error(R.drawable.loadingview_progress).fit()
	        		.placeholder(R.drawable.loadingview_progress) 
	                .into(holder.new_cover);
	        	}else{
	        		// Loading the fallback through Picasso as well replaces any request still
	        		// bound to a recycled ImageView.
	        		Picasso.with(getActivity()).load(R.drawable.loadingview_progress)
	        		.fit()
	                .into(holder.new_cover);
	        	}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
            return convertView;
	    }	
	}
	
	static class ViewHolder {

		public ImageView new_cover;

		public TextView new_title;

		public TextView new_desc;

	}
	
	protected void refreshUpdateDate() {
        // Called only after a successful load, with this grid and the key
        // "pull_refresh_last_time_new".
        Utils.changeUpdateTime(_Manage, mPullRefreshGridView, "pull_refresh_last_time_new");
    }
	
	@Override
	public CharSequence getTitle() {
		return "招聘信息";
	}
}

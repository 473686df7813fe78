/*
 * Shows articles for the category and subcategory in the fragment arguments, one page at a time,
 * in a pull-to-refresh grid. loadData requests the page in morePage through modelArticles, and its
 * callback passes the result to initViewWithData, which replaces the rows in mList and refreshes
 * the adapter. Pulling down steps morePage back and pulling up steps it forward. shownPage
 * remembers the page on screen, so an empty or failed load can undo the step. Tapping a row starts
 * PageActivity with the article's id and title for HomeContentDetailFragment.
 */
package com.calbeza.fragments;

import android.annotation.SuppressLint;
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
import com.calbeza.base.IHideBottomFragment;
import com.calbeza.interfaces.IHeader;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.model.modelArticles;
import com.calbeza.model.modelBase;
import com.calbeza.struct.TitleButtonState;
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

public class HomeContentFragment extends IHideBottomFragment
{
	private IManageFragment _Manage = null;
	private JSONObject _initData = null;
	public LayoutInflater mInflater;
	private String _errorMsg = "网络不给力！";
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private String baseUrl = "";
	private NewsListAdapter mAdapter;
	private View _currentView = null;
	private List<JSONObject> mList = new ArrayList<JSONObject>();
	public boolean _iserror = false;
	/**
	 * Page number sent with the next request; pulls move it before loadData, and a failed or empty
	 * load sets it back to shownPage.
	 */
	public int morePage = 1;
	/** The page the grid shows; a pull that fails or finds no rows goes back to it. */
	int shownPage = 1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		_currentView = inflater.inflate(R.layout.ixx_news_list, container,false);
		_currentView.setBackgroundColor(Color.WHITE);
		mInflater = inflater;
		
		_Manage = (IManageFragment)getActivity();
		initGridView();
		loadData();
		return _currentView;
	}
	
	protected void initGridView()
	{
		mPullRefreshGridView = (PullToRefreshGridView)_currentView.findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) 
			{
				// Pulling down reloads the previous page but never goes below 1; at page 1 it
				// simply reloads page 1.
				if(morePage != 1)
					morePage--;
				loadData();			
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// Pulling up asks for the next page; for example, when page 2 is shown, a pull up
				// requests page 3, and if page 3 comes back empty, morePage returns to 2.
				morePage++;
				loadData();
			}
		});
		
		mAdapter = new NewsListAdapter();
		mAdapter.appendToList(mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The position indexes mList directly, the same list the adapter shows.
				JSONObject jsonObject = mList.get(position);
				String param_key = "param_key";
				try
				{
					Intent intent = new Intent().setClass(getActivity(), PageActivity.class);
					ArrayList<PageActivity.contents> contentlist = new ArrayList<PageActivity.contents>();
					// Opens PageActivity with a header, the article detail and a bottom fragment,
					// in that order.
					PageActivity.contents header = new PageActivity.contents(
							HeaderFragment_name.class.getName(),"fragment_header","","");
					PageActivity.contents content = new PageActivity.contents(
							HomeContentDetailFragment.class.getName(),"fragment_content",
							param_key,jsonObject.getString("id") + "," + jsonObject.getString("title"));
					PageActivity.contents bottom = new PageActivity.contents(
							"com.calbeza.fragments.BottomFragment","","","");
					contentlist.add(header);
					contentlist.add(content);
					contentlist.add(bottom);
					intent.putParcelableArrayListExtra("contentsclass", contentlist);
					startActivity(intent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	static class ViewHolder {
		public TextView new_desc; //描述
		public TextView new_title; //名称
		public ImageView new_cover; //封面		
	}
	
	/**
	 * The adapter reads the fragment's mList, so changing mList and notifying is what updates the
	 * grid.
	 */
	class NewsListAdapter extends BaseAdapter {
		public NewsListAdapter() {
			
		}
		
		public void appendToList(List<JSONObject> lists) {
			if(lists != null) {
				// Appends rather than replaces; initViewWithData clears mList first so that only
				// one page is shown.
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
			JSONObject item = mList.get(position);
			ViewHolder holder;
			
			try {
				
				// Rows are recycled: a new row view is inflated and its child views are cached in
				// a ViewHolder tag, while a recycled row reuses the cached holder.
				if(convertView == null) {
		        	holder =  new ViewHolder();
		        	convertView = mInflater.inflate(R.layout.ixx_news_content_list_item, null);
		        	holder.new_cover = (ImageView) convertView.findViewById(R.id.ixx_news_list_item_image);
		        	holder.new_title = (TextView) convertView.findViewById(R.id.ixx_news_list_item_text_title);
		        	holder.new_desc = (TextView) convertView.findViewById(R.id.ixx_news_list_item_text_des);
		        	convertView.setTag(holder);
		        } else {
		        	holder = (ViewHolder) convertView.getTag();
		        }
				
				holder.new_title.setText(item.getString("title"));
				holder.new_desc.setText(item.getString("des"));
				// A missing thumb, the literal text "null" and an empty string all fall back to
				// the placeholder image.
				if(item.has("thumb") && !item.getString("thumb").equals("null") && !item.getString("thumb").equals(""))
				{
					// The thumb path is combined with baseUrl, which comes from the most recent
					// response.
					String imgPath = StringUtil.getUrl(item.getString("thumb") ,baseUrl);
					Picasso.with(getActivity())
				      .load(imgPath)
				      .error(R.drawable.loadingview_progress)
				      .fit()
				      .placeholder(R.drawable.loadingview_progress)
				      .into(holder.new_cover);
				}
				else
				{//无缩略图时显示占位图
					Picasso.with(getActivity())
				      .load(R.drawable.loadingview_progress)
				      .fit()
				      .into(holder.new_cover);
				}
			} catch (JSONException e) {
				// If a field is missing, the row keeps whatever a recycled view last showed for
				// the fields not yet set.
				e.printStackTrace();
			}
			
	        return convertView;
		}		
	}
	
	
	
	public void initViewWithData(JSONObject data)
	{
		
		// When detached, it sets state 1, hands this method, the fragment and the data to
		// _stateref, and returns before touching views or ending the pull indicator.
		if (getActivity() == null)
		{
			_state = 1;
			try 
			{
				_stateref.addState(1, this.getClass().getMethod("initViewWithData",JSONObject.class),this,data);
			} 
			catch (NoSuchMethodException e) 
			{
				e.printStackTrace();
			}
			return;
		}
		// Dismissed directly if showing; otherwise the dismiss is posted so it runs after a show
		// that loadData posted but that has not run yet.
		if (waitView.isShowing()) 
		{
			waitView.dismiss();
		}
		else 
		{
			_currentView.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					waitView.dismiss();
				}
			});
		}
		baseUrl = Utils.getBaseUrl(data);
		List<JSONObject> list = Utils.jsonObjectToList(data);
		
		// Only a non-empty page replaces the grid and becomes shownPage; an empty page keeps the
		// old rows and rolls morePage back.
		if(list != null && list.size() > 0) 
		{
			mList.clear();
			shownPage = morePage;
			mAdapter.appendToList(list);
			mAdapter.notifyDataSetChanged();
		}
		else 
		{
			morePage = shownPage;
			Toast.makeText(getActivity(), "没有内容了，亲！", Toast.LENGTH_SHORT).show();
		}
		// Ends the pull indicator in both cases.
		mPullRefreshGridView.onRefreshComplete();
	}
	
	public void loadData()
	{
		// When _initData is set, it is shown without sending a request.
		if(_initData != null) 
		{
			initViewWithData(_initData);
			waitView.dismiss();
		}
		else 
		{
			_currentView.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					waitView.show(getActivity(),_currentView);
				}
			});
			// The request uses the "category" and "subcategory" arguments and the page in
			// morePage.
			String type = getArguments().getString("category");
			String subcategory = getArguments().getString("subcategory");
			JSONStringer js = modelArticles.getFetchArticlesAction(type, subcategory,morePage);
			modelArticles modelarticle = new modelArticles(getActivity());
			modelarticle.getData(js,new modelBase.dataResult()
			{
				@Override
				public void onComplete(modelBase model) 
				{
					if(!model.hasError()) 
					{
						JSONObject data = model.getResult();
						initViewWithData(data);
						// Only successful loads update the last-refresh time.
						refreshUpdateDate();
						
					}
					else 
					{
						if(getActivity()!=null)
						{
						Toast.makeText(getActivity(), _errorMsg,Toast.LENGTH_LONG).show();
						}
						else {
							_iserror=true;
						}
						// Errors also roll back the page and end the pull indicator here, because
						// initViewWithData, which does that otherwise, is not called.
						morePage = shownPage;
						mPullRefreshGridView.onRefreshComplete();
					}
					waitView.dismiss();
				}
			});
		}
	}
	
	@Override
	public CharSequence getTitle() 
	{
		return getArguments().getString("title");
	}

	/**
	 * The left header button acts like the system back key.
	 */
	@SuppressLint("NewApi")
	@Override
	public TitleButtonState getLeftButtonState() 
	{
		return new TitleButtonState(true, R.drawable.btn_return_style, "", new IHeader.OnButtonClickListener()
		{
			@Override
			public void onClick(View v, IHeader header) 
			{
				HomeContentFragment.this.getActivity().onBackPressed();
			}
		});
	}
	
	/**
	 * Passes the manager, the grid and the key "pull_refresh_last_time_new" to
	 * Utils.changeUpdateTime after each successful load.
	 */
	protected void refreshUpdateDate()
	{
		Utils.changeUpdateTime(_Manage,mPullRefreshGridView,"pull_refresh_last_time_new");
	}
	
}

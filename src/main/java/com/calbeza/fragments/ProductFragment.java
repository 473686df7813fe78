/*
 * Shows a searchable, paged grid of products. Each page is requested with
 * modelProduct.getInitAction using morePage and category_id. Pulling up asks for the next page,
 * pulling down for the previous one, and the search box replaces the grid with search results.
 * Every response goes through initViewWithData, which swaps the rows in mList only when the
 * response has rows and otherwise rolls morePage back to shownPage. Tapping a cell opens
 * PageActivity with ProductDetailFragment for that product's id and title.
 */
package com.calbeza.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.calbeza.activity.PageActivity;
import com.calbeza.activity.PageActivity.contents;
import com.calbeza.base.IBaseContentFragment;
import com.calbeza.interfaces.IHeader;
import com.calbeza.interfaces.IHeader.OnButtonClickListener;
import com.calbeza.model.modelBase;
import com.calbeza.model.modelProduct;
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

public class ProductFragment extends IBaseContentFragment {
	private LinearLayout _currentView=null;
    /**
     * Caches a cell's child views in the cell's tag so recycled cells skip findViewById.
     */
    static class ViewHolder {
        public ImageView product_cover;
        public TextView product_title;
    }
    /** The pull refresh list view. */
    private PullToRefreshGridView mPullRefreshGridView;
    /** The actual list view. */
    private GridView mGridView;
    /**
     * Rows backing the adapter; the adapter reads this list directly, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<JSONObject> mList = new ArrayList<JSONObject>();
    private ProductsListAdapter mAdapter;
	private JSONObject _initData=null;
	private String _errorMsg="网络不给力！";
	public boolean _iserror=false;
	/**
	 * Page number sent with the next request; it moves ahead of shownPage while a pull is in
	 * flight.
	 */
	public int morePage=1;
	/** The page the grid shows; a pull that fails or finds no rows goes back to it. */
	int shownPage=1;
	/**
	 * Base URL of the last response, used to resolve thumbnail paths in getView.
	 */
	String _baseurl="";
	/**
	 * Category filter sent with each page request.
	 */
	public String category_id="";


	@SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	_currentView = (LinearLayout) inflater.inflate(R.layout.layout_common_linearlayout, container, false);
    	_currentView.setOrientation(LinearLayout.VERTICAL);
    	_currentView.setBackgroundColor(0xffe2e2e2);
	    LinearLayout search = (LinearLayout) inflater.inflate(R.layout.product_search, container, false);
	   	View view = inflater.inflate(R.layout.ixx_pulltorefresh_gridview, container, false);
	   	// initGridView must run before loadData, since the load callback uses mPullRefreshGridView
	   	// and mAdapter.
	   	initGridView(view);
	   	loadData();
	    _currentView.addView(search,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	    _currentView.addView(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	    ImageView iv=(ImageView) search.findViewById(R.id.product_search_btn);
	    iv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				_currentView.post(new Runnable(){@Override	public void run() {waitView.show(getActivity(),_currentView);}});
				EditText et=(EditText) _currentView.findViewById(R.id.product_search_product_text);
				String str=et.getText().toString().trim();
			    // Queries shorter than two characters after trimming are rejected; the wait view
			    // is dismissed at once if showing, else by a post queued behind the show above.
			    if(str.length()<=1){Toast.makeText(getActivity(), "请输入至少2个字符", Toast.LENGTH_SHORT).show();if(waitView.isShowing()){waitView.dismiss();}else{_currentView.post(new Runnable(){@Override	public void run() {waitView.dismiss();}});}}
			    else{
			    	modelProduct md = new modelProduct(getActivity());
				    md.getData(modelProduct.getSearchCmd(str),new modelBase.dataResult() {
						@Override
						public void onComplete(modelBase model) {
							// Search results go through initViewWithData like a page, so a
							// non-empty result replaces the grid and records morePage as
							// shownPage, while an empty one keeps the grid.
							if(!model.hasError())
							{JSONObject data=model.getResult();initViewWithData(data);refreshUpdateDate();}
							else{if(getActivity()!=null){Toast.makeText(getActivity(),_errorMsg, Toast.LENGTH_LONG).show();}
							else{_iserror=true;}}
							waitView.dismiss();
						}});
				    // The field is cleared as soon as the request is sent, not when it returns.
				    et.setText("");}
			}});
	    
	    return _currentView;
	}
	public void initGridView(View view)
	{
		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
        mGridView = mPullRefreshGridView.getRefreshableView();
        mGridView.setNumColumns(GridView.AUTO_FIT);
        mGridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.product_content_gridview_columnwidth));
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            	// Page 1 is the floor: pulling down on page 1 reloads page 1.
            	if(morePage!=1){morePage--;}
            	loadData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {morePage++;loadData();}
        });
        
        mAdapter =new ProductsListAdapter();
        // appendToList ignores mList itself, so this call adds nothing and the grid starts empty.
        mAdapter.appendToList(mList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject jsonObject=mList.get(position);
				 Intent intent = new Intent().setClass(getActivity(),PageActivity.class);
			        ArrayList<contents> contentlist = new ArrayList<contents>();
			        contents header=new contents("com.calbeza.fragments.HeaderFragment_name","fragment_header","","");
			        String param_key="param_key";
			        try {
			        	// The argument "id,title" is what ProductDetailFragment splits at its
			        	// first comma; if either key is missing the exception is caught and
			        	// nothing opens.
			        	contents content=new contents("com.calbeza.fragments.ProductDetailFragment","fragment_content",param_key,jsonObject.getString("id")+","+jsonObject.getString("title"));
			            contents bottom = new contents("com.calbeza.fragments.BottomFragment","","","");
			            contentlist.add(header);contentlist.add(content);contentlist.add(bottom);
			        	intent.putParcelableArrayListExtra("contentsclass",contentlist);
			        	startActivity(intent);
					} catch (Exception e) {e.printStackTrace();}
			}});
        
	}
	public void loadData()
	{
		// Without a cached response, a fresh request for morePage is made.
		if(_initData!=null){initViewWithData(_initData);waitView.dismiss();}
		else{
			_currentView.post(new Runnable(){
				// The activity check matters because this runs later from the queue, possibly
				// after the fragment is detached.
				@Override
				public void run() {if(getActivity()!=null){waitView.show(getActivity(),_currentView);}}});

			JSONStringer js=modelProduct.getInitAction("",morePage,category_id);
			modelProduct md = new modelProduct(getActivity());
		    md.getData(js,new modelBase.dataResult() {
				@Override
				public void onComplete(modelBase model) {
					// On failure morePage rolls back to shownPage so the next pull starts from the
					// page on screen, and the pull indicator is reset here because
					// initViewWithData is not reached.
					if(!model.hasError())
					{JSONObject data=model.getResult();initViewWithData(data);refreshUpdateDate();}
					else{if(getActivity()!=null){Toast.makeText(getActivity(),_errorMsg, Toast.LENGTH_LONG).show();}
					else{_iserror=true;}morePage=shownPage;mPullRefreshGridView.onRefreshComplete();}
					waitView.dismiss();
				}});}
	}
    public void initViewWithData(JSONObject data) {
    	if(getActivity()==null){_state=1;
			try {
				// The method is looked up by name and parameter type, so renaming it or changing
				// its parameter ends in a NoSuchMethodException that is only printed.
				_stateref.addState(_state,getClass().getMethod("initViewWithData", JSONObject.class),this,data);
			} catch (NoSuchMethodException e) {e.printStackTrace();}}
    	else{try {_baseurl=data.getString("baseurl");
			} catch (JSONException e) {e.printStackTrace();}
			// A list with items replaces the shown one. An empty or missing list leaves the current
			// items and only shows a toast. The pull indicator is reset either way.
			List<JSONObject> list=Utils.jsonObjectToList(data);
			// shownPage changes only here, when rows actually arrive.
			if(list!=null&&list.size()>0){mList.clear();shownPage=morePage;mAdapter.appendToList(list);mAdapter.notifyDataSetChanged();}
			else{morePage=shownPage;Toast.makeText(getActivity(), "没有内容了，亲！", Toast.LENGTH_SHORT).show();}
		    mPullRefreshGridView.onRefreshComplete();}
	}
	protected void refreshUpdateDate() {
		// Runs only after a successful request, storing the refresh time under the key
		// "pull_refresh_last_time_product".
		Utils.changeUpdateTime(_manage, mPullRefreshGridView, "pull_refresh_last_time_product");
	}
	class ProductsListAdapter extends BaseAdapter{

		public ProductsListAdapter(){super();}
		
        /**
         * Skipping lists==mList avoids adding the list to itself, which would double every row.
         */
        public void appendToList(List<JSONObject> lists){if(lists==null||lists==mList){return;}mList.addAll(lists);notifyDataSetChanged();}
    	
		public int getCount() {return mList.size();}

		public Object getItem(int position) {return mList.get(position);}

		public long getItemId(int position) {return position;}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The inflater comes from the current activity, so getView relies on the fragment
			// being attached.
			final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			JSONObject jsonObject = mList.get(position);
			ViewHolder holder;
			// A null convertView means a new cell, which is inflated with its holder stored as
			// tag; otherwise the recycled cell's holder is reused.
			if (convertView == null) {holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.product_list_item,null);
				holder.product_cover = (ImageView) convertView.findViewById(R.id.item_image);
				holder.product_title = (TextView) convertView.findViewById(R.id.item_text);
				convertView.setTag(holder);} 
			else {holder = (ViewHolder) convertView.getTag();}
			try {
				holder.product_title.setText(jsonObject.getString("title"));
				// Thumb paths are joined with _baseurl; a row missing title or thumb leaves the
				// cell partly filled and prints the exception.
				Picasso.with(getActivity()).load(StringUtil.getUrl(jsonObject.getString("thumb"),_baseurl)).error(R.drawable.loadingview_progress).fit().placeholder(R.drawable.loadingview_progress).into(holder.product_cover);
			} catch (JSONException e) {e.printStackTrace();}
			return convertView;
		}}

	@Override
	public CharSequence getTitle() {
		return getString(R.string.product);
	}
	@Override
	public TitleButtonState getRightButtonState() {
		// A visible right button that opens ProductChildCategoryFragment with an empty category_id
		// under the label "所有分类：", placed in the "fragment_content" slot.
		return new TitleButtonState(
    			true,
    			R.drawable.btn_product_kinds_style,
    			"",
    			new OnButtonClickListener() {
					
					public void onClick(View v, IHeader header) {
						ProductChildCategoryFragment childCategory = new ProductChildCategoryFragment();
						Bundle bundle=new Bundle();
						bundle.putString("category_id", "");
						bundle.putString("category_name", "所有分类：");
						childCategory.setArguments(bundle);
						_manage.setFragment("fragment_content", childCategory, true);
					}
				});
	}
}

/*
 * Lists enterprises from a modelEnterprise request in a grouped table and opens PageActivity with
 * header, detail and bottom fragments for the tapped one. onCreateView builds the table and
 * adapter, then initData either sends the request or replays the cached _initData. The response
 * goes through initViewWithData, which dismisses waitView, caches the response and hands it to the
 * adapter. The adapter splits the response's "result" array into groups of consecutive items that
 * share a categoryid. When binding thumbnails the adapter reads "baseurl" from _initData, so the
 * cached response is state shared by the fragment and its adapter.
 */
package com.calbeza.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calbeza.activity.PageActivity;
import com.calbeza.base.IBaseContentFragment;
import com.calbeza.model.modelBase;
import com.calbeza.model.modelEnterprise;
import com.calbeza.trade.client_bjshw.R;
import com.calbeza.until.StringUtil;
import com.squareup.picasso.Picasso;
import com.ui.common.waitView;

import fr.days.android.uitableview.adapter.UITableViewAdapter;
import fr.days.android.uitableview.listener.OnCellClickListener;
import fr.days.android.uitableview.model.AccessoryType;
import fr.days.android.uitableview.model.IndexPath;
import fr.days.android.uitableview.model.UITableCellItem;
import fr.days.android.uitableview.model.UITableHeaderItem;
import fr.days.android.uitableview.view.UITableCellView;
import fr.days.android.uitableview.view.UITableHeaderView;
import fr.days.android.uitableview.view.UITableView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

@SuppressLint("ResourceAsColor")
public class EnterpriseFragment extends IBaseContentFragment {
	EnterpriseUITableViewAdapter _enterAdapter;
	/**
	 * Last successful response, kept so a rebuilt view reuses it instead of requesting again.
	 */
	private JSONObject _initData = null;
	private String _errorMsg = "网络不给力";
	LinearLayout _currentView = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_currentView = (LinearLayout)inflater.inflate(R.layout.layout_common_uitableview, container, false);
		// The adapter must exist before initData runs, because the response path appends into it.
		_enterAdapter = new EnterpriseUITableViewAdapter();
		UITableView tableview = (UITableView) _currentView.findViewById(R.id.layout_common_uitableview);
		tableview.setAdapter(_enterAdapter);
		tableview.setOnCellClickListener(new OnCellClickListener() {
			@Override
			public void onCellClick(IndexPath indexPath) {
				String param_key = "param_key";
				try {
					// A row missing "id" or "name" throws JSONException, which is caught below,
					// and nothing opens.
					String enterpriseID = _enterAdapter._items.get(indexPath.getGroup()).get(indexPath.getRow()).getString("id");
					String enterpriseName = _enterAdapter._items.get(indexPath.getGroup()).get(indexPath.getRow()).getString("name");
					Intent intent=new Intent().setClass(EnterpriseFragment.this.getActivity(),PageActivity.class);
					ArrayList<PageActivity.contents> contentlist=new ArrayList<PageActivity.contents>();
					PageActivity.contents header=new PageActivity.contents("com.calbeza.fragments.HeaderFragment_name","fragment_header","","");
					// Detail and bottom fragments both get "id,name" under "param_key"; readers
					// such as EnterpriseTelFragment split it at the first comma, so the id must
					// not contain a comma while the name may.
					PageActivity.contents content=new PageActivity.contents("com.calbeza.fragments.EnterpriseDetailFragment","fragment_content",param_key,enterpriseID+","+enterpriseName);
					PageActivity.contents bottom=new PageActivity.contents("com.calbeza.fragments.EnterpriseBottomFragment","fragment_bottom",param_key,enterpriseID+","+enterpriseName);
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
		initData();
		return _currentView;
	}
	public void initData()
	{
		if(_initData == null){
			//请求新数据
			_currentView.post(new Runnable() {
				@Override
				public void run() {
					// Posted to the view's queue rather than called directly, so waitView.show
					// runs later on the main thread, after onCreateView has returned.
					waitView.show(getActivity(), _currentView);
				}
			});
			JSONStringer js = modelEnterprise.getInitAction("",0);
			modelEnterprise md = new modelEnterprise(getActivity());
			md.getData(js, new modelBase.dataResult() {
				public void onComplete(modelBase model) {
					if (model.hasError() == false) {
						JSONObject data = model.getResult();
						initViewWithData(data);
						_initData = data;
					} else {
						if(EnterpriseFragment.this.getActivity() != null){
							Toast.makeText(getActivity(), _errorMsg, Toast.LENGTH_LONG).show();
						}
					}
					waitView.dismiss();
				}
			});
		}else{
			// Cached path: no request is sent and no waitView.show is queued; the table is rebuilt
			// from the stored response.
			initViewWithData(_initData);
			waitView.dismiss();
		}
	}
	public void initViewWithData(JSONObject data){
		// With no attached activity the views are not filled: the fragment sets _state to 1, hands
		// _stateref this method, this fragment and the data, and returns without caching.
		if(getActivity() == null){
			_state = 1;
			try {
				_stateref.addState(1, getClass().getMethod("initViewWithData",JSONObject.class), this, data);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			return;
		}
		// If waitView is not showing yet, the show posted by initData may still be queued, so the
		// dismissal is posted too and runs after it on the same queue.
		if(waitView.isShowing() ){
			waitView.dismiss();
		}else {
			_currentView.post(new Runnable() {
				@Override
				public void run() {
					waitView.dismiss();
				}
			});
		}
		// Caches before the table refreshes, since cellViewForRow reads "baseurl" from _initData;
		// the callback in initData assigns it again afterwards.
		if(_initData == null){
			_initData = data;
		}
		// A response without "result" leaves the current rows untouched.
		if(data.has("result")){
			_enterAdapter.appendToList(data);
			UITableView tableview = (UITableView) _currentView.findViewById(R.id.layout_common_uitableview);
			tableview.notifyDataSetChanged();
		}
	}
	@Override
	public CharSequence getTitle() {
		return getString(R.string.enterprise);
	}
	/**
	 * IndexPath group and row indices map straight onto the nested lists in _items.
	 */
	class EnterpriseUITableViewAdapter extends  UITableViewAdapter{
		ArrayList<ArrayList<JSONObject>> _items = new ArrayList<ArrayList<JSONObject>>();
		public EnterpriseUITableViewAdapter(){
		}
		/**
		 * Rebuilds the groups from scratch, so replaying _initData does not show every group
		 * twice.
		 */
		public void appendToList(JSONObject data) {
			if (data == null)
				return;
			try {
				_items.clear();
				String s = data.getString("result");
				JSONTokener jsonParser = new JSONTokener(s);
				// "result" is read as a string and parsed again, so it must hold JSON array text
				// whose elements are objects.
				JSONArray darray = (JSONArray) jsonParser.nextValue();
				ArrayList<JSONObject> list = null;
				String cat = "";
				for (int i = 0; i < darray.length(); i++) {
					JSONObject item = (JSONObject) darray.get(i);
					// A new group starts whenever categoryid differs from the previous row's, so
					// grouping follows server order: categoryids A, A, B, A give three groups of
					// 2, 1 and 1 rows, with A appearing twice.
					if (!cat.equals(item.getString("categoryid"))) {
						list = new ArrayList<JSONObject>();
						_items.add(list);
						cat = item.getString("categoryid");
					}
					list.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public int numberOfGroups() {
			return _items.size();
		}
		@Override
		public int numberOfRows(int group) {
			return _items.get(group).size();
		}
		@Override
		public UITableHeaderItem headerItemForGroup(Context context, IndexPath indexPath) {
			UITableHeaderItem item = null;
			try{
				// The header title is the first row's category_name; every group has at least one
				// row, since one is added right after the group is created.
				item = new UITableHeaderItem(_items.get(indexPath.getGroup()).get(0).getString("category_name"));
			}catch (JSONException e) {
				e.printStackTrace();
			}
			return item;
		}
		@Override
		public UITableCellItem cellItemForRow(Context context, IndexPath indexPath) {
			UITableCellItem item = null;
			try{
				String title =_items.get(indexPath.getGroup()).get(indexPath.getRow()).getString("name");
				String date= _items.get(indexPath.getGroup()).get(indexPath.getRow()).getString("date");
				// A row missing "name" or "date" makes this return null.
				item = new UITableCellItem(title,"入驻时间："+date);
			}catch (JSONException e) {
				e.printStackTrace();
			}
			return item;
	    }
		@Override
		public UITableHeaderView headerViewForGroup(Context context, IndexPath indexPath, UITableHeaderItem cellItem,
			UITableHeaderView convertView) {
			UITableHeaderView headerView;
			if (convertView == null) {
			   headerView = new UITableHeaderView(context, indexPath);
			} else {
			   headerView = convertView;
			}
			headerView.setTitle(cellItem.title);
			return headerView;
		}
		@Override
		public UITableCellView cellViewForRow(Context context, IndexPath indexPath, UITableCellItem cellItem, 
			UITableCellView convertView) {
			UITableCellView cellView;
			if (convertView == null) {
			   cellView = new UITableCellView(context, indexPath);
			   cellView.setMinimumHeight(80);
			   cellView.setAccessory(AccessoryType.DISCLOSURE);
			} else {
			   cellView = convertView;
			}
			cellView.setTitle(cellItem.title);
			cellView.setSubtitle(cellItem.subtitle);
			JSONObject item = _items.get(indexPath.getGroup()).get(indexPath.getRow());
			try {					 				
				 // "baseurl" comes from the top level of the cached response, not from the row,
				 // and is passed with the row's "thumb" to StringUtil.getUrl; a missing key is
				 // caught and the cell keeps its text with no image.
				 String _baseurl = _initData.getString("baseurl");
				 Picasso.with(getActivity()).load(StringUtil.getUrl(item.getString("thumb"),_baseurl)).error(R.drawable.loadingview_progress).fit().placeholder(R.drawable.loadingview_progress).into(cellView.getImageView());
			}catch (JSONException e) {
				e.printStackTrace();
			}
			return cellView;
		}
	}
}

/*
 * Shows one enterprise's detail screen: a flipper of banner images on top and a paged,
 * pull-to-refresh grid of its products below. onCreateView splits the "param_key" argument into id
 * and title, builds the layout, and starts two modelEnterprise requests, one for the banners and
 * one for a page of products. Both results arrive in callbacks; if the fragment has no activity by
 * then, _state is set to 1 and the method and its data are stored in _stateref. morePage is the
 * page requested and shownPage the page on screen; a load that fails or finds no rows sets
 * morePage back to shownPage.
 */
package com.calbeza.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.calbeza.activity.PageActivity;
import com.calbeza.base.IBaseContentFragment;
import com.calbeza.model.modelBase;
import com.calbeza.model.modelEnterprise;
import com.calbeza.trade.client_bjshw.R;
import com.calbeza.until.StringUtil;
import com.calbeza.until.Utils;
import com.squareup.picasso.Picasso;
import com.ui.common.uiViewFlipper;
import com.ui.common.waitView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

/**
 * 企业详情
 * 
 * 
 */
public class EnterpriseDetailFragment extends IBaseContentFragment{

	private JSONObject _initData; // 初始数据
	private String id; // id
	private String title; //企业名称
	private View view; 
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private EnterpriseProductsListAdapter mAdapter;
	private List<JSONObject> mList = new ArrayList<JSONObject>();
	private LinearLayout llay;
	private String _Msg = "网络不给力";
	
	
	/**
	 * Page sent with the next product request. Pull-up adds one; pull-down subtracts one but never
	 * goes below 1.
	 */
	public int morePage = 1; 	//当前分页
	/** The page the grid shows; a pull that fails or finds no rows goes back to it. */
	int shownPage = 1;
	/**
	 * Set from each product response's "baseurl". getView passes it to StringUtil.getUrl to build
	 * thumbnail addresses.
	 */
	String _baseurl = "";//企业logo或产品文件地址前缀
	/**
	 * Fixed id given to the flipper so initHeaderViewWithData can find it again in llay when the
	 * banner data arrives later.
	 */
	final int ID_FLIPPER = 1048576;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// param_key must be "id,title" split at its first comma, so "42,Acme, Inc" gives id "42"
		// and title "Acme, Inc". Without a comma indexOf returns -1 and substring throws.
		String params = getArguments().getString("param_key");
		int n = params.indexOf(",");
		id = params.substring(0, n);
		title = params.substring(n + 1);
		llay = (LinearLayout)inflater.inflate(R.layout.layout_common_linearlayout,container, false);
		llay.setOrientation(LinearLayout.VERTICAL);
		view = inflater.inflate(R.layout.ixx_pulltorefresh_gridview,
				container, false);
		// initView must run before loadData, because loadData's callback uses the grid and adapter
		// that initView creates. It also adds the flipper to llay before the grid is added, which
		// puts the banners above the products.
		initView(llay);
		loadData();
		llay.addView(view, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		return llay;
	}
	
	public void initHeaderView(LinearLayout view){
		if(waitView.isShowing()){
			waitView.dismiss();
		}else{
			llay.post(new Runnable() {
				@Override
				public void run() {
					waitView.dismiss();
				}
			});
		}
		// The flipper is 200 units tall, scaled by the screen density through
		// Utils.ScaleCoordinate.
		int uivf_height = Utils.ScaleCoordinate(200, getActivity().getApplicationContext().getResources().getDisplayMetrics().density);
		uiViewFlipper uivf = new uiViewFlipper(getActivity());
		uivf.init(getActivity());
		uivf.setId(ID_FLIPPER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,uivf_height);
		view.addView(uivf, lp);
		
		modelEnterprise md = new modelEnterprise(getActivity());
		// On an error only a toast is shown, and only while an activity is attached. The wait view
		// is dismissed in both cases.
		md.getData(modelEnterprise.getInitById(id), new modelBase.dataResult() {
			@Override
			public void onComplete(modelBase model) {
				if (model.hasError() == false) {
					 JSONObject data = model.getResult();
					 initHeaderViewWithData(data);
					 
				}else{
					if(getActivity()!=null){
						Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_LONG).show();	
					}
				
				}
				waitView.dismiss();
			}
		});
		
	}
	
	public void initHeaderViewWithData(JSONObject data){
	
		try {
			// When detached, the call and its data are stored for later, and nothing is built now.
			if(getActivity() == null){
				_state = 1;
				try {
					_stateref.addState(1,this.getClass().getMethod("initHeaderViewWithData",JSONObject.class), this, data);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				return;
			}
			DisplayMetrics dm = getActivity().getApplicationContext().getResources().getDisplayMetrics();
			uiViewFlipper uivf = (uiViewFlipper)llay.findViewById(ID_FLIPPER);
			
		 
			
			// The response is nested. "result" is a JSON string holding an object whose "option"
			// is itself a JSON string, so each level is parsed with its own JSONTokener. Each
			// entry of option's "img" array becomes one flipper page.
			String baseurl = data.getString("baseurl");
			JSONTokener  jt = new JSONTokener(data.getString("result"));
			JSONObject js = (JSONObject)jt.nextValue();
			JSONTokener jt1 = new JSONTokener(js.getString("option"));
			JSONObject  option = (JSONObject)jt1.nextValue();
			
			
			JSONArray images = option.getJSONArray("img");
			for (int i = 0; i < images.length(); i++) {
				JSONObject obj = images.getJSONObject(i);
				RelativeLayout fview = new RelativeLayout(getActivity());
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				
				ImageView iv = new ImageView(getActivity());
				Picasso.with(getActivity()).load(StringUtil.getUrl(obj.getString("imgpath"), baseurl)).error(R.drawable.loadingview_progress).fit().placeholder(R.drawable.loadingview_progress)
						.into(iv);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The link is kept in the view's tag, and the click handler reads it back. Only a
				// trimmed link longer than four characters opens a WebViewFragment, so "" or "#"
				// does nothing.
				iv.setTag(obj.getString("url"));
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Object ou = v.getTag();
						if(ou !=null){
							String url = ((String)ou).trim();
							if(url != null && url.length() > 4){
								WebViewFragment af = new WebViewFragment();
								Bundle bundle = new Bundle();
								bundle.putString("web_url", url);
								af.setArguments(bundle);
								_manage.setFragment("fragment_content", af, true);
							}
						}
						
					}
				});
				fview.addView(iv, lp);
				///文字
			
				TextView tv = new TextView(getActivity());
				tv.setBackgroundResource(R.drawable.heroimage_titlebar);
				tv.setText(obj.getString("title"));
				tv.setTextColor(android.graphics.Color.WHITE);
				tv.setTextSize(18);
				TextPaint tp = tv.getPaint(); 
				tp.setFakeBoldText(true); 
				
				
				tv.setPadding(Utils.ScaleCoordinate(12, dm.density),
						Utils.ScaleCoordinate(4, dm.density),0,Utils.ScaleCoordinate(4, dm.density));
				
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// The caption sits at the bottom of the page, over the image.
				lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				
				fview.addView(tv, lp1);
				
				// Each page takes the flipper's own height, the scaled 200 set in initHeaderView.
				uivf.addFlipperView(fview, FrameLayout.LayoutParams.MATCH_PARENT, uivf.getLayoutParams().height);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void initView(LinearLayout llay) {
		
		initHeaderView(llay);
		mPullRefreshGridView = (PullToRefreshGridView) view
				.findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		// With AUTO_FIT and a fixed column width, the column count follows the screen width, and
		// STRETCH_COLUMN_WIDTH spreads out the leftover space.
		mGridView.setNumColumns(GridView.AUTO_FIT);
		mGridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.product_content_gridview_columnwidth));
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-down goes back one page, or reloads page 1 when already there. Both
						// pulls call loadData, which replaces the grid with the page it gets.
						if (!(morePage == 1)) {
							morePage--;
						}
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						morePage++;
						loadData();
					}

				});

		// The adapter reads mList directly. appendToList(mList) adds nothing, because the adapter
		// skips its own list.
		mAdapter = new EnterpriseProductsListAdapter();
		mAdapter.appendToList(mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mList. The product's id and title are joined as "id,title", the
				// same form this fragment reads from param_key.
				JSONObject jsonObject = mList.get(position);
				String param_key = "param_key";
				try {
					Intent intent = new Intent().setClass(getActivity(), PageActivity.class);
					ArrayList<PageActivity.contents> contentlist = new ArrayList<PageActivity.contents>();
					// PageActivity gets three entries (header, content and bottom), each with a
					// fragment class and the slot it fills. Only the content entry carries a
					// parameter.
					PageActivity.contents header = new PageActivity.contents(
							"com.calbeza.fragments.HeaderFragment_name", "fragment_header","","");			
					PageActivity.contents content = new PageActivity.contents(
							"com.calbeza.fragments.ProductDetailFragment", "fragment_content",param_key, jsonObject.getString("id") + ","+jsonObject.getString("title"));
					PageActivity.contents bottom = new PageActivity.contents("com.calbeza.fragments.BottomFragment", "","","");			
					contentlist.add(header);
					contentlist.add(content);
					contentlist.add(bottom);
					intent.putParcelableArrayListExtra("contentsclass", contentlist);
					EnterpriseDetailFragment.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		});
	}

	static class ViewHolder {
		public ImageView product_cover; // 产品缩略图
		public TextView product_title; // 产品title
	}

	/**
	 * 获取数据信息
	 */
	public void loadData() {
		// When _initData is set, it is shown without any request.
		if (_initData != null) {
			initViewWithData(_initData);
			waitView.dismiss();
		} else {
			// The wait view is shown from llay's message queue rather than at once.
			llay.post(new Runnable() {
				@Override
				public void run() {
					waitView.show(getActivity(),llay);
				}
			});
			JSONStringer js = modelEnterprise.getProductByEnterpriseId(id, morePage);
			modelEnterprise md = new modelEnterprise(getActivity());
			md.getData(js, new modelBase.dataResult() {
				@Override
				public void onComplete(modelBase model) {
					if (model.hasError() == false) {
						JSONObject data = model.getResult();
						initViewWithData(data);
						refreshUpdateDate();
					}else{
						if(getActivity()!=null){
							Toast.makeText(getActivity(), _Msg, Toast.LENGTH_SHORT).show();	
						}
						// Restoring morePage keeps the next pull counting from the page on screen.
						// For example, on page 2 a pull-up requests 3; if that fails, morePage is
						// 2 again.
						morePage = shownPage;
						mPullRefreshGridView.onRefreshComplete();
					}
					waitView.dismiss();
				}
			});
		}
	}

	public void refreshUpdateDate() {
		Utils.changeUpdateTime(_manage, mPullRefreshGridView, "pull_refresh_last_time_product");
	}
	
	public void initViewWithData(JSONObject data) {
		// Same detached handling as initHeaderViewWithData.
		if(getActivity() == null){
			_state = 1;
			try {
				_stateref.addState(1,this.getClass().getMethod("initViewWithData",JSONObject.class), this, data);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			return;
		}
		if(waitView.isShowing()){
			waitView.dismiss();
		}else{
			llay.post(new Runnable() {
				@Override
				public void run() {
					waitView.dismiss();
				}
			});
		}
		
		try {
			// baseurl is read before the rows are added, so getView builds the new thumbnails with
			// the new prefix. If it is missing, the previous prefix stays.
			_baseurl = data.getString("baseurl");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<JSONObject> list = Utils.jsonObjectToList(data);
		// A page with rows replaces the shown one, so each load shows just the requested page. An
		// empty or missing page only shows a toast. onRefreshComplete still runs, so the pull
		// indicator always ends.
		if (list != null && list.size() > 0) {
			// The old rows are cleared before the new page is appended, and shownPage moves to the
			// page just loaded. For example, with page 1 shown, a pull-up that returns no rows
			// puts morePage back to 1 and only shows the toast.
			mList.clear();
			shownPage = morePage;
			mAdapter.appendToList(list);
			mAdapter.notifyDataSetChanged();
		} else {
			morePage = shownPage;
			Toast.makeText(getActivity(), "没有内容了，亲！", Toast.LENGTH_SHORT)
					.show();
		}
		// Runs on both branches, so the pull indicator always ends.
		mPullRefreshGridView.onRefreshComplete();
	}

	@Override
	public CharSequence getTitle() {
		return title;
	}

	class EnterpriseProductsListAdapter extends BaseAdapter {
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
			// The row position is used as the id.
			return position;
		}

		public void appendToList(List<JSONObject> lists) {
			// Skips null, and skips mList itself, since adding a list to itself would duplicate
			// every row.
			if (lists != null && lists != mList) {
				mList.addAll(lists);
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			JSONObject item = mList.get(position);
			ViewHolder holder;
			// A new row caches its two child views in a ViewHolder kept in its tag, so a recycled
			// row skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.product_list_item, null);
				holder.product_cover = (ImageView) convertView.findViewById(R.id.item_image);
				holder.product_title = (TextView) convertView.findViewById(R.id.item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				holder.product_title.setText(item.getString("title"));
				// The thumbnail path is resolved against _baseurl. A load error shows the progress
				// drawable instead.
				Picasso.with(getActivity()).load(StringUtil.getUrl(item.getString("thumb"), _baseurl)).error(R.drawable.loadingview_progress) // 加载出错显示图片
						.fit().into(holder.product_cover);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

	}
	
	
	
}

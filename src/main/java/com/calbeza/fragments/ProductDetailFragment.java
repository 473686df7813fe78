/*
 * Shows one product's detail: an image and HTML content in a WebView, fetched by product id.
 * onCreateView splits the "param_key" argument into id and title, then loadData either reuses the
 * cached response or requests it through modelProduct. initViewWithData then fills the views. The
 * id and title also serve as the favourite id and title, and the title becomes the page title.
 */
package com.calbeza.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calbeza.interfaces.IFavouriteFragment;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.model.modelBase;
import com.calbeza.model.modelProduct;
import com.calbeza.trade.client_bjshw.R;
import com.calbeza.until.StringUtil;
import com.calbeza.until.Utils;
import com.squareup.picasso.Picasso;
import com.ui.common.waitView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ProductDetailFragment extends IFavouriteFragment {
	
	private WebView contentView;
	private ImageView imageView;
	/**
	 * Response of the first successful load; once set, later loadData calls render it again
	 * without a network request.
	 */
	private JSONObject _initData=null;
	private String _errorMsg="网络不给力！";
	private View _currentView=null;
	public boolean _iserror=false;
	String _title="";
	String _id="";
	protected boolean _favorite=false;
	@Override
	public CharSequence getTitle() {
		return _title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_manage=(IManageFragment)getActivity();
		_currentView = inflater.inflate(R.layout.product_detail, container, false);
		_currentView.setBackgroundColor(Color.WHITE);
		contentView = (WebView) _currentView.findViewById(R.id.detail_content);
		imageView=(ImageView)_currentView.findViewById(R.id.detail_image);
		
		// The argument is "id,title" split at the first comma, so "42,Green tea, 500g" gives id
		// "42" and title "Green tea, 500g"; ProductFragment builds this string when a grid cell is
		// tapped.
		String params=this.getArguments().getString("param_key");
		int separator = params.indexOf(",");
		_id = params.substring(0, separator);
		_title = params.substring(separator + 1);
		loadData();
		return _currentView;
	}
	protected void loadData() {
	
		if(_initData!=null){initViewWithData(_initData);waitView.dismiss();}
		else{
			
			// The wait view is shown through the view's message queue, so it appears only once
			// that queue runs the post.
			contentView.post(new Runnable(){
				@Override
				public void run() {waitView.show(getActivity(),contentView);}});

			JSONStringer js=modelProduct.getInitById(_id);
			modelProduct mh=new modelProduct(getActivity());
			mh.getData(js,new modelBase.dataResult() {
				@Override
				public void onComplete(modelBase model) {
					// The error toast needs a live activity; when detached, only _iserror is set.
					// The wait view is dismissed on both paths.
					if(!model.hasError()){
						JSONObject data=model.getResult();
						initViewWithData(data);
						_initData=data;}
					else{if(getActivity()!=null){Toast.makeText(getActivity(),_errorMsg, Toast.LENGTH_LONG).show();}
					else{_iserror=true;}}
					waitView.dismiss();
				}});}
	}
	public void initViewWithData(JSONObject data) {
		// When detached, no views are touched: the method, this fragment and the data are handed
		// to _stateref under state 1.
		if(getActivity()==null){_state=1;
			try {
				_stateref.addState(_state,
						getClass().getMethod("initViewWithData", JSONObject.class),
						this,
						data);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		else{
			JSONObject product=Utils.jsonObjectDual(data);
			// If the show posted by loadData has not run yet, the dismiss is posted too, so it
			// runs after that show in the same queue.
			if(waitView.isShowing()){waitView.dismiss();}
			else{contentView.post(new Runnable(){@Override	public void run() {waitView.dismiss();}});}
			if(product==null)
			{Toast.makeText(getActivity(), "没有内容了，亲！", Toast.LENGTH_SHORT).show();return;}
			else{
				try{
					String baseUrl = "";
					if(product.has("baseurl"))baseUrl = product.getString("baseurl");
					// The image view is made visible only when a non-empty thumb exists, so a
					// product without one keeps the layout's own visibility.
					if(product.has("thumb")&&!product.getString("thumb").equals(null)&&!product.getString("thumb").equals(""))
					{String imgPath=StringUtil.getUrl(product.getString("thumb"), baseUrl);
					Picasso.with(getActivity()).load(imgPath).error(R.drawable.loadingview_progress).into(imageView);imageView.setVisibility(View.VISIBLE);}
					// Relative links and images in the HTML resolve against baseurl, which stays
					// empty when the product has none.
					if(product.has("content"))contentView.loadDataWithBaseURL(baseUrl, product.getString("content"), "text/html", "utf-8", null);
				}catch(JSONException e){Toast.makeText(getActivity(), "加载内容出错", Toast.LENGTH_SHORT).show();}
			}
		}
	}

	@Override
	public String getFavID() {
		return _id;
	}

	@Override
	public String getFavTitle() {
		return _title;
	}

	@Override
	public String getFavCategory() {
		// For example "class com.calbeza.fragments.ProductDetailFragment".
		return this.getClass().toString();
	}
	/**
	 * Clears the pressed look of the header's right button when the detail view is torn down.
	 */
	public void onDestroyView(){super.onDestroyView();
		IManageFragment mg=(IManageFragment) getActivity();
		mg.getHeaderInterface().getRightButton().setPressed(false);}
}

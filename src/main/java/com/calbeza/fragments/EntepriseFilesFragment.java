/*
 * Shows one enterprise profile, an HTML "about" text in a WebView with an optional thumbnail, and
 * lets the user mark it as a favourite. onCreateView splits the param_key argument into arid and
 * title. loadData then fetches the record through modelEnterprise, or reuses the copy cached after
 * the first success, and initViewWithData renders it. The right header button toggles the
 * favourite through FavoriteManage, onStart restores its pressed state from storage, and
 * onDestroyView clears it. The host activity must implement IManageFragment.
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

import com.calbeza.base.IBaseContentFragment;
import com.calbeza.interfaces.IHeader;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.model.modelBase;
import com.calbeza.model.modelEnterprise;
import com.calbeza.struct.TitleButtonState;
import com.calbeza.trade.client_bjshw.R;
import com.calbeza.until.StringUtil;
import com.calbeza.until.Utils;
import com.squareup.picasso.Picasso;
import com.ui.common.waitView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class EntepriseFilesFragment extends IBaseContentFragment{
	private WebView contentView;
	private ImageView imageView;
	private JSONObject _initData = null;
	private String _errorMsg = "网络不给力！";
	private View _currentView = null;
	public boolean _iserror = false;
	
	/**
	 * Both come from param_key. arid is the record id sent to the server and the favourite key;
	 * title is only stored with a favourite.
	 */
	private String arid="";
	private String title ="";
	String content = "";
	//favorite value
	protected boolean _favorite = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			_currentView = inflater.inflate(R.layout.enterprise_detail, 
					container, false);
			_currentView.setBackgroundColor(Color.WHITE);
			this.contentView = (WebView) _currentView.findViewById(R.id.detail_content);  
	        this.imageView = (ImageView) _currentView.findViewById(R.id.detail_image);
	        // param_key must hold at least one comma, and it is split at the first one: "42,Acme,
	        // Ltd" gives arid "42" and title "Acme, Ltd". Without a comma indexOf returns -1 and
	        // substring throws.
	        String params = this.getArguments().getString("param_key");
			int n = params.indexOf(",");
			arid = params.substring(0,n);
			title = params.substring(n+1);
		    loadData();
			return _currentView;
	}
	
	protected void loadData(){
		// After the first successful fetch the data is cached in _initData, so a view recreated
		// for the same instance renders without a new request.
		if(_initData!=null){
			initViewWithData(_initData);
			waitView.dismiss();
		}else{
			_currentView.post(new Runnable(){
				@Override
				public void run() {
					waitView.show(getActivity(), _currentView);
				} 
			});
			JSONStringer js = modelEnterprise.getInitById(arid);
			modelEnterprise mh = new modelEnterprise(
					getActivity());
			mh.getData(js,new modelBase.dataResult() {
				@Override
				public void onComplete(modelBase model) {
					if (!model.hasError()) {
						JSONObject data = model.getResult();
						initViewWithData(data);
						_initData = data;
					} else {
						if (getActivity() != null)
							Toast.makeText(getActivity(), _errorMsg,
									Toast.LENGTH_LONG).show();
						else
							_iserror = true;
					}
					waitView.dismiss();
				}
			});
		}
	}
	public void initViewWithData(JSONObject data){
		// A detached fragment registers this method and the data with _stateref instead of
		// touching views.
		if(getActivity()==null){
			_state = 1;
			try {
				//after state data setting,reinit the view;
				_stateref.addState(1, getClass().getMethod("initViewWithData", JSONObject.class)
						, this, data);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} 
		}else{
			if(waitView.isShowing())
				waitView.dismiss();
			else
				_currentView.post(new Runnable(){
					@Override
					public void run() {
						waitView.dismiss();
					}
				});
				// A null result from Utils.jsonObjectDual is treated as no content and only shows
				// a toast.
				JSONObject p = Utils.jsonObjectDual(data);
				if(p==null){
					Toast.makeText(getActivity(), "没有内容了，亲！", Toast.LENGTH_SHORT).show();
				}else{
					try{
						String baseUrl="";
						// getString throws when "about" is absent, which jumps to the catch and
						// its error toast, so the later has("about") check always passes when
						// reached.
						content = p.getString("about");
						 if(p.has("baseurl"))
						    baseUrl = p.getString("baseurl");
						//如果有图片
                		if(p.has("thumb")&&!p.getString("thumb").equals("null")&&!p.getString("thumb").equals("")){
                    		String imgPath = StringUtil.getUrl(p.getString("thumb"), baseUrl);
                    		Picasso.with(getActivity()).load(imgPath)
                    		.error(R.drawable.loadingview_progress).fit()
                    		.placeholder(R.drawable.loadingview_progress) 
                            .into(imageView);
                    		// The image view is made visible only for a usable thumb; otherwise it
                    		// keeps the visibility it has from the layout.
                    		imageView.setVisibility(View.VISIBLE);
                    	}
                		// The HTML is loaded with baseurl as its base so relative links and images
                		// resolve against it; without baseurl the base is the empty string.
                		if(p.has("about"))
                			contentView.loadDataWithBaseURL(baseUrl, p.getString("about"), "text/html", "utf-8", null); 
					}catch(JSONException e){
						Toast.makeText(getActivity(), "加载内容出错", Toast.LENGTH_SHORT).show();
					}
				}
		}
	}

	@Override
	public TitleButtonState getLeftButtonState() {
        return new TitleButtonState(true, R.drawable.btn_return_style,
                "", new IHeader.OnButtonClickListener() {
                    @Override
                    public void onClick(View v, IHeader header) {
                        getActivity().onBackPressed();
                    }
                });
	}
    
    @Override
	public TitleButtonState getRightButtonState() {
	        return new TitleButtonState(true, R.drawable.btn_favourite_style,
	                "", new IHeader.OnButtonClickListener() {
	                    @Override
	                    public void onClick(View v, IHeader header) {
	                    	// Each click reads favourites from the activity's SharedPreferences,
	                    	// changes them and saves, so the stored list and _favorite flip
	                    	// together.
	                    	FavoriteManage fm = new FavoriteManage(((IManageFragment)getActivity()).
	                    			getSharedPreferences());
	                    	if(_favorite){
	                    		header.getRightButton().setPressed(false);
	                    		// The favourite key is getClass().toString(), which gives "class
	                    		// com.calbeza.fragments.EntepriseFilesFragment". It must stay
	                    		// equal to the literal passed to addItem below, or contain/remove
	                    		// will not match.
	                    		fm.removeItem(arid, EntepriseFilesFragment.this.getClass().toString());
	                    		Toast.makeText(getActivity(), "取消收藏！", Toast.LENGTH_SHORT).show();
	                    	}else{
	                    		header.getRightButton().setFocusable(true);
		                        // The pressed state is set now and again from a posted task
		                        // through _manage's header, so it is applied once more after the
		                        // current click has been handled.
		                        header.getRightButton().post(new Runnable() {
		                            @Override
		                            public void run() {
		                            	_manage.getHeaderInterface().getRightButton().setPressed(true);
		                            }
		                        });
		                    	header.getRightButton().setPressed(true);
	                    		fm.addItem(arid, title, 
	                    				"class com.calbeza.fragments.EntepriseFilesFragment");
	                    		Toast.makeText(getActivity(), "收藏成功！", Toast.LENGTH_SHORT).show();
	                    	}
	                    	_favorite = !_favorite;
	                    	fm.save();
	                    }
	                });
	 }

    @Override
    public void onStart(){
    	super.onStart();
    	IManageFragment mg = (IManageFragment)getActivity();
    	//如果包含此ARID
    	FavoriteManage fm = new FavoriteManage(((IManageFragment)getActivity()).getSharedPreferences());
    	// The lookup uses the same class-string key as removeItem, so a favourite saved from this
    	// screen shows as pressed when the screen starts.
    	if(fm.contain(arid, this.getClass().toString())){
    		_favorite = true;
    		mg.getHeaderInterface().getRightButton().setPressed(true);
    	}else{
    		_favorite = false;
    	}
    }
    @Override
    public void onDestroyView(){
    	super.onDestroyView();
    	IManageFragment mg = (IManageFragment)getActivity();
		// The header button belongs to the activity, so its pressed state is cleared here;
		// otherwise it would stay lit for the next content fragment.
		mg.getHeaderInterface().getRightButton().setPressed(false);
    }
    
	@Override
	public CharSequence getTitle() {
		return "公司简介";
	}
}

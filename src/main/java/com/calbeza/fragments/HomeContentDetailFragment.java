/*
 * Shows one article in a WebView. onCreateView takes the article id and title from the arguments.
 * initNewsContent requests the article detail through modelArticles while a wait view is shown,
 * and initNewsContentWithData builds the WebView from the response. Inline HTML is rendered
 * against the response's base URL, while an absolute URL is loaded directly. The id, title and
 * class string are exposed through the getFav getters for favorites.
 */
package com.calbeza.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calbeza.interfaces.IFavouriteFragment;
import com.calbeza.model.modelArticles;
import com.calbeza.model.modelBase;
import com.calbeza.trade.client_bjshw.R;
import com.ui.common.waitView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class HomeContentDetailFragment extends IFavouriteFragment  {
	// Bridge exposed to page scripts as "HTMLOUT"; after each page load, the WebViewClient runs a
	// script that sends the page's text here, and it is stored in _webtext.
	class MyJavaScriptInterface 
	{  
	    @JavascriptInterface
	    public void processHTML(String html) 
	    {  
	    	_webtext = html;
	    }  
	   
	}  
	RelativeLayout _currentView = null;
	JSONObject _initcontentData = null;
	boolean _iserror = false;
	
	String _errorMsg = "网络不给力";
	String _title = "";
	String _id = "";
	String content = "";
	String _webtext = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) 
	{
		// The argument is "id,title", split at the first comma so the title may contain commas:
		// "42,Spring, 2" gives id "42" and title "Spring, 2". It must contain a comma, because
		// indexOf returns -1 otherwise and substring throws.
		String params = getArguments().getString("param_key");
		int commaIndex = params.indexOf(",");
		_id = params.substring(0, commaIndex);
		_title = params.substring(commaIndex + 1);
		View view=  inflater.inflate(R.layout.layout_common_relative, container,false);
		_currentView=(RelativeLayout)view;
		initNewsContent(_id);
		return _currentView;
	}
	
	protected void initNewsContent(String id)
	{
		// A null or blank id sends no request and leaves the layout empty.
		if(id== null||id.trim().length()==0)
		{
			return;
		}
		// Posted so the wait view is shown once the layout is attached.
		_currentView.post(new Runnable()
		{
			@Override
			public void run() 
			{
				waitView.show(getActivity(),_currentView);
			}
		});
		JSONStringer js = modelArticles.getArticleDetail(id);
		modelArticles md = new modelArticles(getActivity());
		md.getData(js, new modelBase.dataResult ()
		{
			@Override
			public void onComplete(modelBase model) 
			{
				if(!model.hasError())
				{
					JSONObject data = model.getResult();
					HomeContentDetailFragment.this.initNewsContentWithData(data);
					_initcontentData = data;
				}
				else 
				{
					// When the fragment is detached no toast can be shown, so the error is only
					// recorded in _iserror.
					if(getActivity()!=null)
					{
						Toast.makeText(getActivity(), _errorMsg,Toast.LENGTH_LONG).show();
					}
					else {
						_iserror=true;
					}
				}
				waitView.dismiss();
			}
		});
	}
	public void initNewsContentWithData(JSONObject data) 
	{
		// When the fragment is detached from its activity, it sets state 1 and hands this method,
		// the fragment and the data to _stateref instead of building views without a context.
		if(getActivity()==null) 
		{
			_state = 1;
			try
			{
				_stateref.addState(1,getClass()
						.getMethod("initNewsContentWithData",JSONObject.class),this,data);
			} 
			catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			return;
		}
		// If the posted show has not run yet, isShowing is false, so the dismiss is posted as well
		// and runs after the show in the same queue.
		if(waitView.isShowing())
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
		try 
		{
			String baseurl = data.getString("baseurl");
			if(data.has("result")) 
			{
				String article=data.getString("result");
				JSONTokener jt=new JSONTokener(article);
				JSONObject js=(JSONObject) jt.nextValue();
				content = js.getString("content");
				String url = js.getString("url");
				_currentView.removeAllViews();
				WebView wv= new WebView(getActivity());
				WebSettings webSettings = wv.getSettings();
				wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");  
		        webSettings.setJavaScriptEnabled(true);
				// A relative or empty url means the content is inline HTML, rendered against
				// baseurl, and the header takes the article title; an http or https url is loaded
				// directly and the header keeps its current title.
				if(!url.startsWith("http://") && !url.startsWith("https://"))
				{
					wv.loadDataWithBaseURL(baseurl, content, "text/html", "utf-8", "");
					_manage.getHeaderInterface().setTitle(js.getString("title"));
				}
				else 
				{
					wv.loadUrl(url);
				}
				
				wv.setWebViewClient(new WebViewClient() 
				{
				    @Override
				    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				        // Keeps every followed link inside this WebView.
				        view.loadUrl(url);
				        return true;
				    }
				    
				    @Override
				    public void onPageFinished(WebView view, String url)
				    {
				      // The script calls the "HTMLOUT" name registered above, so the two names
				      // must match.
				      view.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementsByTagName('html')[0].innerText);");  
				    }  
				});
				_currentView.addView(wv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public CharSequence getTitle() {
		// Placeholder title until the inline-content branch sets the article title.
		return "打开中...";
	}
	
	@Override
	public String getFavID() {
		return _id;
	}
	@Override
	public String getFavTitle() {
		return _title;
	}
	// Class.toString() gives "class " plus the full class name, the form FavoriteManage.getItems
	// rebuilds by adding "class " to a getName() value.
	@Override
	public String getFavCategory() {
		return this.getClass().toString();
	}
	
}

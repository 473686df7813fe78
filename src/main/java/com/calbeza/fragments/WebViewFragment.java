/*
 * Shows a web page in a WebView built in code that fills a relative layout; the URL comes from the
 * ARG_WEBURL argument each time the fragment starts. Clicked links load in the same WebView,
 * JavaScript and zoom are on, and a non-blank page title is copied into the host's header as the
 * page loads. The WebView is destroyed with the view.
 */
package com.calbeza.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.calbeza.base.IHideBottomFragment;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.trade.client_bjshw.R;

public class WebViewFragment extends IHideBottomFragment {

	public final static String ARG_WEBURL = "web_url";
	public final static String ARG_SHOWBTN = "show_btn";
	WebView mWv = null;
	/**
	 * True when ARG_SHOWBTN holds any non-null value, whatever its content.
	 */
	boolean _showLhfBtn = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// getArguments() must be non-null, or this throws a NullPointerException.
		if (getArguments().getString(WebViewFragment.ARG_SHOWBTN) != null) {
			this._showLhfBtn = true;
		}
		mWv = new WebView(getActivity());

		mWv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps the navigation in this WebView.
				view.loadUrl(url);
				return true;
			}
		});

		WebSettings webSettings = mWv.getSettings();
		webSettings.setJavaScriptEnabled(true);

		View v = inflater.inflate(R.layout.layout_common_relative, container, false);
		RelativeLayout r = (RelativeLayout) v;
		r.addView(mWv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		return v;
	}

	@Override
	public CharSequence getTitle() {
		return "打开中...";
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void onStart() {
		super.onStart();
		String url = getArguments().getString(ARG_WEBURL);
		// The host activity must implement IManageFragment, or this cast throws.
		final IManageFragment mg = (IManageFragment) getActivity();
		final WebView wv = mWv;
		wv.loadUrl(url);

		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setSupportZoom(true);
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {

				// 用网页标题更新头部标题
				if (view.getTitle() != null && !view.getTitle().trim().equals("")) {
					mg.getHeaderInterface().setTitle(view.getTitle());
				}
			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mWv.destroy();
		// Cleared because onCreateView builds a new WebView for the next view.
		mWv = null;
	}
}

/*
 * Shows a full-screen map under the shared header, with a back button on the left. Because it
 * extends the hide-bottom base, the bottom bar stays hidden while the map shows.
 */
package com.calbeza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.MapView;
import com.calbeza.base.IHideBottomFragment;
import com.calbeza.interfaces.IHeader;
import com.calbeza.struct.TitleButtonState;
import com.calbeza.trade.client_bjshw.R;

/**
 * 地图
 */
public class BaiduMapFragment extends IHideBottomFragment {

	/**
	 * Root of the view. Subclasses call super.onCreateView and then add their own views over the
	 * map through this field.
	 */
	protected RelativeLayout _currentView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_currentView = (RelativeLayout) inflater.inflate(R.layout.layout_common_relative, container, false);
		_currentView.addView(new MapView(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return _currentView;
	}

	@Override
	public CharSequence getTitle() {
		return "地图";
	}

	@Override
	public TitleButtonState getLeftButtonState() {
		// The left button is shown in the return style with no text. Its tap goes through the
		// activity's back handling, so it leaves the map the way the system back key does.
		return new TitleButtonState(true, R.drawable.btn_return_style, "", new IHeader.OnButtonClickListener() {
			@Override
			public void onClick(View v, IHeader header) {
				getActivity().onBackPressed();
			}
		});
	}
}

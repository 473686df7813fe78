/*
 * Shows the map screen with the device's last known position added. The parent first builds the
 * layout that holds the map. Then each enabled location provider is asked in turn, and the first
 * fix found is shown as a white text line over the map. If no provider has a fix, a short toast is
 * shown instead.
 */
package com.calbeza.fragments;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 地图定位: the map with the phone's last known position.
 */
public class BaiduMapCurrentLoctionFragment extends BaiduMapFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			// Only the first provider that has a cached fix is used. Once location is set, the
			// loop still runs but asks no further provider.
			for (String provider : lm.getProviders(true)) {
				if (location == null)
					location = lm.getLastKnownLocation(provider);
			}
		} catch (SecurityException e) {
			// Without location permission, getLastKnownLocation throws SecurityException. Catching
			// it lets the screen still open, and location stays null, so the failure toast shows.
			e.printStackTrace();
		}
		if (location == null) {
			Toast.makeText(getActivity(), "定位失败！", Toast.LENGTH_SHORT).show();
		} else {
			TextView tv = new TextView(getActivity());
			tv.setBackgroundColor(Color.WHITE);
			tv.setText("当前位置：" + location.getLatitude() + "，" + location.getLongitude());
			_currentView.addView(tv);
		}
		return _currentView;
	}

	@Override
	public CharSequence getTitle() {
		return "地图定位";
	}
}

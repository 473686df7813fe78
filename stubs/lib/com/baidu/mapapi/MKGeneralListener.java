/*
 * Stand-in for the Baidu map SDK's MKGeneralListener (the SDK is not served by any registry): how
 * the map engine reports network and key-check results.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}

/*
 * Stand-in for the Baidu map SDK's BMapManager (the SDK and its key service can't be had). The
 * engine starts, but the key check always refuses the key: it reports permission state 300 to the
 * listener, as Baidu does for a wrong key.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public static final int PERMISSION_KEY_REFUSED = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		listener.onGetPermissionState(PERMISSION_KEY_REFUSED);
		return true;
	}

	public void destroy() {
	}
}

package com.calbeza.dataprodiver;

import com.calbeza.activity.ProductsApplication;
import com.calbeza.trade.client_bjshw.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Builds the requests that modelBase posts, and names the server they go to.
 */
public class fetchInfoData {
	/**
	 * The system property that points the app at its server; without it the app asks the server
	 * on this machine.
	 */
	public static final String HOST_PROPERTY = "trade.server";

	public static String getHost() {
		return System.getProperty(HOST_PROPERTY, "http://localhost:8080/");
	}

	/**
	 * One request object: {"action":..., "param":{...} or "...", "module":...}.
	 */
	public static JSONStringer getVerificationJson(String action, HashMap<String, String> param, String module) {
		return request(action, new JSONObject(param), module);
	}

	public static JSONStringer getVerificationJson(String action, String param, String module) {
		return request(action, param, module);
	}

	private static JSONStringer request(String action, Object param, String module) {
		JSONStringer js = new JSONStringer();
		try {
			js.object().key("action").value(action).key("param").value(param)
					.key("module").value(module).endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}

	/**
	 * What the QR code shows until the server has sent its own: the address of the portal.
	 */
	public static String getQrinfo() {
		return getHost();
	}

	public static String getAppName() {
		return ProductsApplication.getInstance().getString(R.string.app_name);
	}
}

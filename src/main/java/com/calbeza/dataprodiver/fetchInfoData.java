package com.calbeza.dataprodiver;

import com.calbeza.activity.ProductsApplication;
import com.calbeza.trade.client_bjshw.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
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
		JSONStringer js = new JSONStringer();
		try {
			js.object().key("action").value(action).key("param").object();
			for (Map.Entry<String, String> e : param.entrySet()) {
				js.key(e.getKey()).value(e.getValue());
			}
			js.endObject().key("module").value(module).endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}

	public static JSONStringer getVerificationJson(String action, String param, String module) {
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

/*
 * Converts response JSON objects that carry success and result keys into a list, a ContentItem or
 * a merged object, and also sets a pull-to-refresh last-updated label, scales sizes by density and
 * draws QR codes into bitmaps. The JSON helpers share one pattern: the result value is read as a
 * string and parsed again, and a missing or empty result yields an empty list, a blank item or
 * null.
 */
package com.calbeza.until;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.struct.ContentItem;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils {

	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	public final static List<JSONObject> jsonObjectToList(JSONObject data) {

		List<JSONObject> list = new ArrayList<JSONObject>();

		try {
			// Only the presence of success is checked, not its value; result must hold a JSON
			// array of objects.
			if (data.has("success") && data.has("result")) {

				String result = data.getString("result");

				if (!StringUtil.emptyJsonString(data.getString("result"))) {

					JSONTokener jsonParser = new JSONTokener(result);

					JSONArray darray = (JSONArray) jsonParser.nextValue();

					for (int i = 0; i < darray.length(); i++) {

						JSONObject item = (JSONObject) darray.get(i);
						list.add(item);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public final static ContentItem jsonObjectToContentItem(JSONObject data) {

		// Returned even when nothing is parsed, so callers get a blank item rather than null; each
		// field is set only if its key is present.
		ContentItem item = new ContentItem();
		try {
			if (data.has("success") && data.has("result")) {

				String result = data.getString("result");

				if (!StringUtil.emptyJsonString(data.getString("result"))) {

					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject p;

					p = (JSONObject) jsonParser.nextValue();

					if (p.has("id"))
						item.setId(p.getString("id"));
					if (p.has("title"))
						item.setTitle(p.getString("title"));
					if (p.has("url"))
						item.setUrl(p.getString("url"));
					if (p.has("content"))
						item.setContent(p.getString("content"));
					if (p.has("baseurl"))
						item.setBaseurl(p.getString("baseurl"));
					if (p.has("createtime"))
						item.setCreatetime(p.getString("createtime"));
					if (p.has("thumb"))
						item.setThumb(p.getString("thumb"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Gives null when result is missing or empty; otherwise the parsed object gains the outer
	 * baseurl, replacing any baseurl it already had.
	 */
	public final static JSONObject jsonObjectDual(JSONObject data) {

		JSONObject p = null;

		try {
			if (data.has("success") && data.has("result")) {

				String result = data.getString("result");
				if (!StringUtil.emptyJsonString(data.getString("result"))) {

					JSONTokener jsonParser = new JSONTokener(result);

					p = (JSONObject) jsonParser.nextValue();

					if (data.has("baseurl"))
						p.put("baseurl", data.get("baseurl"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return p;
	}

	/**
	 * A missing baseurl gives an empty string, which StringUtil.getUrl treats as having no base.
	 */
	public final static String getBaseUrl(JSONObject data) {
		if (data.has("baseurl")) {
			try {
				return data.getString("baseurl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Reads the stored time before writing the new one, so the label shows the previous refresh;
	 * on the first call the default is now, giving a zero-seconds label.
	 */
	public final static void changeUpdateTime(IManageFragment manage,
			PullToRefreshGridView view, String key) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());

		String nowDate = df.format(new java.util.Date());

		String lastTimeString = manage.getSharedPreferences().getString(key,
				nowDate);

		view.getLoadingLayoutProxy().setLastUpdatedLabel(
				"上次更新时间：" + StringUtil.refreshDateFormat(lastTimeString));

		SharedPreferences.Editor editor = manage.getSharedPreferences().edit();
		editor.putString(key, nowDate);
		editor.commit();
	}

	/**
	 * Adds 0.5 before truncating, which rounds non-negative results to nearest: 10 at density 1.5
	 * gives 15, and 3 at 1.33 gives 4.49, truncated to 4.
	 */
	public static int ScaleCoordinate(int x, float density) {
		return (int) (x * density + 0.5);
	}

	public static Bitmap encodeAsBitmap(String contents, int desiredWidth,
			int desiredHeight) {
		BitMatrix result;
		try {
			Hashtable<EncodeHintType, Object> hints = null;
			String encoding = "UTF-8";
			if (encoding != null) {
				hints = new Hashtable<EncodeHintType, Object>();
				hints.put(EncodeHintType.CHARACTER_SET, encoding);
			}
			QRCodeWriter wr = new QRCodeWriter();
			String content = new String(contents.getBytes(), "UTF-8");
			result = wr.encode(content, BarcodeFormat.QR_CODE, desiredWidth,
					desiredHeight, hints);
		} catch (WriterException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		// Sizes the bitmap from the matrix, which the QR writer may make larger than requested
		// when the code needs more room.
		int width = result.getWidth();
		int height = result.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Set cells become opaque black and clear cells opaque white, one bitmap pixel per
				// matrix cell.
				bitmap.setPixel(x, y, result.get(x, y) ? BLACK : WHITE);
			}
		}
		return bitmap;
	}

}

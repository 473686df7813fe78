/*
 * Builds product requests: a paged list by category, one product's details, and a title search.
 */
package com.calbeza.model;

import android.content.Context;

import com.calbeza.dataprodiver.fetchInfoData;

import java.util.HashMap;

import org.json.JSONStringer;

public class modelProduct extends modelBase {
	public modelProduct(Context context) {
		super(context);
	}
	/**
	 * The page number goes out as text; the id is sent as "categoryid".
	 */
	public static JSONStringer getInitAction(String category, int page, String id){
		HashMap <String, String> hm=new HashMap <String, String>();
		hm.put("category", category);
		hm.put("page", String.valueOf(page));
		hm.put("categoryid", id);
		return fetchInfoData.getVerificationJson("get_products", hm, "index");
	}
	public static JSONStringer getInitById(String id){
		// Passes the id string directly, not in a map.
		return fetchInfoData.getVerificationJson("get_product_detail", id, "index");
	}
	
	/**
	 * The search text is sent as the "title" field.
	 */
	public static JSONStringer getSearchCmd(String text){
		HashMap <String, String> hm=new HashMap <String, String>();
		hm.put("title", text);
		return fetchInfoData.getVerificationJson("search_products", hm, "index");
	}
}

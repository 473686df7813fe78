package com.calbeza.model;

import android.content.Context;

import com.calbeza.dataprodiver.fetchInfoData;

import java.util.HashMap;

import org.json.JSONStringer;

public class modelCategory extends modelBase {
	public modelCategory(Context context) {
		super(context);
	}
	/**
	 * subCategory is sent under the "category" key.
	 */
	public static JSONStringer getInitAction(String subCategory){
		HashMap <String, String> hm=new HashMap <String, String>();
		hm.put("category", subCategory);
		return fetchInfoData.getVerificationJson("get_categorys", hm, "");
	}
	
	/**
	 * Here the category's id is sent as "id" to the children action; both pass "" as the third
	 * argument.
	 */
	public static JSONStringer getInitActionById(String id){
		HashMap <String, String> hm=new HashMap <String, String>();
		hm.put("id", id);
		return fetchInfoData.getVerificationJson("get_categorys_children", hm, "");
	}
}

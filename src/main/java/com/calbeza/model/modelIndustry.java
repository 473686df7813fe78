/*
 * Builds the request for the industry image list of a category and subcategory, posted through
 * modelBase.getData.
 */
package com.calbeza.model;

import android.content.Context;

import com.calbeza.dataprodiver.fetchInfoData;

import java.util.HashMap;

import org.json.JSONStringer;

public class modelIndustry extends modelBase {
	public modelIndustry(Context context) {
		super(context);
	}
	public static JSONStringer getInitAction(String subCategory, String category){
		HashMap <String, String> hm=new HashMap <String, String>();
		hm.put("subcategory", subCategory);
		hm.put("category", category);
		return fetchInfoData.getVerificationJson("get_industry_images", hm, "index");
	}
}

/*
 * Builds requests for business listings, one business's details, and the products of a business.
 */
package com.calbeza.model;

import android.content.Context;

import com.calbeza.dataprodiver.fetchInfoData;

import java.util.HashMap;

import org.json.JSONStringer;

public class modelEnterprise extends modelBase {
	public modelEnterprise(Context context) {
		super(context);
	}
	public static JSONStringer getInitById(String id){
		// Sends the id string directly instead of a map.
		return fetchInfoData.getVerificationJson("get_business_detail", id, "");
	}
	public static JSONStringer getProductByEnterpriseId(String enterpriseid, int page){
		HashMap<String, String> hm=new HashMap<String, String>();
		hm.put("enterpriseid", enterpriseid);
		hm.put("page", String.valueOf(page));
		// The page number goes out as text, for example 2 becomes "2".
		return fetchInfoData.getVerificationJson("get_busproducts", hm, "");
	}
	public static JSONStringer getInitAction(String subCategory, int page){
		HashMap <String, String> hm=new HashMap <String, String>();
		hm.put("category", subCategory);
		hm.put("page", String.valueOf(page));
		return fetchInfoData.getVerificationJson("get_business", hm, "");
	}
}

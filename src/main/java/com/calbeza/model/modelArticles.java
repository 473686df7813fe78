/*
 * Builds requests for article lists and for a single article, to be sent through
 * modelBase.getData.
 */
package com.calbeza.model;

import android.content.Context;

import com.calbeza.dataprodiver.fetchInfoData;

import java.util.HashMap;

import org.json.JSONStringer;

public class modelArticles extends modelBase {
	public modelArticles(Context context) {
		super(context);
	}
	/**
	 * The page number goes out as text, for example 3 becomes "3".
	 */
	public static JSONStringer getFetchArticlesAction(String category, String subcategory, int page){
		HashMap <String, String> hm=new HashMap <String, String>();
		hm.put("category", category);
		hm.put("subcategory", subcategory);
		hm.put("page", String.valueOf(page));
		return fetchInfoData.getVerificationJson("get_articles", hm, "index");
	}
	/**
	 * Same parameters as getFetchArticlesAction; only the third argument differs, "withsubtag"
	 * instead of "index".
	 */
	public static JSONStringer getFetchGongQiuArticlesAction(String category, String subcategory, int page){
		HashMap <String, String> hm=new HashMap <String, String>();
		hm.put("category", category);
		hm.put("subcategory", subcategory);
		hm.put("page", String.valueOf(page));
		return fetchInfoData.getVerificationJson("get_articles", hm, "withsubtag");
	}
	/**
	 * Passes the id string itself rather than a map.
	 */
	public static JSONStringer getArticleDetail(String articleid){
		return fetchInfoData.getVerificationJson("get_article_detail", articleid, "index");
	}
}

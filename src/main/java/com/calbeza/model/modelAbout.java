/*
 * Data model for the app's about screen; the static method builds the request and the tag
 * constants name its fields.
 */
package com.calbeza.model;

import android.content.Context;

import com.calbeza.dataprodiver.fetchInfoData;

import org.json.JSONStringer;

public class modelAbout extends modelBase {
	public static final String ABOUT_APP_QRCODE="about.app.qrcode";
	public static final String ABOUT_APP_NAME_TAG="about.app.name";
	public static final String ABOUT_APP_DOWNLOADURL_TAG="about.app.downloadurl";
	public modelAbout(Context context) {
		super(context);
	}
	/**
	 * Sends "" as the parameter, so this request carries no arguments.
	 */
	public static JSONStringer getAboutAction(){
		return fetchInfoData.getVerificationJson("appinfo", "", "index");
	}
}

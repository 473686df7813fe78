/*
 * Shared base of the data models: subclasses build a JSONStringer request, and getData posts it as
 * a UTF-8 JSON body to fetchInfoData.getHost. The reply is parsed into _result, or _error and
 * _errorMsg are set, and then dataResult.onComplete gets this model. Read getResult, hasError and
 * getErrorMsg only inside that callback, since the request is asynchronous.
 */
package com.calbeza.model;

import android.content.Context;

import com.calbeza.dataprodiver.fetchInfoData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class modelBase {
	/**
	 * Not cleared when a later request fails, so a stale object can remain; check hasError first.
	 */
	protected JSONObject _result;
	protected boolean _error;
	protected String _errorMsg;
	protected static final String TEXT_ENCODING="UTF-8";
	/**
	 * The client reaches a reply's handler only through a WeakReference, so a handler that nothing
	 * else holds can be collected before its reply is handled. Each stays here until it finishes.
	 */
	static final HashSet<AsyncHttpResponseHandler> _pending=new HashSet<AsyncHttpResponseHandler>();
	protected void setResult(JSONObject result){
		this._result=result;
	}
	protected void setError(boolean error){
		this._error=error;
	}
	protected void setErrorMsg(String msg){
		this._errorMsg=msg;
	}
	public modelBase(Context context){
		this._currentContext=context;
	}
	public static interface dataResult{
		public void onComplete(modelBase model);
	}
	/**
	 * Every path ends in exactly one onComplete call: empty body, parse result, HTTP failure, or
	 * encoding failure.
	 */
	public void getData(JSONStringer data, final dataResult result){
		AsyncHttpClient client = new AsyncHttpClient();
		try{
			String txt=data.toString();
			ByteArrayEntity entity=new ByteArrayEntity(txt.getBytes(TEXT_ENCODING));
			client.post(this.getContext(),
					fetchInfoData.getHost(),
					entity, "application/json", 
					new AsyncHttpResponseHandler(){
						{
							// Runs as the handler is built, before the request starts, so it is
							// held for the whole call.
							_pending.add(this);
						}
						@Override
						public void onFinish() {
							// Drops the handler once the reply is done, so the set only keeps
							// calls still in progress.
							_pending.remove(this);
						}
						@Override
						public void onSuccess(String response) {
							// A null or all-whitespace body counts as a network error rather than
							// being parsed.
							if (response==null || response.trim().length()==0){
								setError(true);
								setErrorMsg("网络错误");
								result.onComplete(modelBase.this);
								return;
							}
							try{
								JSONTokener jsonParser= new JSONTokener(response);
								setError(false);
								// Throws JSONException if the body is not a JSON object, for
								// example a bare array, which takes the error path below.
								setResult(new JSONObject(jsonParser));
								result.onComplete(modelBase.this);
							} catch (JSONException ex){
								setError(true);
								setErrorMsg(ex.getMessage());
								result.onComplete(modelBase.this);
							}
						}
						@Override
						public void onFailure(Throwable error,
								String content) {
							setError(true);
							setErrorMsg(error.getMessage());
							result.onComplete(modelBase.this);
						}
					});
		} catch (UnsupportedEncodingException ex){
			this.setError(true);
			this.setErrorMsg("系统不支持的编码");
			result.onComplete(this);
		}
	}
	public JSONObject getResult(){
		return this._result;
	}
	public boolean hasError(){
		return this._error;
	}
	public String getErrorMsg(){
		return this._errorMsg;
	}
	Context _currentContext=null;
	public Context getContext(){
		return this._currentContext;
	}
}

/*
 * Base class for request classes. It builds a user-agent from the package's app name, app id and
 * version, joins endpoint URLs from a base address and slash-separated segments, and adds
 * access_token and device to form parameters. getResponseResult and getResponseResultByGet turn a
 * relative API into a full URL, send it, and parse the JSON reply into a bean through
 * JsonMananger. They return null whenever any step throws, so callers must check for null.
 */
package com.bellalia.common.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bellalia.common.AppConfig;
import com.bellalia.common.Cts;
import com.bellalia.common.DCommonSdk;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.Logger;

import java.util.List;

/**
 * Base for request classes; each instance gets its client from BellaliaSyncHttpClient.getInstance
 * and sets the user agent on it when constructed.
 */
public abstract class BaseAction {
	protected Context mContext;
	protected String ContentType = "text/html";
	protected String ContentFileType = "multipart/form-data";
	protected BellaliaSyncHttpClient httpManager;
	protected int pageSize = 20;

	public BaseAction(Context mContext) {
		super();
		this.mContext = mContext;
		httpManager = BellaliaSyncHttpClient.getInstance(mContext);
		httpManager.setUserAgent(getUserAgent(mContext));
	}

	/**
	 * Uses a caller-given prefix in place of the app name and id, giving
	 * "ua/version/http.agent/pad-or-mobile". If the package lookup throws, the stack trace is
	 * printed and no user agent is set on the client.
	 */
	public BaseAction(Context mContext,String ua) {
		super();
		this.mContext = mContext;
		httpManager = BellaliaSyncHttpClient.getInstance(mContext);
		try {
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo info = packageManager.getPackageInfo(
					mContext.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			httpManager.setUserAgent(ua+"/"+info.versionName + "/" + System.getProperty("http.agent")
					+ "/" + (isPad(mContext) ? "pad" : "mobile"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * ua头
	 */
	public static String getUserAgent(Context context) {
		// Returns "" when context is null or when any step throws.
		String ua = "";
		if (context == null) {
			return ua;
		}
		try {

			
			PackageManager packageManager = context.getPackageManager();
			PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

			// For "com.bellalia.dgroupdoctor" at version 3.1 on a phone this gives
			// "DGroupDoctor/3.1/030/android/<model>/<display>/mobile".
			ua =  getAgentInfo(context.getPackageName(),false)+"/"+info.versionName + "/" + getAgentInfo(context.getPackageName(),true)+"/"
					+ "android/" + CommonUtils.getPhoneModel() + "/" + CommonUtils.getBuildDisplay() + "/" + (isPad(context) ? "pad" : "mobile");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ua;
	}
    /**
     * With isid true, returns the app's three-digit id; otherwise returns its name. Packages not
     * listed fall back to DCommonSdk.mAppId or DCommonSdk.reqLabel. For example,
     * ("com.bellalia.medicine", false) gives "DGroupShop". applicationId must not be null, because
     * a switch on a null String throws NullPointerException.
     */
    public static String getAgentInfo(String applicationId, boolean isid){
		String mAppId = null, mAppName = null;
		switch (applicationId) {
			case "com.bellalia.dgrouppatient":
				mAppId = "010";
				mAppName = "DGroupPatient";
				break;
			case "com.bellalia.dgroupdoctornewassistant":
				mAppId = "020";
				mAppName = "DGroupDoctorAssistant";
				break;
			case "com.bellalia.dgroupdoctor":
				mAppId = "030";
				mAppName = "DGroupDoctor";
				break;
			case "com.bellalia.medicalcircle":
				mAppId = "031";
				mAppName = "MedicalCircle";
				break;
			case "com.bellalia.medicine":
				mAppId = "110";
				mAppName = "DGroupShop";
				break;
			case "com.bellalia.dgroupdoctorcompany":
				mAppId = "100";
				mAppName = "dgroupDoctorCompany";
				break;
			case "com.bellalia.androideda":
				mAppId = "105";
				mAppName = "androidEda";
				break;
		}
		return isid ? ( mAppId == null ? DCommonSdk.mAppId : mAppId) : (mAppName == null ? DCommonSdk.reqLabel : mAppName);
	}
	/**
	 * Masks out the screen size bucket and treats large or xlarge as a pad; normal and small count
	 * as mobile.
	 */
	public static boolean isPad(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public <T> T jsonToBean(String result, Class<T> cls) throws HttpException {
		return JsonMananger.jsonToBean(result, cls);
	}

	public <T> List<T> jsonToList(String result, Class<T> cls)
			throws HttpException {
		return JsonMananger.jsonToList(result, cls);
	}

	public String beanTojson(Object object) throws HttpException {
		return JsonMananger.beanToJson(object);
	}

	/**
	 * Each call returns new params holding the current token and device=android; callers add their
	 * own keys to these.
	 */
	public RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		String token = JumpHelper.method.getToken();
		params.put("access_token", token);
		params.put("device", "android");
		return params;
	}

	/**
	 * Returns the params it is given unchanged.
	 */
	public RequestParams getSignParams(RequestParams params) throws HttpException {
		return params;
	}

	protected String getURL(String api){
		return getURL(api, new String[]{});
	}

	/**
	 * The base comes from AppConfig.getEnvi for the current environment, followed by "/" and api.
	 * A slash goes before a segment only when the text does not already end with one. For example,
	 * getURL("user/", "12", "info") gives base + "/user/12/info".
	 */
	protected String getURL(String api, String... params) {
		String url = AppConfig.getEnvi(BellaLiaApplication.getUniqueInstance(),AppConfig.proEnviIp) + "/" + api;
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			for (String s : params) {
				if(!sb.toString().endsWith("/")){
					sb.append("/");
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}
	
	protected String getHealthURL(String api){
		return getHealthURL(api, new String[]{});
	}

	/**
	 * The health base and api are joined with no separator, so api must fit
	 * Cts.HEALTH_API_BASE_URL exactly. Segments are then joined by slashes, as in getURL.
	 */
	protected String getHealthURL(String api, String... params) {
		String url = Cts.HEALTH_API_BASE_URL + api;
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			for (String s : params) {
				if(!sb.toString().endsWith("/")){
					sb.append("/");
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	protected String getQAURL(String api){
		return getQAURL(api, new String[]{});
	}
	
	/**
	 * The QA base and api are joined directly, with no slash, and segments are added the same way.
	 */
	protected String getQAURL(String api, String... params) {
		String url = Cts.QA_API_BASE_URL + api;
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			for (String s : params) {
				if(!sb.toString().endsWith("/")){
					sb.append("/");
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}
	
	protected String getCommonBaseURL(String api){
		return getCommonBaseURL(api, new String[]{});
	}
	
	/**
	 * The common base and api are joined directly, with no slash, and segments follow as in the
	 * methods above.
	 */
	protected String getCommonBaseURL(String api, String... params) {
		String url = Cts.API_COMMON_BASE_URL + api;
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			for (String s : params) {
				if(!sb.toString().endsWith("/")){
					sb.append("/");
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}
	public static String getCommonURL(String api){
		return getCommonURL(api, new String[]{});
	}
	
	/**
	 * An api starting with "http" is kept as given. Otherwise the environment base is put in
	 * front, with "/" added only if api lacks a leading slash, so "a" and "/a" both become base +
	 * "/a". api must not be null.
	 */
	public static String getCommonURL(String api, String... params) {
		StringBuilder sb = new StringBuilder();
		if(!api.startsWith("http")){
			String url = AppConfig.getEnvi(Cts.getContext(),AppConfig.proEnviIp);
			sb.append(url);
			if(!api.startsWith("/")){
				sb.append("/");
			}
		}
		sb.append(api);
		if (params != null) {
			for (String s : params) {
				if(!sb.toString().endsWith("/")){
					sb.append("/");
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}


	protected String getCacheKey(String api) {
		return getCacheKey(api, null);
	}

	/**
	 * The key is the decimal String.hashCode of api plus the params string. It can be negative,
	 * and different requests can share the same key.
	 */
	protected String getCacheKey(String api, RequestParams params) {
		StringBuilder sb = new StringBuilder(api);
		if (params != null) {
			sb.append(params.getParamString());
		}
		return String.valueOf(sb.toString().hashCode());
	}

	/**
	 * Returns true while a network is still connecting too, not only once it has connected.
	 */
	protected boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * A relative api is resolved through getURL before the POST. Any failure in sending or parsing
	 * is logged and yields null.
	 */
	public <T> T getResponseResult(String api, RequestParams params,
								   Class<T> cls) {
		T response = null;
		try {
			if(!api.startsWith("http")){
				api = getURL(api);
			}
			Logger.i("BaseAction", "getResponseResult url = " + api + " params = " + params);
			String json = httpManager.post(mContext, api, params);
			Logger.i("BaseAction", "getResponseResult result = " + json);
			response = jsonToBean(json, cls);
		} catch (Exception ex) {
			Log.e("BaseAction", "getResponseResult: ", ex);
		}
		return response;
	}
	
	/**
	 * Does the same as getResponseResult but sends a GET, and it also returns null on any
	 * exception.
	 */
	public <T> T getResponseResultByGet(String api, RequestParams params,
			Class<T> cls) {
		T response = null;
		try {
			if(!api.startsWith("http")){
				api = getURL(api);
			}
			Logger.i("BaseAction", "getResponseResult url = " + api + " params = " + params);
			String json = httpManager.get(mContext, api,params);
			Logger.i("BaseAction", "getResponseResult result = " + json);
			response = jsonToBean(json, cls);
		} catch (Exception ex) {
			Log.e("BaseAction", "getResponseResult: ", ex);
		}
		return response;
	}
	
}

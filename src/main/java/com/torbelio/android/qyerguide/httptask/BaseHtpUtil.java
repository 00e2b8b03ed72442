/*
 * Supplies static factories for GET, POST and upload request parameters, plus the request signing
 * used by the helpers that extend it. getBaseParams picks the request kind, then copies ra_ query
 * parameters from an optional push link and calls the location hook. Signing joins the endpoint
 * method, the URL-encoded string parameters and the stored app token. It encodes that text with
 * EncryptUtil and sets it, with the raw token, as the QYER-Authorization and QYER-Token headers.
 * It must therefore run after every parameter is added.
 */
package com.torbelio.android.qyerguide.httptask;

import android.net.Uri;
import android.os.Build;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.utils.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;

public class BaseHtpUtil implements HttpApi {
	/**
	 * Request kinds read by getBaseParams; any other value falls back to GET.
	 */
	protected static final int	TYPE_GET		= 0x01;
	protected static final int	TYPE_POST		= 0x02;
	protected static final int	TYPE_UPLOAD		= 0x03;
	
	/**
	 * Signs htp in place and returns the same object. Example: with only ad[uid]=abc added, the
	 * text is "ad-bootstrap:ad", the line separator, "ad%5Buid%5D=abc", then a newline and the
	 * token if one is stored.
	 */
	public static HttpTaskParams groupEncode(HttpTaskParams htp, String method) {
		StringBuffer plainText = new StringBuffer();
		plainText.append(method).append(System.getProperty("line.separator"));
		try {
			addEncodePostData(plainText, htp.getStringParams());
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the trace is printed and signing goes on with the text built so
			// far.
			e.printStackTrace();
		}
		// An empty token is left out of the signed text, but the QYER-Token header below is still
		// set.
		if (!TextUtil.isEmpty(getToken()))
			plainText.append("\n").append(getToken());

		String token = EncryptUtil.encode(plainText.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", token);
		return htp;
	}

	
	
	public static HttpTaskParams getBaseGetParams(String url) {
		return getBaseParams(TYPE_GET, url, null , true);
	}

	public static HttpTaskParams getOpenBaseGetParams(String url) {
		HttpTaskParams htp = getBaseParams(TYPE_GET, url, null, true);
		addOpenBaseParam(htp);
		return htp;
	}
	
	public static HttpTaskParams getBaseGetParams(String url, String pushUrl) {
		return getBaseParams(TYPE_GET, url, pushUrl, true);
	}
	
	public static HttpTaskParams getBaseGetParamsNoLoc(String url) {
		return getBaseParams(TYPE_GET, url, null, false);
	}

	
	
	public static HttpTaskParams getBasePostParams(String url) {
		return getBaseParams(TYPE_POST, url, null, true);
	}

	public static HttpTaskParams getBasePostParams(String url, String pushUrl) {
		return getBaseParams(TYPE_POST, url, pushUrl, true);
	}
	
	public static HttpTaskParams getBasePostParamsNoLoc(String url) {
		return getBaseParams(TYPE_POST, url, null, false);
	}

	
	public static HttpTaskParams getBaseUploadParams(String url) {
		return getBaseParams(TYPE_UPLOAD, url, null, true);
	}
	
	public static HttpTaskParams getBaseUploadParamsNoLoc(String url) {
		return getBaseParams(TYPE_UPLOAD, url, null, false);
	}


	public static HttpTaskParams getOpenBasePostParams(String url) {
		HttpTaskParams htp = getBaseParams(TYPE_POST, url, null, true);
		addOpenBaseParam(htp);
		return htp;
	}
	
	/**
	 * Push parameters are added only for a non-empty pushUrl, and location parameters only when
	 * needLoc is true.
	 */
	public static HttpTaskParams getBaseParams(int type, String url, String pushUrl,
								 boolean needLoc) {
		HttpTaskParams htp=null;
		switch (type) {
		case TYPE_POST:
			htp = HttpTaskParams.newPost(url);
			break;

		case TYPE_UPLOAD:
			htp = HttpTaskParams.newUpload(url);
			break;

		case TYPE_GET:
		default:
			htp = HttpTaskParams.newGet(url);
			break;
		}
		if (!TextUtil.isEmpty(pushUrl))
			addPushParams(htp, pushUrl);
		if (needLoc)
			addLocParams(htp);
		return htp;
	}
	
	/**
	 * The user id is read from the user manager on each call, so it reflects whoever is signed in
	 * when the request is built.
	 */
	protected static void addOpenBaseParam(HttpTaskParams htp) {
		htp.addParam("client_id", "YOUR_CLIENT_ID");
		htp.addParam("client_secret", "YOUR_CLIENT_SECRET");
		htp.addParam("v", "1");
		
		htp.addParam("track_user_id", QaApplication.getUserManager().getUser().getUid());
		htp.addParam("track_deviceid", DEVICE_IMEI);
		htp.addParam("track_app_version", APP_VERSION_NAME);
		htp.addParam("track_app_channel", APP_CHANNEL_NAME);
		htp.addParam("track_device_info", Build.DEVICE);
		htp.addParam("track_os", "Android" + Build.VERSION.RELEASE);
		htp.addParam("app_installtime", APP_INSTALL_TIME);

		// The debug flag is sent only when LogMgr reports debug mode.
		if(LogMgr.isDebug())
			htp.addParam("debug", "yes");
	}
	
	/**
	 * 把推送链接中以 ra_ 开头的参数加入请求
	 */
	public static void addPushParams(final HttpTaskParams htp, String url) {
		// Example: a link ending in ?ra_src=push&id=5 adds only ra_src=push; keys without the ra_
		// prefix are skipped.
		try {
			Uri pushUri = Uri.parse(url);
			Set<String> paramsKeys = pushUri.getQueryParameterNames();
			if(!CollectionUtil.isEmpty(paramsKeys))
			for(String key : paramsKeys){
				if(key != null && key.startsWith("ra_")){
					String value = pushUri.getQueryParameter(key);
					htp.addParam(key, TextUtil.filterNull(value));
				}
			}
		} catch (Exception e) {
			// A failure stops the copying; parameters already added stay, and the error is not
			// rethrown.
			if(LogMgr.isDebug())
				LogMgr.e(BaseHtpUtil.class.getName(), "addPushParams error!!! msg = " + e.getMessage());
		}
	}
	
	protected static void addLocParams(HttpTaskParams htp) {
	}

	/**
	 * Joins pairs in list order as name=value with '&' between them, without URL encoding.
	 */
	protected static void addPostData(final StringBuffer sb, final List<NameValuePair> pList) {
		for (int index = 0; index < pList.size(); index++) {
			final NameValuePair param = pList.get(index);
			if (index != 0)
				sb.append('&');
			sb.append(param.getName());
			sb.append('=');
			sb.append(param.getValue());
		}
	}
	
	/**
	 * Same layout as addPostData, but with UTF-8 URL encoding; name "a b" with value "x&y" becomes
	 * "a+b=x%26y".
	 */
	protected static void addEncodePostData(final StringBuffer sb, final List<NameValuePair> pList) throws UnsupportedEncodingException {
		for (int index = 0; index < pList.size(); index++) {
			final NameValuePair param = pList.get(index);
			if (index != 0)
				sb.append('&');
			sb.append(URLEncoder.encode(param.getName(), "UTF-8"));
			sb.append('=');
			// A null value leaves just "name=" in the text.
			if(param.getValue() != null)
				sb.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
	}

	
	/**
	 * Read on every call, so a token saved later is used by the next request built.
	 */
	public static String getToken(){
		return QaApplication.getCommonPrefs().getAppToken();
	}
	
	/**
	 * The signed text is written by hand, so the time is not URL-encoded and the token is always
	 * appended. Example: cookieTime 12345 signs "device/login\ntime=12345\n" plus the token.
	 */
	public static HttpTaskParams getCookieParams(long cookieTime) {
		HttpTaskParams htp = getBaseGetParams("https://guideapi.travelguide.example/device/login");
		htp.addParam("time", cookieTime+"");

		String plainText = "device/login\n" + "time=" + cookieTime + "\n" + QaApplication.getCommonPrefs().getAppToken();
		String token = EncryptUtil.encode(plainText);
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", token);
		return htp;
		
	}
}

/*
 * Builds signed requests for account settings: sending feedback, sending and checking mobile codes
 * for registration and binding, binding a mobile to a user, and saving the push setting. Each adds
 * its fields, signs the endpoint name, a line separator, the encoded fields, a newline and the
 * token through EncryptUtil.encode, and sends the token and result as headers. Mobile numbers go
 * out as a single field joining the country code and number with a hyphen.
 */
package com.torbelio.android.qyerguide.httptask;

import com.rentalor.http.params.HttpTaskParams;
import com.torbelio.android.qyerguide.utils.EncryptUtil;

import java.io.UnsupportedEncodingException;

public class SettingHttpUtil extends BaseHtpUtil {
	/**
	 * 提交意见反馈
	 * 
	 * @param contact
	 *            联系方式:电话,邮箱
	 */
	public static HttpTaskParams getFeedback(String content, String contact) {
		// Both fields are always added; an empty contact is still sent and signed.
		HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/app-feedback:feedback");
		params.addParam("feedback[content]", content);
		params.addParam("feedback[contact]", contact);

		StringBuffer sb = new StringBuffer();
		sb.append("app-feedback:feedback").append(System.getProperty("line.separator"));
		try {
			addEncodePostData(sb, params.getStringParams());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);
		return params;

	}

	/**
	 * 发送绑定手机验证码 endpoint /profile-mobile-send
	 * 
	 * user[mobile]=国际区号-电话
	 */
	public static HttpTaskParams getBindPhoneCode(String countryCode, String mobile) {
		HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/profile-mobile-send:user");
		// The country code "44" and mobile "7000" give "44-7000"; neither part is checked, so a
		// null part becomes "null" through string concatenation.
		params.addParam("user[mobile]", countryCode + "-" + mobile);

		StringBuffer sb = new StringBuffer();
		sb.append("profile-mobile-send:user").append(System.getProperty("line.separator"));
		try {
			addEncodePostData(sb, params.getStringParams());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);
		return params;
	}

	/**
	 * 绑定手机 endpoint /profile-mobile-bind
	 * 
	 * user[uid]=用户id&user[code]=验证码&user[mobile]=国际区号-电话
	 */
	public static HttpTaskParams getAccountSecurityUpdate(String uid, String countryCode, String mobile, String code) {
		// Formats the mobile the same way as the code-sending request and adds the code and uid;
		// the fields are signed in the order they were added.
		HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/profile-mobile-bind:user");
		params.addParam("user[mobile]", countryCode + "-" + mobile);
		params.addParam("user[code]", code);
		params.addParam("user[uid]", uid);

		StringBuffer sb = new StringBuffer();
		sb.append("profile-mobile-bind:user").append(System.getProperty("line.separator"));
		try {
			addEncodePostData(sb, params.getStringParams());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}

	/**
	 * 给指定手机发送验证码
	 */
	public static HttpTaskParams getVerificationCode(String countryCode, String mobile) {
		// A fixed from_device value goes out with the mobile and is signed with it.
		HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/app-register-mobile-send:user");
		params.addParam("user[mobile]", countryCode + "-" + mobile);
		params.addParam("user[from_device]", "4");

		StringBuffer sb = new StringBuffer();
		sb.append("app-register-mobile-send:user").append(System.getProperty("line.separator"));
		try {
			addEncodePostData(sb, params.getStringParams());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}

	/**
	 * 检查验证码是否正确
	 */
	public static HttpTaskParams getCodeCheck(String countryCode, String mobile, String code) {
		// Uses token[...] keys rather than user[...] to match the endpoint's part after the colon,
		// and sends the mobile in the same hyphenated form.
		HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/app-register-mobile-check:token");
		params.addParam("token[mobile]", countryCode + "-" + mobile);
		params.addParam("token[code]", code);

		StringBuffer sb = new StringBuffer();
		sb.append("app-register-mobile-check:token").append(System.getProperty("line.separator"));
		try {
			addEncodePostData(sb, params.getStringParams());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);
		return params;
	}

	/**
	 * 設置推送
	 */
	public static HttpTaskParams getPostPushStatus(String status) {
		// The status string is sent unchanged as push[data], and no uid goes with it.
		HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/preference-save:push");
		params.addParam("push[data]", status);

		StringBuffer sb = new StringBuffer();
		sb.append("preference-save:push").append(System.getProperty("line.separator"));
		try {
			addEncodePostData(sb, params.getStringParams());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}
}

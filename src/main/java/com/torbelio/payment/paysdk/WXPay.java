/*
 * Launches WeChat payment from an already plain query-string payload and shows a toast when the
 * client cannot pay. It does not decode the payload or post events.
 */
package com.torbelio.payment.paysdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.torbelio.payment.ParamsConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPay {

	public static void pay(Context context, String payInfo) {
		// The app id comes from ParamsConfig, so it must be configured before calling.
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), ParamsConfig.getInstance().wx_app_id);
		wxapi.registerApp(ParamsConfig.getInstance().wx_app_id);
		// The client must be installed and support at least PAY_SUPPORTED_SDK_INT.
		if (wxapi.isWXAppInstalled() && wxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
			String desInfo = payInfo;
			if (desInfo != null) {
				Log.e("WxPayHelper", desInfo);
				// Quotes are stripped and "?" is prefixed so each key=value pair reads as a query
				// parameter.
				Uri desInfoUrl = Uri.parse("?" + desInfo.replaceAll("\"", ""));
				PayReq req = new PayReq();
				req.appId = desInfoUrl.getQueryParameter("appid");
				req.partnerId = desInfoUrl.getQueryParameter("partnerid");
				req.prepayId = desInfoUrl.getQueryParameter("prepayid");
				req.nonceStr = desInfoUrl.getQueryParameter("noncestr");
				req.timeStamp = desInfoUrl.getQueryParameter("timestamp");
				req.packageValue = desInfoUrl.getQueryParameter("package");
				req.sign = desInfoUrl.getQueryParameter("sign");
				wxapi.sendReq(req);
			}
		} else {
			Toast.makeText(context, "没有微信客户端，请选择其他方式支付或者安装微信客户端支付", Toast.LENGTH_SHORT).show();
		}
	}


}

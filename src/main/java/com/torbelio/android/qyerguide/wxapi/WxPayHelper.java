/*
 * Starts WeChat payment for an order and reports progress only through PayEvent posts of type
 * "wxpay" on the default EventBus. pay first checks that the WeChat client is installed and can
 * pay, then asks the server for pay info on the order's first bill. A payable answer posts a start
 * event and goes to wxPay, which decodes the "des" payload into query-string parameters and sends
 * a PayReq through the WeChat SDK. A refusal or request failure posts status 2 with a message, and
 * a missing client posts an event without a status.
 */
package com.torbelio.android.qyerguide.wxapi;

import android.app.Activity;
import android.net.Uri;

import com.rentalor.http.task.HttpTask;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.OrderInfoNew;
import com.torbelio.android.qyerguide.bean.deal.open.OrderPayInfo;
import com.torbelio.android.qyerguide.httptask.deal.PayHtpUtil;
import com.torbelio.payment.paysdk.Base64;
import com.torbelio.android.qyerguide.utils.deal.alipay.event.PayEvent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WxPayHelper {

	public static void pay(final Activity activity, OrderInfoNew orderInfo) {
		if (checkWxInstalled(activity)) {
			HttpTask getPayInfoTask = new HttpTask();
			// orderInfo must hold at least one bill, because only the first bill id is sent.
			getPayInfoTask.setHttpTaskParams(PayHtpUtil.getPayInfoByWxPay(orderInfo.getBills().get(0).getBill_id()));
			getPayInfoTask.setListener(new QyerJsonListener<OrderPayInfo>(OrderPayInfo.class) {

				@Override
				public void onTaskResult(OrderPayInfo result) {
					// An is_payable of "0" means the server refuses payment, and its msg becomes
					// the error text.
					if (result.getIs_payable().equals("0")) {
						postErrorPayEvent(result.getMsg());
					} else {
						// The start event (status 4) is posted before the SDK request, so
						// listeners see it before WeChat opens.
						postStartPayEvent();
						wxPay(activity, result);
					}
				}

				@Override
				public void onTaskFailed(int failedCode, String msg) {
					postErrorPayEvent(msg);
				}
			});
			getPayInfoTask.execute();
		} else {
			ToastUtil.showToast(R.string.toast_wxpay_no_weixin);
			postEmptyEvent();
		}
	}

	private static void wxPay(Activity activity, OrderPayInfo result) {
		String desInfo = decodePayParams(result.getDes());
		if (desInfo == null) {
			postErrorPayEvent("支付信息有误");
		} else {
			LogMgr.e("WxPayHelper", desInfo);
			// Quotes are removed and a "?" is prefixed so Uri can read the pairs as a query, e.g.
			// appid="a1"&sign="s9" becomes ?appid=a1&sign=s9 and getQueryParameter("appid")
			// returns a1.
			Uri desInfoUrl = Uri.parse("?" + desInfo.replaceAll("\"", ""));
			PayReq req = new PayReq();
			req.appId = desInfoUrl.getQueryParameter("appid");
			req.partnerId = desInfoUrl.getQueryParameter("partnerid");
			req.prepayId = desInfoUrl.getQueryParameter("prepayid");
			req.nonceStr = desInfoUrl.getQueryParameter("noncestr");
			req.timeStamp = desInfoUrl.getQueryParameter("timestamp");
			req.packageValue = desInfoUrl.getQueryParameter("package");
			req.sign = desInfoUrl.getQueryParameter("sign");
			// The API is created with the appid taken from the decoded payload.
			IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, req.appId);
			wxapi.sendReq(req);
		}
	}

	private static boolean checkWxInstalled(Activity activity) {
		IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
		return wxapi.isWXAppInstalled() && wxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
	}
	
	// Payload is Base64(uid + Base64(params) + fixed-length suffix)
	private static String decodePayParams(String qyerDes) {
		// Empty or blank input returns "" rather than null, so wxPay does not post an error for
		// it.
		if (TextUtil.isEmptyTrim(qyerDes)) {
			return "";

		} else {
			byte[] result = Base64.decode(qyerDes);
			String desInfo = new String(result);
			// A logged-in user is needed, and only the uid's length matters: with uid "123" the
			// first 3 characters are removed.
			desInfo = desInfo.substring(QaApplication.getUserManager().getUser().getUid().length());
			// The literal is used only for its length, so the last 20 characters are dropped
			// before the inner Base64 decode.
			result = Base64.decode(desInfo.substring(0, desInfo.length() - "f803688bff2e6e6aed3c".length()));
			// A null decode result is returned as null, which wxPay reports as an error.
			return result == null ? null : new String(result);
		}
	}

	private static void postErrorPayEvent(String msg) {
		PayEvent event = new PayEvent();
		event.setPayType("wxpay");
		event.setPayStatus(2);
		event.setMsg(msg);
		EventBus.getDefault().post(event);
	}
	
	private static void postStartPayEvent() {
        PayEvent event = new PayEvent();
        event.setPayType("wxpay");
        event.setPayStatus(4);
        EventBus.getDefault().post(event);
    }
	/**
	 * No status is set, so listeners receive the type alone.
	 */
	private static void postEmptyEvent(){
	    PayEvent event = new PayEvent();
	    event.setPayType("wxpay");
	    EventBus.getDefault().post(event);
	}
}

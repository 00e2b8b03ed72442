/*
 * Singleton entry point for payments. initialize starts JoyHttp, stores the ParamsConfig and
 * creates the payment service. payWithPayID delegates to that service and creates it lazily if
 * needed. handleWxPayCallBack and release use the service without creating it, so initialize or a
 * payment must come first.
 */
package com.torbelio.payment;

import android.app.Activity;
import android.content.Context;

import com.ixletro.http.JoyHttp;
import com.torbelio.payment.callback.QYPayCallBack;
import com.torbelio.payment.paysdk.PayChannel;
import com.torbelio.payment.service.QYPaymentService;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class QYPay {

	private static QYPay defaultInstance;

	private QYPaymentService paymentService;

	public static QYPay getDefaultInstance() {
		if (defaultInstance == null) {
			synchronized (QYPay.class) {
				if (defaultInstance == null) {
					defaultInstance = new QYPay();
				}
			}
		}
		return defaultInstance;
	}

	public void initialize(Context context, ParamsConfig paramsConfig) {
		JoyHttp.initialize(context, true);
		ParamsConfig.setParams(paramsConfig);
		paymentService = new QYPaymentService(context.getApplicationContext());
	}

	public void release() {
		paymentService.release();
		JoyHttp.shutDown();
	}

	public void payWithPayID(Activity activity, String oauthToken, String userId, String orderId, String payID,
			PayChannel payChannel, QYPayCallBack callBack) {
		if (paymentService == null) {
			// The application context is used so the service does not hold on to the activity.
			paymentService = new QYPaymentService(activity.getApplicationContext());
		}
		paymentService.pay(activity, oauthToken, userId, orderId, payID, payChannel, callBack);

	}

	public void handleWxPayCallBack(BaseResp resp) {
		paymentService.hanldeWxPayCallBack(resp);
	}

}

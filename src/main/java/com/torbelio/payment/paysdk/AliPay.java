/*
 * Signs an Alipay order string and returns an Observable that runs the blocking PayTask on an IO
 * thread. The PayResult is delivered on the main thread. Nothing is paid until the Observable is
 * subscribed.
 */
package com.torbelio.payment.paysdk;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.torbelio.payment.ParamsConfig;
import com.torbelio.payment.bean.PayResult;

import java.net.URLEncoder;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AliPay {

	public static Observable<PayResult> pay(final Activity activity, String orderInfo) {
		Observable<PayResult> payObservable = null;
		try {
			// Parameters are appended in the order partner, sign, sign_type, e.g.
			// a="1"&partner="P"&sign="<encoded>"&sign_type="RSA". The signature covers everything
			// up to and including partner.
			orderInfo += "&partner=\"" + ParamsConfig.getInstance().default_partner + "\"";

			String sign = Rsa.sign(orderInfo, ParamsConfig.getInstance().private_key);
			sign = URLEncoder.encode(sign, "UTF-8");
			orderInfo += "&sign=\"" + sign + "\"&" + getSignType();
			final String payInfo = orderInfo;
			payObservable = Observable.just(payInfo)
					.observeOn(Schedulers.io())
					.flatMap(new Func1<String, Observable<PayResult>>() {
						@Override
						public Observable<PayResult> call(String s) {
							PayTask alipay = new PayTask(activity);
							// payV2 blocks until Alipay returns, which is why it runs after the
							// switch to Schedulers.io().
							Map<String, String> result = alipay.payV2(payInfo, true);
							return Observable.just(new PayResult(result));
						}
					})
					.observeOn(AndroidSchedulers.mainThread());
		} catch (Exception e) {
			e.printStackTrace();
			// Any signing or encoding failure yields an Observable that emits null, so subscribers
			// must handle a null result.
			payObservable = Observable.just(null);
		}
		return payObservable;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}

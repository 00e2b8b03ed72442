/*
 * Runs an Alipay payment. It fetches the bill's encoded pay parameters from the server, decodes
 * them, runs the blocking SDK call on a worker thread and passes the result string to the caller's
 * handler. Progress and failures along the way are posted as PayEvent objects on the default
 * EventBus.
 */
package com.torbelio.android.qyerguide.utils.deal.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.rentalor.http.task.HttpTask;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.bean.deal.open.OrderPayInfo;
import com.torbelio.android.qyerguide.httptask.deal.PayHtpUtil;
import com.torbelio.android.qyerguide.utils.deal.alipay.event.PayEvent;
import com.torbelio.payment.paysdk.Base64;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 支付宝支付：向服务器取账单的支付参数，调起支付宝，结果串以 what 1 发给 handler
 */
public class AlipayHelper {

	public static void doPay(final Activity activity, String billId, final Handler handler) {
		HttpTask getPayInfoTask = new HttpTask();
		getPayInfoTask.setHttpTaskParams(PayHtpUtil.getPayInfoByAlipay(billId));
		getPayInfoTask.setListener(new QyerJsonListener<OrderPayInfo>(OrderPayInfo.class) {

			@Override
			public void onTaskResult(OrderPayInfo result) {
				// An is_payable of "0" ends the flow with status 2 and the server's own message.
				// Any other value, including null, goes on to decoding.
				if ("0".equals(result.getIs_payable())) {
					postPayEvent(2, result.getMsg());
				} else {
					String payInfo = decodePayParams(result.getDes());
					// Null comes back when the inner Base64 decode fails.
					if (payInfo == null) {
						postPayEvent(2, "支付信息有误");
					} else {
						// Status 4 is posted before the SDK call starts.
						postPayEvent(4, null);
						pay(activity, payInfo, handler);
					}
				}
			}

			@Override
			public void onTaskFailed(int failedCode, String msg) {
				// Request failures are reported with status 2 and the task's message.
				postPayEvent(2, msg);
			}
		});
		getPayInfoTask.execute();
	}

	/**
	 * 支付宝的支付调用会阻塞，放在子线程里
	 */
	private static void pay(final Activity activity, final String payInfo, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
				// Rebuilds the raw "key={value};..." form that Result splits and parses.
				String rawResult = "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo")
						+ "};result={" + result.get("result") + "}";
				// The message is handled on the handler's own looper, not on this worker thread.
				handler.obtainMessage(1, rawResult).sendToTarget();
			}
		}.start();
	}

	// 与微信支付相同：Base64(uid + Base64(params) + 固定长度的后缀)
	private static String decodePayParams(String qyerDes) {
		if (TextUtil.isEmptyTrim(qyerDes)) {
			return "";
		}
		String desInfo = new String(Base64.decode(qyerDes));
		// Drops as many leading characters as the current user's uid has; a uid of "123" removes
		// the first three.
		desInfo = desInfo.substring(QaApplication.getUserManager().getUser().getUid().length());
		// A trailing piece as long as the constant is cut off before the inner decode.
		byte[] result = Base64.decode(desInfo.substring(0, desInfo.length() - "f803688bff2e6e6aed3c".length()));
		return result == null ? null : new String(result);
	}

	private static void postPayEvent(int payStatus, String msg) {
		PayEvent event = new PayEvent();
		event.setPayType("alipay");
		event.setPayStatus(payStatus);
		event.setMsg(msg);
		EventBus.getDefault().post(event);
	}
}

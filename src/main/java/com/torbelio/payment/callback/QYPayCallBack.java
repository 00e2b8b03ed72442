package com.torbelio.payment.callback;

/**
 * 支付流程的回调，由 CallBackHandler 转发
 */
public interface QYPayCallBack {

	/** 开始请求支付信息 */
	void onStart();

	/** 支付信息已取到，即将调起支付 */
	void onPrepareToPay();

	void onCancel();

	void onError(String errMsg);

	/** 支付成功且服务器已校验 */
	void onSuccess();
}

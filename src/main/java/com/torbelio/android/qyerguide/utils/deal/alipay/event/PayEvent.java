package com.torbelio.android.qyerguide.utils.deal.alipay.event;

/**
 * 支付结果事件，经 EventBus 发给支付页。
 * payStatus：1 成功，2 失败，3 超时，4 已调起支付，5 取消；0 只收起加载框
 */
public class PayEvent {

	private String payType;
	private int payStatus;
	private String msg;

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}

/*
 * Keeps only the resultStatus entry of the result map; a missing key leaves it null.
 */
package com.torbelio.payment.bean;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果，resultStatus 为 9000 表示支付成功
 */
public class PayResult {

	private String resultStatus;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
	}

	public String getResultStatus() {
		return resultStatus;
	}
}

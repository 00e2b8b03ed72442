/*
 * Splits an Alipay result string on semicolons and keeps the values of the resultStatus and result
 * items.
 */
package com.torbelio.android.qyerguide.utils.deal.alipay;

/**
 * 解析支付宝返回的结果串，形如 resultStatus={9000};memo={};result={...}
 */
public class Result {

	private String resultStatus;
	private String result;

	public Result(String rawResult) {
		for (String item : rawResult.split(";")) {
			// "resultStatus" is tested first because it also starts with "result" and would
			// otherwise be taken for that item.
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			}
		}
	}

	private static String getValue(String content, String key) {
		String prefix = key + "={";
		// For "result={abc}" the value is "abc"; using lastIndexOf keeps any inner braces.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}

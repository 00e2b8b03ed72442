/*
 * Thin wrapper over android.util.Base64: encoded text has no line breaks, and malformed input
 * decodes to null instead of throwing.
 */
package com.torbelio.payment.paysdk;

/**
 * Base64 编解码，支付参数和签名共用
 */
public class Base64 {

	/**
	 * @return 编码后的文本，不换行
	 */
	public static String encode(byte[] binaryData) {
		return android.util.Base64.encodeToString(binaryData, android.util.Base64.NO_WRAP);
	}

	/**
	 * @return 解码后的字节，文本不是合法的 Base64 时返回 null
	 */
	public static byte[] decode(String encoded) {
		try {
			return android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}

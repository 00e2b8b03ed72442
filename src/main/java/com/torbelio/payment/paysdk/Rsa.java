/*
 * Signs order text with SHA1WithRSA. The Base64 PKCS8 private key is decoded and parsed, the
 * content's UTF-8 bytes are signed, and the signature is returned Base64-encoded.
 */
package com.torbelio.payment.paysdk;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：SHA1WithRSA
 */
public class Rsa {

	/**
	 * @param content    待签名的订单信息
	 * @param privateKey Base64 编码的 PKCS8 商户私钥
	 * @return Base64 编码的签名
	 */
	public static String sign(String content, String privateKey) throws GeneralSecurityException {
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(key);
		// A fixed UTF-8 charset keeps the signature independent of the device's default charset.
		signature.update(content.getBytes(java.nio.charset.Charset.forName("UTF-8")));
		return Base64.encode(signature.sign());
	}
}

/*
 * Turns a text into its MD5 digest as lowercase hex.
 */
package com.torbelio.android.qyerguide.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：QYER-Authorization 头是签名原文的 MD5（UTF-8，小写十六进制）
 */
public class EncryptUtil {

	public static String encode(String plainText) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Hashes the UTF-8 bytes, so the same text always gives the same 16-byte digest; a
			// null plainText throws NullPointerException here.
			byte[] digest = md5.digest(plainText.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Writes two hex digits per byte, high nibble first; the & 0xf mask drops sign
				// extension, so 16 bytes always give 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

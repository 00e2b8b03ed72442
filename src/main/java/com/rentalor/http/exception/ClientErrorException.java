/*
 * Checked exception carrying the HTTP status code of a client-error response; HttpTask maps it to
 * FAILED_CLIENT_ERROR.
 */
package com.rentalor.http.exception;

/**
 * 服务器返回4xx状态码
 */
public class ClientErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mStatusCode;

	public ClientErrorException(int statusCode) {
		super("http client error: " + statusCode);
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}

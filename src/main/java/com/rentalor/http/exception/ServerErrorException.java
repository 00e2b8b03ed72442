/*
 * Checked exception carrying the HTTP status code of a server-error response; HttpTask maps it to
 * FAILED_SERVER_ERROR.
 */
package com.rentalor.http.exception;

/**
 * 服务器返回5xx状态码
 */
public class ServerErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mStatusCode;

	public ServerErrorException(int statusCode) {
		super("http server error: " + statusCode);
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}

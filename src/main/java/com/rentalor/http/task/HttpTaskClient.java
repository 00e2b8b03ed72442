package com.rentalor.http.task;

import com.rentalor.http.exception.ClientErrorException;
import com.rentalor.http.exception.ServerErrorException;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * 基于Apache HttpClient的请求执行者，状态码>=400时抛出对应异常。
 */
public class HttpTaskClient {

	private final CloseableHttpClient mHttpClient;
	private final CookieStore mCookieStore = new BasicCookieStore();

	private HttpTaskClient(int timeoutMillis) {
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(timeoutMillis)
				.setConnectionRequestTimeout(timeoutMillis)
				.setSocketTimeout(timeoutMillis)
				.build();
		mHttpClient = HttpClientBuilder.create()
				.setMaxConnPerRoute(10)
				.setMaxConnTotal(20)
				.setDefaultRequestConfig(config)
				.setDefaultCookieStore(mCookieStore)
				.build();
	}

	/**
	 * @param timeoutMillis
	 *            连接及读取的超时
	 */
	public static HttpTaskClient newDefaultHttpClient(int timeoutMillis) {
		return new HttpTaskClient(timeoutMillis);
	}

	/**
	 * 执行请求，请求地址先经{@link HttpTaskUtil#redirect(String)}改写
	 */
	public HttpResponse executeHttpResponse(HttpUriRequest request) throws IOException, ServerErrorException,
			ClientErrorException {
		if (request instanceof HttpRequestBase && request.getURI() != null) {
			String url = request.getURI().toString();
			String target = HttpTaskUtil.redirect(url);
			if (!target.equals(url)) {
				((HttpRequestBase) request).setURI(URI.create(target));
			}
		}
		HttpResponse response = mHttpClient.execute(request);
		int status = response.getStatusLine().getStatusCode();
		if (status >= 400) {
			EntityUtils.consumeQuietly(response.getEntity());
			if (status >= 500) {
				throw new ServerErrorException(status);
			}
			throw new ClientErrorException(status);
		}
		return response;
	}

	public HttpEntity executeHttpEntity(HttpUriRequest request) throws IOException, ServerErrorException,
			ClientErrorException {
		return executeHttpResponse(request).getEntity();
	}

	/**
	 * 清除请求中保存的cookie
	 */
	public void clearCookies() {
		mCookieStore.clear();
	}

	public void shutdown() {
		try {
			mHttpClient.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

package com.rentalor.http.task;

import com.rentalor.http.exception.ClientErrorException;
import com.rentalor.http.exception.ServerErrorException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 基于Apache HttpClient的请求执行者，状态码>=400时抛出对应异常。
 * <p>
 * https使用自带的{@link TlsSocketFactory}而非HttpClient的SSLConnectionSocketFactory：
 * 后者在初始化时引用的org.apache.http.conn.ssl类在Android框架中另有旧版，加载即失败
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
		PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new TlsSocketFactory())
						.build());
		connManager.setDefaultMaxPerRoute(10);
		connManager.setMaxTotal(20);
		mHttpClient = HttpClientBuilder.create()
				.setConnectionManager(connManager)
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

	/**
	 * 用系统默认的SSLSocketFactory建立TLS连接，并按HTTPS规则校验主机名
	 */
	private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket sock = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				sock.bind(localAddress);
			}
			sock.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
					.createSocket(socket, target, port, true);
			SSLParameters params = sslSocket.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			sslSocket.setSSLParameters(params);
			sslSocket.startHandshake();
			return sslSocket;
		}
	}
}

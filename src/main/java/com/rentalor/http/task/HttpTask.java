/*
 * Runs one HTTP request or cache read per instance on a shared cached thread pool and reports the
 * outcome on the main thread through an HttpTaskStringListener. execute marks the task running,
 * calls onTaskPre on the caller's thread and submits doInBackground. That method reads the cache
 * or sends the request through the shared client, lets the listener parse the text, and posts
 * either success or a failure code. The volatile flags are shared by the caller, the worker and
 * the main thread: finish marks the task finished on the main thread unless abort did so first,
 * and then no result callback runs. A task runs at most once.
 */
package com.rentalor.http.task;

import android.os.Handler;
import android.os.Looper;

import com.rentalor.http.exception.ClientErrorException;
import com.rentalor.http.exception.ServerErrorException;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.listener.HttpTaskStringListener;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Http任务：在工作线程请求并由监听器解析，结果在主线程回调。
 * <p>
 * 回调顺序：onTaskPre(调用execute的线程) → onTaskResponse(工作线程) → onTaskSaveCache(工作线程，
 * 返回true时写缓存) → onTaskSuccess 或 onTaskFailed(主线程)；abort时只回调onTaskAbort。
 * 只读缓存的任务读取本请求的缓存文件交给监听器解析，没有缓存时以{@link #FAILED_CACHE_NONE}失败。
 * 
 * @param <T>
 *            结果类型(仅供调用处标注)
 * @param <P>
 *            进度类型(未使用)
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpTask<T, P> {

	/** 未知错误 */
	public static final int FAILED_UNKNOWN = -1;
	/** 只读缓存的任务没有缓存 */
	public static final int FAILED_CACHE_NONE = -2;
	/** 服务器返回4xx */
	public static final int FAILED_CLIENT_ERROR = -3;
	/** 没有网络或连不上服务器 */
	public static final int FAILED_NETWORK_DISABLE = -4;
	/** 网络超时 */
	public static final int FAILED_NETWORK_TIMEOUT = -5;
	/** 服务器返回5xx */
	public static final int FAILED_SERVER_ERROR = -6;
	/** 没有请求参数 */
	public static final int FAILED_PARAMS_NULL = -7;
	/** 返回数据解析失败，与QyerJsonListener的-9一致 */
	public static final int FAILED_PARSE = -9;

	// 20 seconds, handed to the shared client when it is first created.
	private static final int TIMEOUT_MILLIS = 20 * 1000;
	// A cached pool gives each task an idle or new thread, with no cap on how many requests run at
	// once.
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
	// Created lazily in getmHttpTaskClient and shared by every task.
	private static HttpTaskClient sHttpTaskClient;

	private HttpTaskParams mHttpTaskParams;
	// Built in setHttpTaskParams and filled just before sending; kept in a field so abort can
	// cancel it from another thread.
	private HttpRequestBase mHttpUriRequest;
	// Volatile because invalidateListener may clear it on one thread while the worker or main
	// thread reads it; readers copy it into a local once.
	private volatile HttpTaskStringListener mListener;
	private boolean mCacheOnly;
	private volatile boolean mRunning;
	private volatile boolean mFinished;
	private volatile boolean mAborted;

	public HttpTask() {
	}

	public HttpTask(HttpTaskParams params) {
		setHttpTaskParams(params);
	}

	/**
	 * 共用的请求执行者
	 */
	public static synchronized HttpTaskClient getmHttpTaskClient() {
		// synchronized makes the lazy creation happen once even when two workers arrive together.
		if (sHttpTaskClient == null) {
			sHttpTaskClient = HttpTaskClient.newDefaultHttpClient(TIMEOUT_MILLIS);
		}
		return sHttpTaskClient;
	}

	/**
	 * 设置参数，同时按请求方式建好对应的HttpGet或HttpPost
	 */
	public void setHttpTaskParams(HttpTaskParams params) {
		mHttpTaskParams = params;
		if (params == null) {
			mHttpUriRequest = null;
		} else {
			// Any method other than GET, upload included, gets an HttpPost.
			mHttpUriRequest = params.isGet() ? new HttpGet() : new HttpPost();
		}
	}

	public HttpUriRequest getmHttpUriRequest() {
		return mHttpUriRequest;
	}

	public void setListener(HttpTaskStringListener listener) {
		mListener = listener;
	}

	/**
	 * 之后不再回调监听器
	 */
	public void invalidateListener() {
		mListener = null;
	}

	public void setCacheOnly(boolean cacheOnly) {
		mCacheOnly = cacheOnly;
	}

	public boolean isRunning() {
		return mRunning;
	}

	/**
	 * 已回调结果或已取消
	 */
	public boolean isFinished() {
		return mFinished;
	}

	/**
	 * 开始任务，正在运行或已结束的任务不再执行
	 */
	public void execute() {
		// A second call while running, or after a result or abort, is ignored.
		if (mRunning || mFinished) {
			return;
		}
		mRunning = true;
		HttpTaskStringListener listener = mListener;
		if (listener != null) {
			// onTaskPre runs synchronously on the calling thread before the work is queued.
			listener.onTaskPre();
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					doInBackground();
				} catch (Throwable t) {
					// 监听器、缓存读写或请求库出错时也要结束任务
					postFailed(FAILED_UNKNOWN);
				}
			}
		});
	}

	/**
	 * 取消任务：中断请求并回调onTaskAbort，之后不再回调结果
	 */
	public void abort() {
		// Only a running task can be aborted, and only once; a task that has not been executed
		// ignores this.
		if (!mRunning || mAborted) {
			return;
		}
		mAborted = true;
		// The flags are set before the request is aborted, so the worker sees mAborted and drops
		// the resulting exception, and finish drops any result already posted.
		mRunning = false;
		mFinished = true;
		if (mHttpUriRequest != null) {
			mHttpUriRequest.abort();
		}
		HttpTaskStringListener listener = mListener;
		if (listener != null) {
			// onTaskAbort runs on whichever thread called abort.
			listener.onTaskAbort();
		}
	}

	private void doInBackground() {
		HttpTaskParams params = mHttpTaskParams;
		// Without params there is nothing to send or read, yet the task still finishes through
		// onTaskFailed.
		if (params == null) {
			postFailed(FAILED_PARAMS_NULL);
			return;
		}
		String content;
		if (mCacheOnly) {
			// Cache-only tasks never use the network and never write the cache.
			content = HttpTaskUtil.readCache(params);
			if (content == null) {
				postFailed(FAILED_CACHE_NONE);
				return;
			}
		} else {
			try {
				content = request(params);
			} catch (Exception e) {
				// After abort the exception is not reported, because abort has already ended the
				// task.
				if (!mAborted) {
					if (LogMgr.isDebug()) {
						LogMgr.w("HttpTask", params.getUrl() + " failed: " + e);
					}
					postFailed(getFailedCode(e));
				}
				return;
			}
		}
		// An abort during the request or cache read stops the task here, before the listener
		// parses anything.
		if (mAborted) {
			return;
		}

		Object result;
		HttpTaskStringListener listener = mListener;
		try {
			// Without a listener the result is null and success is still posted, which finishes
			// the task.
			result = listener == null ? null : listener.onTaskResponse(content);
		} catch (Exception e) {
			if (LogMgr.isDebug()) {
				LogMgr.w("HttpTask", "onTaskResponse error: " + e);
			}
			postFailed(FAILED_PARSE);
			return;
		}
		// The raw response text is cached, not the parsed result, and only after parsing succeeded
		// and the listener approved.
		if (!mCacheOnly && listener != null && listener.onTaskSaveCache(result)) {
			HttpTaskUtil.writeCache(params, content);
		}
		postSuccess(result);
	}

	private String request(HttpTaskParams params) throws Exception {
		if (params.isGet()) {
			HttpTaskUtil.setParamsByGetRequest((HttpGet) mHttpUriRequest, params.getUrl(),
					params.getStringParams(), params.getHeaders());
		} else {
			HttpTaskUtil.setParamsByPostRequest((HttpPost) mHttpUriRequest, params.getUrl(),
					params.getStringParams(), params.getHeaders());
		}
		HttpEntity entity = getmHttpTaskClient().executeHttpEntity(mHttpUriRequest);
		// A response without an entity is passed on as an empty string.
		return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
	}

	private int getFailedCode(Exception e) {
		// Timeouts are checked first, so they are never reported as no network; after that, if the
		// device reports no network, even a 4xx or 5xx exception maps to FAILED_NETWORK_DISABLE.
		if (e instanceof InterruptedIOException) {
			// 含SocketTimeoutException及ConnectTimeoutException
			return FAILED_NETWORK_TIMEOUT;
		} else if (e instanceof UnknownHostException || e instanceof ConnectException
				|| DeviceUtil.isNetworkDisable()) {
			return FAILED_NETWORK_DISABLE;
		} else if (e instanceof ServerErrorException) {
			return FAILED_SERVER_ERROR;
		} else if (e instanceof ClientErrorException) {
			return FAILED_CLIENT_ERROR;
		}
		return FAILED_UNKNOWN;
	}

	private void postSuccess(final Object result) {
		// A Handler on the main looper delivers the result to the UI thread, since the worker
		// thread has no looper of its own.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// finish runs on the main thread just before the callback, so a listener that
				// checks isFinished there sees true.
				HttpTaskStringListener listener = finish();
				if (listener != null) {
					listener.onTaskSuccess(result);
				}
			}
		});
	}

	private void postFailed(final int failedCode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				HttpTaskStringListener listener = finish();
				if (listener != null) {
					listener.onTaskFailed(failedCode);
				}
			}
		});
	}

	/**
	 * 主线程中结束任务，已取消时返回null
	 */
	private HttpTaskStringListener finish() {
		// abort may run after a result was posted; in that case the callback is dropped and the
		// flags abort set are kept.
		if (mAborted) {
			return null;
		}
		mRunning = false;
		mFinished = true;
		// The listener is read when the result is delivered, so one cleared by invalidateListener
		// after the post gets no callback.
		return mListener;
	}
}

/*
 * Volley queue that can also run a request as an RxJava Observable. launchRefreshOnly does nothing
 * until subscription. At that point it disables caching, installs a listener that forwards one
 * result or one error to the subscriber, and only then adds the request to the queue.
 */
package com.ixletro.http.volley;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import rx.Observable;
import rx.Subscriber;

/**
 * 请求队列，把请求包装为Observable发出
 */
public class RetroRequestQueue extends RequestQueue {

	public RetroRequestQueue(RetroCache cache, Network network) {
		super(cache, network);
	}

	/**
	 * 按{@link RequestMode#REFRESH_ONLY}只从网络取，订阅时才加入队列；结果在主线程发出
	 */
	public <T> Observable<T> launchRefreshOnly(final ObjectRequest<T> request) {
		return Observable.create(new Observable.OnSubscribe<T>() {
			@Override
			public void call(final Subscriber<? super T> subscriber) {
				// These settings are applied on each subscription. If the same request object is
				// subscribed twice, the second listener replaces the first.
				request.setShouldCache(false);
				request.setListener(new ObjectResponseListener<T>() {
					@Override
					public void onSuccess(Object seq, T response) {
						// When the subscriber has already unsubscribed, the result is dropped. The
						// request itself is not cancelled by unsubscribing.
						if (!subscriber.isUnsubscribed()) {
							subscriber.onNext(response);
							subscriber.onCompleted();
						}
					}

					@Override
					public void onError(Object seq, VolleyError error) {
						if (!subscriber.isUnsubscribed()) {
							subscriber.onError(error);
						}
					}
				});
				// Adding the request inside call is what makes the network request lazy: nothing
				// is sent until someone subscribes.
				add(request);
			}
		});
	}
}

package com.torbelio.android.qyerguide.share.util;

/**
 * 分享结果回调
 */
public interface ShareListener {

	void onSuccess();

	/**
	 * @param errorCode -1 无网络，-2 超时，其它为分享失败
	 */
	void onFailed(int errorCode);
}

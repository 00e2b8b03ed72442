package com.rentalor.http.task.listener;

/**
 * Http任务的监听器。onTaskPre在execute的线程调用，onTaskResponse在工作线程解析，
 * 其余回调在主线程
 * 
 * @param <R>
 *            网络返回的原始数据类型
 * @param <T>
 *            解析后的结果类型
 */
public interface HttpTaskListener<R, T> {

	void onTaskPre();

	/**
	 * 工作线程中把返回数据解析为结果，抛出异常时任务以解析失败结束
	 */
	T onTaskResponse(R response) throws Exception;

	void onTaskSuccess(T result);

	void onTaskFailed(int failedCode);

	void onTaskAbort();
}

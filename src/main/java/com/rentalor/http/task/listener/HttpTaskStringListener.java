package com.rentalor.http.task.listener;

/**
 * Http任务对应的监听器，返回数据就是string 对应的具体处理结果
 * 
 * @param <T>
 *            任务返回具体结果的类型
 */
public interface HttpTaskStringListener<T> extends HttpTaskListener<String, T> {
    /**
     * Called with the parsed result. When no listener was given, the widget's wrapper returns
     * false without calling it.
     */
    boolean onTaskSaveCache(T result);
}

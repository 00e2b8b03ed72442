/*
 * Wraps a swipe-refresh widget so that a pull gesture leads to an HTTP request. The widget
 * registers itself as the layout's refresh listener and ignores any outside listener. A pull
 * reaches onRefresh, which forwards to the OnSwipeRefreshListener only when no task is running;
 * that listener then calls startSwipeRefresh. startSwipeRefresh builds an HttpTask whose callbacks
 * pass through to the caller's listener and, on success or failure, hide the spinner and clear
 * mHttpTask. Here "refreshing" means mHttpTask is non-null and running, not that the spinner is
 * showing.
 */
package com.rentalor.plugin;

import android.app.Activity;
import android.view.View;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.HttpTask;
import com.rentalor.http.task.listener.HttpTaskStringListener;
import com.rentalor.view.swiperefresh.SwipeRefreshLayout;

/**
 * 控件：用来全局使用 SwipeRefresh,内部同时集成了Http功能
 * <p>
 * 下拉后执行具体的Http请求的方式：在外部给控件设置一个OnSwipeRefreshListener,
 * 在onSwipeRefresh()方法中，使用执行startSwipeRefresh()，下拉，然后自动执行Http请求
 * 
 */

public class ExSwipeRefreshHttpWidget extends ExSwipeRefreshWidget implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Non-null from startSwipeRefresh until the task succeeds or fails, or until stopSwipeRefresh
     * clears it.
     */
    private HttpTask mHttpTask;// 下拉刷新任务

    public ExSwipeRefreshHttpWidget(Activity activity, View contentView) {
        super(activity, contentView);
    }

    @Override
    protected final void onInitView(View contentView, Object... params) {
        super.onInitView(contentView, params);
        // Calls the parent directly because this class's own setOnRefreshListener does nothing;
        // since onInitView is final, subclasses cannot skip this wiring.
        super.setOnRefreshListener(this);
    }

    // ///////////////////////////////////////////////////////
    // 下拉刷新部分代码
    private OnSwipeRefreshListener mOnSwipeRefreshLisn;

    /**
     * 公共部件不接受外部设置的 SwipeRefresh 刷新监听事件，调用被忽略
     */
    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
    }

    @Override
    public void setSwipeRefreshEnable(boolean refreshEnable) {
        super.setSwipeRefreshEnable(refreshEnable);
        // Disabling also aborts any running task and hides the spinner.
        if (false == refreshEnable) {
            stopSwipeRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // A second pull while a task is running is dropped, so duplicate requests are not started.
        if (null != mOnSwipeRefreshLisn && false == isSwipeRefreshing()) {
            mOnSwipeRefreshLisn.onSwipeRefresh();
        }
    }

    /**
     * 关闭刷新控件
     */
    public void stopSwipeRefresh() {
        // The task's onTaskAbort callback does not hide the spinner, so it is hidden here after
        // the abort.
        abortSwipeRefreshingIfRunning();
        setRefreshing(false);
    }

    /**
     * 执行下拉Http请求<br>
     * 
     * 1：如果允许下拉刷新 2：如果下拉刷新未处于执行中， 会同时执行下拉刷新 会接着执行Http请求
     * 
     * @param httpParams
     *            Http请求参数
     * @param lisn
     *            listener
     * @return 是否开始执行请求
     */
    public <T> boolean startSwipeRefresh(HttpTaskParams httpParams, final HttpTaskStringListener<T> lisn) {
        // Returns false, and calls none of the listener's methods, when refresh is disabled or a
        // task is already running.
        if (isSwipeRefreshEnable() && false == isSwipeRefreshing()) {
            mHttpTask = new HttpTask(httpParams);
            // 设置任务执行前 执行过程 执行结果
            mHttpTask.setListener(new HttpTaskStringListener<T>() {

                @Override
                public void onTaskPre() {
                    if (null != lisn) {
                        lisn.onTaskPre();
                    }
                }

                @Override
                public T onTaskResponse(String responseString) throws Exception {
                    // With a null listener the result is null and onTaskSaveCache returns false.
                    return null == lisn ? null : lisn.onTaskResponse(responseString);
                }

                @Override
                public boolean onTaskSaveCache(T result) {
                    return null == lisn ? false : lisn.onTaskSaveCache(result);
                }

                @Override
                public void onTaskSuccess(T result) {
                    if (null != lisn) {
                        lisn.onTaskSuccess(result);
                    }
                    // Hiding the spinner and clearing the task lets the next startSwipeRefresh
                    // pass its running check.
                    setRefreshing(false);
                    mHttpTask = null;

                }

                @Override
                public void onTaskFailed(int errCode) {
                    if (null != lisn) {
                        lisn.onTaskFailed(errCode);
                    }
                    setRefreshing(false);
                    mHttpTask = null;
                }

                @Override
                public void onTaskAbort() {
                    // An abort leaves the spinner and mHttpTask as they are; stopSwipeRefresh
                    // resets both.
                    if (null != lisn) {
                        lisn.onTaskAbort();
                    }
                }

            });

            // 开始执行任务
            mHttpTask.execute();
            // After a pull the layout is already spinning; when called directly from code, this
            // starts the spinner.
            if (false == getSwipeRefreshView().isRefreshing()) {// 只有当刷新状态还未开始时，主动开始刷新！！
                setRefreshing(true);// 效果：转圈
            }
            return true;
        }

        return false;
    }

    private void abortSwipeRefreshingIfRunning() {
        // Because isSwipeRefreshing checks for null, mHttpTask is non-null when abort is called.
        if (isSwipeRefreshing()) {
            mHttpTask.abort();
        }
        mHttpTask = null;
    }

    /**
     * 下拉刷新对应的Http请求是否在执行中
     * 
     */
    @Override
    public boolean isSwipeRefreshing() {
        // A task that has finished but not yet been cleared counts as not refreshing.
        return null != mHttpTask && mHttpTask.isRunning();
    }

    public interface OnSwipeRefreshListener {
        public void onSwipeRefresh();
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener listener) {
        this.mOnSwipeRefreshLisn = listener;
    }

}

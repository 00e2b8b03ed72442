/*
 * Drives an activity's loading, content, disabled and failed views from one HttpTask at a time,
 * held in mHttpTask. Each start checks that no task is running, builds the task from
 * getHttpParamsOnFrameExecute and attaches one of three inner listeners. Their callbacks call the
 * switch hooks, which in turn call the abstract show/hide methods and invalidateContent. The cache
 * flow runs a cache-only task first and may chain a network task from inside its callback, passing
 * on whether the cached content was valid. Callbacks that end a flow invalidate the task's
 * listener and null mHttpTask so the next start is accepted.
 */
package com.torbelio.android.lib.activity;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.HttpTask;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.lib.httptask.QyerResponse;

/**
 * 针对http结构化页面的FragmentActivity框架，与{@link QyerHttpFrameActivity}相同，统一处理加载、刷新、缓存及回调
 * 
 * 网络刷新的页面框架如下：
 * <ul>
 * <li>1. 实现{@link #showLoading()}及{@link #hideLoading()}来定义加载显示及隐藏逻辑</li>
 * <li>2. 实现{@link #showFailed(int, String)}及{@link #hideFailed()}来定义失败页面的显示及隐藏逻辑</li>
 * <li>3. 实现{@link #showContent()}及{@link #hideContent()}来定义内容页面的显示及隐藏逻辑</li>
 * <li>4. 实现{@link #showContentDisable()}及{@link #hideContentDisable()}来定义内容不可用时的显示逻辑</li>
 * <li>5. 实现{@link #invalidateContent(Object)}来根据结果刷新内容并返回内容是否有效</li>
 * <li>6. 如果业务需要，重写{@link #onFrameSaveCache(QyerResponse)}来定义成功后是否需要缓存</li>
 * <li>7. 实现{@link #getHttpParamsOnFrameExecute(Object...)}来提供任务参数及数据解析类型</li>
 * <li>8. 通过调用{@link #executeFrameRefresh(Object...)}或{@link #executeFrameRefreshAndCache(Object...)}开始加载</li>
 * </ul>
 * 
 * 先加载本地缓存的页面框架如下：
 * <ul>
 * <li>1. 调用{@link #executeFrameCache(Object...)}只加载本地缓存，
 * 或调用{@link #executeFrameCacheAndRefresh(Object...)}加载本地缓存后再刷新网络</li>
 * <li>2. 可重写{@link #switchLoadingOnFrameCache()}、{@link #switchContentOnFrameCache(Object, boolean)}及
 * {@link #switchFailedOnFrameCache(int, String, boolean)}来定义缓存加载过程中的界面切换</li>
 * <li>3. 可重写{@link #onInterceptCacheRefreshStart(boolean)}来决定缓存加载后是否跳过网络刷新</li>
 * <li>4. 可重写{@link #switchLoadingOnFrameCacheRefresh(boolean)}、
 * {@link #switchContentOnFrameCacheRefresh(Object, boolean)}及
 * {@link #switchFailedOnFrameCacheRefresh(int, String, boolean)}来定义网络刷新过程中的界面切换</li>
 * </ul>
 * 
 * @param <T>
 *            任务的返回值
 */
public abstract class QyerHttpFrameFragmentActivity<T> extends QyerFragmentActivity {

    /**
     * Cache mode of the last start: cacheEnable for plain refreshes, and true for both cache
     * stages. It is not reset when a task ends.
     */
    private boolean mFrameIsNeedCache;
    /**
     * Single task slot. It is set before execute, replaced when the cache stage chains the network
     * stage, and nulled when a flow ends or is aborted.
     */
    private HttpTask     mHttpTask;

    /**
     * Activity结束时取消正在运行的任务
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Activity.isFinishing is false for an ordinary pause, so only an activity that is being
        // finished cancels its task.
        if (isFinishing()) {
            abortFrameHttpTaskIfRunning();
        }
    }

    /**
     * 取消当前框架内正在运行的任务
     */
    protected void abortFrameHttpTaskIfRunning() {
        // Does nothing for a null or no-longer-running task. Otherwise the listener is invalidated
        // after abort, as on every completion path, before the slot is cleared.
        if (mHttpTask != null && mHttpTask.isRunning()) {
            mHttpTask.abort();
            mHttpTask.invalidateListener();
            mHttpTask = null;
        }
    }

    /**
     * 当前框架内任务是否在进行
     * 
     * @return
     */
    protected boolean isFrameHttpTaskRunning() {
        return mHttpTask != null && mHttpTask.isRunning();
    }

    /* ============== frame刷新  start ============== */
    protected boolean executeFrameRefresh(Object... obj) {
        return frameRefresh(false, obj);
    }

    protected boolean executeFrameRefreshAndCache(Object... obj) {
        // Like executeFrameRefresh, but a finished response is offered to onFrameSaveCache, which
        // by default saves only non-null successful responses.
        return frameRefresh(true, obj);
    }

    /**
     * 执行网络刷新任务，若已有任务在运行则不执行并返回false
     * 
     * @param cacheEnable
     *            成功后是否按{@link #onFrameSaveCache(QyerResponse)}保存缓存
     * @param params
     *            任务参数，交由{@link #getHttpParamsOnFrameExecute(Object...)}封装
     */
    private boolean frameRefresh(boolean cacheEnable, Object... params) {
        // Rejects the call before getHttpParamsOnFrameExecute runs, so a repeat call during
        // loading builds nothing and changes no view.
        if (isFrameHttpTaskRunning()) {
            return false;
        }

        HttpFrameParams frameParams;
        frameParams = getHttpParamsOnFrameExecute(params);
        mFrameIsNeedCache = cacheEnable;
        // A null HttpFrameParams still starts a task, with null task params and a null parse
        // class.
        if (frameParams == null) {
            mHttpTask = new HttpTask(null);
            mHttpTask.setListener(new FrameRefreshListener(null, cacheEnable));
        } else {
            mHttpTask = new HttpTask(frameParams.params);
            mHttpTask.setListener(new FrameRefreshListener(frameParams.clazz, cacheEnable));
        }

        // Every callback dereferences mHttpTask, so it must be assigned before execute.
        mHttpTask.execute();
        return true;
    }

    /**
     * Hides the other three states first, so only loading remains whatever was on screen.
     */
    protected void switchLoadingOnFrameRefresh() {
        hideContent();
        hideContentDisable();
        hideFailed();
        showLoading();
    }
    
    //根据结果是否有效显示内容或不可用状态
    protected void switchContentOnFrameRefresh(T result) {
        hideLoading();
        boolean can = invalidateContent(result);
        if (can) {
            showContent();
        } else {
            showContentDisable();
        }
    }

    /**
     * Content, disabled and failed views were hidden when loading began in
     * switchLoadingOnFrameRefresh, so only loading is hidden here before the failed view.
     */
    protected void switchFailedOnFrameRefresh(int failedCode, String errorMsg) {
        hideLoading();
        showFailed(failedCode, errorMsg);
    }

    /* ============== frame刷新  end ============== */

    /* ============== frame缓存  start ============== */
    protected boolean executeFrameCache(Object... params) {
        return frameCache(false, params);
    }

    protected boolean executeFrameCacheAndRefresh(Object... params) {
        // The network stage follows by default, since onInterceptCacheRefreshStart returns false
        // unless overridden.
        return frameCache(true, params);
    }

    /**
     * 只读取本地缓存的任务，若已有任务在运行则不执行并返回false
     * <p>
     * 1. cacheRefresh=false,只加载缓存
     * 2. cacheRefresh=true,加载缓存后再刷新网络(除非{@link #onInterceptCacheRefreshStart(boolean)}返回true)
     * 
     * @param cacheRefresh
     *            缓存加载后是否刷新网络
     * @param params
     *            任务参数，交由{@link #getHttpParamsOnFrameExecute(Object...)}封装
     */
    private boolean frameCache(boolean cacheRefresh, Object... params) {
        if (isFrameHttpTaskRunning()) {
            return false;
        }

        HttpFrameParams frameParams;
        frameParams = getHttpParamsOnFrameExecute(params);
        mFrameIsNeedCache = true;
        if (frameParams == null) {
            mHttpTask = new HttpTask(null);
            // With null frame params the listener keeps null params, so a chained network stage is
            // built with null params too.
            mHttpTask.setListener(new FrameCacheListener(null, null, cacheRefresh));
        } else {
            mHttpTask = new HttpTask(frameParams.params);
            mHttpTask.setListener(new FrameCacheListener(frameParams.params, frameParams.clazz, cacheRefresh));
        }

        // Only this first task is cache-only. The network stage is a new HttpTask from
        // startFrameCacheRefresh, which does not set this flag.
        mHttpTask.setCacheOnly(true);
        mHttpTask.execute();
        return true;
    }

    protected void switchLoadingOnFrameCache() {
        hideContent();
        hideContentDisable();
        hideFailed();
        showLoading();
    }

    /**
     * 缓存无效且需要刷新时不改变UI,返回缓存内容是否有效
     * 
     * @param cacheRefresh
     * @return
     */
    protected boolean switchContentOnFrameCache(T result, boolean cacheRefresh) {
        boolean isContentValid;
        isContentValid = invalidateContent(result);
        if (isContentValid) {
            hideLoading();
            showContent();
        } else {
            // An invalid cache with a network stage pending leaves loading up. For example, with
            // cacheRefresh=true and invalidateContent false, this returns false with no view
            // change, and the network result later hides loading.
            if (!cacheRefresh) {
                hideLoading();
                showContentDisable();
            }
        }
        return isContentValid;
    }

    protected void switchFailedOnFrameCache(int failedCode, String msg, boolean cacheRefresh) {
        // 如果需要刷新，则不处理
        if (!cacheRefresh) {
            // A cache-only read that fails ends on the disabled view, not the failed view.
            hideLoading();
            showContentDisable();
        }
    }

    /**
     * 返回true则不进行网络刷新,false则继续刷新网络
     * 
     * @param cacheValid
     * @return
     */
    protected boolean onInterceptCacheRefreshStart(boolean cacheValid) {
        // cacheValid is false after any cache failure. Returning true here routes to
        // switchContentOnFrameCacheRefreshIntercept instead of startFrameCacheRefresh.
        return false;
    }

    protected void switchContentOnFrameCacheRefreshIntercept(boolean cacheValid) {
        // With a valid cache the content is already visible. An invalid one left loading up, which
        // is replaced here by the disabled view.
        if (!cacheValid) {
            hideLoading();
            showContentDisable();
        }
    }

    private void startFrameCacheRefresh(HttpTaskParams param, Class<?> clazz, boolean cacheValid) {
        // Runs inside FrameCacheListener's callback and replaces mHttpTask with the network task,
        // which FrameCacheRefreshListener clears when it ends.
        mFrameIsNeedCache = true;
        mHttpTask = new HttpTask(param);
        mHttpTask.setListener(new FrameCacheRefreshListener(clazz, cacheValid));
        mHttpTask.execute();
    }

    protected void switchLoadingOnFrameCacheRefresh(boolean isCacheValid) {
        // Empty by default: a valid cache stays visible, and an invalid cache keeps the loading
        // view left by the cache stage.
        ;
    }

    /**
     * 网络刷新成功后更新界面
     */
    protected void switchContentOnFrameCacheRefresh(T result, boolean cacheValid) {

        if (cacheValid) {// 已显示有效缓存,新数据无效时才切换
            // A valid new result needs no view call, because invalidateContent has already updated
            // the content that is on screen.
            if (!invalidateContent(result)) {
                hideContent();
                showContentDisable();
            }

        } else {// 缓存无效,仍在loading
            hideLoading();
            if (invalidateContent(result)) {
                showContent();
            } else {
                showContentDisable();
            }
        }
    }

    /**
     * 已显示有效缓存时，则不改变UI
     */
    protected void switchFailedOnFrameCacheRefresh(int failedCode, String msg, boolean cacheEnable) {
        // 缓存有效，则不处理
        if (!cacheEnable) {
            // For example, if the cache read failed (so cacheValid is false) and the network also
            // failed, loading gives way to the failed view with the network code and message.
            hideLoading();
            showFailed(failedCode, msg);
        }
    }

    /* ============== frame缓存  end ============== */

    protected abstract HttpFrameParams getHttpParamsOnFrameExecute(Object... params);

    protected abstract void showLoading();

    protected abstract void hideLoading();

    protected abstract void showContentDisable();

    protected abstract void hideContentDisable();

    protected abstract void showFailed(int failedCode, String errorMsg);

    protected abstract void hideFailed();

    protected abstract void showContent();

    protected abstract void hideContent();

    /**
     * Used by every content switch to update views from result. Its boolean picks the content view
     * or the disabled view.
     */
    protected abstract boolean invalidateContent(T result);

    /**
     * 成功后是否需要做缓存操作，默认在响应成功时缓存，如需改变则重写该方法
     * 
     * @param resp
     * @return
     */
    protected boolean onFrameSaveCache(QyerResponse<T> resp) {
        return resp != null && resp.isSuccess();
    }

    protected boolean isFrameNeedCache() {
        // Reads the flag of the latest start, e.g. true throughout both stages of
        // executeFrameCacheAndRefresh.
        return mFrameIsNeedCache;
    }

    // 缓存加载后进行网络刷新的监听
    private final class FrameCacheRefreshListener extends QyerJsonListener<T> {

        /**
         * Whether the cache stage showed valid content. It picks the UI branch for both result and
         * failure.
         */
        private boolean mCacheEnable;

        public FrameCacheRefreshListener(Class<?> clazz, boolean cacheValid) {
            super(clazz);
            mCacheEnable = cacheValid;
        }

        @Override
        public void onTaskPre() {
            switchLoadingOnFrameCacheRefresh(mCacheEnable);
        }

        @Override
        public void onTaskResult(T t) {
            switchContentOnFrameCacheRefresh(t, mCacheEnable);
            mHttpTask.invalidateListener();
            mHttpTask = null;
        }

        @Override
        public boolean onTaskSaveCache(QyerResponse<T> resp) {
            // The network stage of the cache flow always defers to onFrameSaveCache, whatever
            // mCacheEnable holds.
            return QyerHttpFrameFragmentActivity.this.onFrameSaveCache(resp);
        }

        @Override
        public void onTaskFailed(int failedCode, String msg) {
            switchFailedOnFrameCacheRefresh(failedCode, msg, mCacheEnable);
            mHttpTask.invalidateListener();
            mHttpTask = null;
        }
    }

    private final class FrameCacheListener extends QyerJsonListener<T> {

        /**
         * Kept so the chained network stage reuses the same task params. It is null when
         * getHttpParamsOnFrameExecute returned null.
         */
        private HttpTaskParams mParams;
        private boolean mCacheRefresh;

        private FrameCacheListener(HttpTaskParams params, Class<?> clazz, boolean cacheRefresh) {
            super(clazz);
            mParams = params;
            mCacheRefresh = cacheRefresh;
        }

        @Override
        public void onTaskPre() {
            switchLoadingOnFrameCache();
        }

        @Override
        public void onTaskResult(T t) {
            boolean cacheValid;

            cacheValid = switchContentOnFrameCache(t, mCacheRefresh);
            if (mCacheRefresh) {
                // With defaults and a valid cache: content is shown,
                // onInterceptCacheRefreshStart(true) returns false, and the network stage starts
                // carrying cacheValid true.
                if (onInterceptCacheRefreshStart(cacheValid)) {
                    switchContentOnFrameCacheRefreshIntercept(cacheValid);
                    mHttpTask.invalidateListener();
                    mHttpTask = null;
                } else {
                    // No clearing on this branch, because startFrameCacheRefresh has just put the
                    // new task in mHttpTask.
                    startFrameCacheRefresh(mParams, mClazz, cacheValid);
                }
            } else {
                mHttpTask.invalidateListener();
                mHttpTask = null;
            }
        }

        @Override
        public void onTaskFailed(int failedCode, String msg) {
            boolean cacheValid;
            // A failed cache read counts as an invalid cache and then follows the same branches as
            // an invalid cached result.
            cacheValid = false;
            switchFailedOnFrameCache(failedCode, msg, mCacheRefresh);
            if (mCacheRefresh) {
                if (onInterceptCacheRefreshStart(cacheValid)) {
                    switchContentOnFrameCacheRefreshIntercept(cacheValid);
                    mHttpTask.invalidateListener();
                    mHttpTask = null;
                } else {
                    startFrameCacheRefresh(mParams, mClazz, cacheValid);
                }
            } else {
                mHttpTask.invalidateListener();
                mHttpTask = null;
            }
        }
    }

    private final class FrameRefreshListener extends QyerJsonListener<T> {

        private boolean mSaveCache;

        public FrameRefreshListener(Class<?> clazz, boolean needCache) {
            super(clazz);
            mSaveCache = needCache;
        }

        @Override
        public void onTaskPre() {
            switchLoadingOnFrameRefresh();
        }

        @Override
        public void onTaskResult(T t) {
            switchContentOnFrameRefresh(t);
            mHttpTask.invalidateListener();
            mHttpTask = null;
        }

        @Override
        public boolean onTaskSaveCache(QyerResponse<T> resp) {
            // When false, the save decision is left to QyerJsonListener's default instead of
            // onFrameSaveCache.
            return mSaveCache ? onFrameSaveCache(resp) : super.onTaskSaveCache(resp);
        }

        @Override
        public void onTaskFailed(int failedCode, String msg) {
            switchFailedOnFrameRefresh(failedCode, msg);
            mHttpTask.invalidateListener();
            mHttpTask = null;
        }
    }
}

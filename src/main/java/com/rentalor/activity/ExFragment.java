/*
 * Base fragment whose onCreateView returns an empty FrameLayout. A subclass later fills it with
 * setFragmentContentView, which then runs initData and initContentView. findViewById searches only
 * that content view. HttpTasks are kept one per what and aborted in onDestroy.
 */
package com.rentalor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.HttpTask;
import com.rentalor.http.task.listener.HttpTaskStringListener;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;

/**
 * Fragment基类
 * <ul>
 * <li>onCreateView返回一个空的根布局，子类（一般在onActivityCreated中）调用setFragmentContentView放入内容，
 * 随后依次调用{@link #initData()}、{@link #initContentView()}</li>
 * <li>按what管理的Http任务，Fragment销毁时取消</li>
 * </ul>
 */
public abstract class ExFragment extends Fragment {

    /**
     * Null until onCreateView; setFragmentContentView needs it set.
     */
    private FrameLayout mRootView;
    /**
     * Null until setFragmentContentView, so findViewById returns null before then.
     */
    private View mContentView;
    private SparseArray<HttpTask> mHttpTasks = new SparseArray<HttpTask>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root starts empty, so the fragment shows nothing until content is set.
        mRootView = new FrameLayout(getActivity());
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tasks are aborted in onDestroy rather than onDestroyView, so they outlive a recreated
        // view.
        abortAllHttpTask();
    }

    protected void setFragmentContentView(int layoutResID) {
        // Inflating against mRootView without attaching gives the layout FrameLayout params; the
        // next call adds it.
        setFragmentContentView(getActivity().getLayoutInflater().inflate(layoutResID, mRootView, false));
    }

    protected void setFragmentContentView(View view) {
        mContentView = view;
        // Any earlier content is removed, so each call replaces the view and runs both hooks
        // again.
        mRootView.removeAllViews();
        mRootView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        initData();
        initContentView();
    }

    /** 初始化数据，setFragmentContentView后首先调用 */
    protected abstract void initData();

    /** 初始化内容视图，在initData之后调用 */
    protected abstract void initContentView();

    public View findViewById(int id) {
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    /**
     * 作为ViewPager的页面时，选中状态变化由所在界面通知，需要时重写
     */
    public void onViewPageSelectChanged(boolean selected) {
    }

    public boolean isActivityFinishing() {
        // Also true while the fragment is detached and getActivity returns null.
        return getActivity() == null || getActivity().isFinishing();
    }

    /* ============== Http任务 ============== */

    /**
     * 执行Http任务，同一what正在运行的任务先取消
     */
    public void executeHttpTask(int what, HttpTaskParams params, HttpTaskStringListener<?> lisn) {
        // The old task under this what is aborted and its listener invalidated before the new task
        // takes the slot.
        abortHttpTask(what);
        HttpTask task = new HttpTask(params);
        task.setListener(lisn);
        mHttpTasks.put(what, task);
        task.execute();
    }

    public void abortHttpTask(int what) {
        HttpTask task = mHttpTasks.get(what);
        // A finished task is not aborted, but its listener is still invalidated and its entry
        // removed.
        if (task != null) {
            if (task.isRunning()) {
                task.abort();
            }
            task.invalidateListener();
            mHttpTasks.remove(what);
        }
    }

    private void abortAllHttpTask() {
        while (mHttpTasks.size() > 0) {
            // Index 0 is read each time because abortHttpTask removes that entry; the loop ends
            // once the array is empty.
            abortHttpTask(mHttpTasks.keyAt(0));
        }
    }

    /* ============== 工具 ============== */

    public void showToast(int strResId) {
        ToastUtil.showToast(strResId);
    }

    public void showToast(String text) {
        ToastUtil.showToast(text);
    }

    public void showView(View v) {
        ViewUtil.showView(v);
    }

    protected String simpleTag() {
        return getClass().getSimpleName();
    }
}

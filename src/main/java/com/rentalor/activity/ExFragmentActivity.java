/*
 * Base FragmentActivity that puts every content view under an ExDecorView title bar and then runs
 * initData, initTitleView and initContentView in that order. It adds title builders, swipe-back,
 * status bar flags and HttpTasks keyed by an int what. Title methods work only after
 * setContentView has created the bar. executeHttpTaskCache runs a cache-only task first and then,
 * under the same what, a network task. Every task still in the map is aborted in onDestroy.
 */
package com.rentalor.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.HttpTask;
import com.rentalor.http.task.listener.HttpTaskStringListener;
import com.rentalor.lib.R;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.ExDecorView;
import com.rentalor.view.swipebacklayout.SwipeBackActivityBase;
import com.rentalor.view.swipebacklayout.SwipeBackLayout;

/**
 * FragmentActivity基类，与{@link ExActivity}相同，另有添加Fragment及先读缓存再刷新的Http任务
 * <ul>
 * <li>setContentView时把内容放在标题栏{@link ExDecorView}之下，随后依次调用
 * {@link #initData()}、{@link #initTitleView()}、{@link #initContentView()}</li>
 * <li>标题栏的添加方法、右滑返回、状态栏颜色</li>
 * <li>按what管理的Http任务，界面销毁时取消</li>
 * </ul>
 */
public abstract class ExFragmentActivity extends FragmentActivity implements SwipeBackActivityBase {

    /** 标题栏高度(dp) */
    private static final int TITLE_HEIGHT_DP = 48;

    /**
     * Null until setContentView builds it.
     */
    private RelativeLayout mExDecorView;
    private ExDecorView mTitleView;
    /** 标题栏是否被使用过；initTitleView中未使用则先隐藏，之后首次使用时再显示 */
    private boolean mTitleViewUsed;
    /**
     * True only while the bar is hidden because initTitleView did not use it. useTitleView clears
     * the flag and shows the bar.
     */
    private boolean mTitleViewAutoGone;
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Holds at most one task per what. Finished tasks stay until they are aborted or replaced.
     */
    private SparseArray<HttpTask> mHttpTasks = new SparseArray<HttpTask>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 默认关闭右滑返回，界面通过setSwipeBackEnable(true)开启
        mSwipeBackLayout = new SwipeBackLayout(this);
        // Created in onCreate so subclasses can enable the gesture before onPostCreate attaches
        // the layout.
        mSwipeBackLayout.setEnableGesture(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        abortAllHttpTask();
    }

    @Override
    public void setContentView(int layoutResID) {
        // A null parent is fine here because the root's params are replaced by contentLp.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    /**
     * 内容放在标题栏之下：根视图为RelativeLayout，标题栏id为ex_decor_view_title
     */
    @Override
    public void setContentView(View view) {
        // Each call builds a new root and title bar, dropping title views added earlier.
        mExDecorView = new RelativeLayout(this);
        mTitleView = new ExDecorView(this);
        // The id lets contentLp's BELOW rule place the content under the bar.
        mTitleView.setId(R.id.ex_decor_view_title);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(TITLE_HEIGHT_DP));
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mExDecorView.addView(mTitleView, titleLp);
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLp.addRule(RelativeLayout.BELOW, R.id.ex_decor_view_title);
        mExDecorView.addView(view, contentLp);
        super.setContentView(mExDecorView);
        // The hooks run after super.setContentView, so views can be found inside them.
        initData();
        initTitleView();
        // If initTitleView made no title call through useTitleView, the bar is hidden but can come
        // back on first later use.
        if (!mTitleViewUsed) {
            mTitleViewAutoGone = true;
            mTitleView.setVisibility(View.GONE);
        }
        initContentView();
    }

    /** 初始化数据，setContentView后首先调用 */
    protected abstract void initData();

    /** 初始化标题栏，在initData之后调用 */
    protected abstract void initTitleView();

    /** 初始化内容视图，在initTitleView之后调用 */
    protected abstract void initContentView();

    /** 带标题栏的根视图 */
    public RelativeLayout getExDecorView() {
        return mExDecorView;
    }

    /* ============== 标题栏 ============== */

    public LinearLayout getTitleView() {
        return useTitleView();
    }

    /**
     * Every public title method passes through here, so any of them, including getTitleView, shows
     * an auto-hidden bar.
     */
    private ExDecorView useTitleView() {
        mTitleViewUsed = true;
        if (mTitleViewAutoGone) {
            mTitleViewAutoGone = false;
            mTitleView.setVisibility(View.VISIBLE);
        }
        return mTitleView;
    }

    public void setTitleViewBackground(int resId) {
        getTitleView().setBackgroundResource(resId);
    }

    /** 返回按钮，点击时按返回键处理 */
    public ImageView addTitleLeftBackView() {
        return addTitleLeftBackView(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public ImageView addTitleLeftBackView(View.OnClickListener lisn) {
        return useTitleView().addTitleLeftImageViewBack(lisn);
    }

    public TextView addTitleMiddleTextView(String text) {
        TextView tv = newTitleTextView(text, 18);
        tv.setGravity(Gravity.CENTER);
        addTitleMiddleView(tv);
        return tv;
    }

    /** 返回按钮加标题文字 */
    public TextView addTitleMiddleTextViewWithBack(String text) {
        addTitleLeftBackView();
        return addTitleMiddleTextView(text);
    }

    public void addTitleMiddleView(View view) {
        useTitleView().addTitleMiddleView(view);
    }

    public ImageView addTitleRightImageView(int icResId, View.OnClickListener lisn) {
        return useTitleView().addTitleRightImageView(icResId, lisn);
    }

    private TextView newTitleTextView(String text, int textSizeSp) {
        TextView tv = new TextView(this);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setText(text);
        return tv;
    }

    /* ============== 状态栏 ============== */

    /** 设置状态栏颜色，5.0以下无效 */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only works with system bar backgrounds enabled and translucent
            // status off.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 状态栏及导航栏是否透明（内容延伸到其下），4.4以下无效
     */
    public void setStatusBarTranslucent(boolean statusTranslucent, boolean navigationTranslucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Each flag is set or cleared on its own; false removes a flag set earlier.
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, statusTranslucent);
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, navigationTranslucent);
        }
    }

    private void setWindowFlag(int flag, boolean on) {
        if (on) {
            getWindow().addFlags(flag);
        } else {
            getWindow().clearFlags(flag);
        }
    }

    /* ============== 右滑返回 ============== */

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        mSwipeBackLayout.scrollToFinishActivity();
    }

    /* ============== Http任务 ============== */

    /**
     * 执行Http任务，同一what正在运行的任务先取消
     */
    public void executeHttpTask(int what, HttpTaskParams params, HttpTaskStringListener<?> lisn) {
        // Aborting first invalidates the old task's listener before the new task takes the same
        // what.
        abortHttpTask(what);
        HttpTask task = new HttpTask(params);
        task.setListener(lisn);
        mHttpTasks.put(what, task);
        task.execute();
    }

    public boolean isHttpTaskRunning(int what) {
        // False for an unknown what or for a finished task that is still in the map.
        HttpTask task = mHttpTasks.get(what);
        return task != null && task.isRunning();
    }

    public void abortHttpTask(int what) {
        HttpTask task = mHttpTasks.get(what);
        if (task != null) {
            // A finished task skips abort but still has its listener invalidated and its entry
            // removed.
            if (task.isRunning()) {
                task.abort();
            }
            task.invalidateListener();
            mHttpTasks.remove(what);
        }
    }

    /**
     * 先读本地缓存再请求网络的Http任务：缓存读取结束（无论成功与否）后以同一what刷新网络，
     * 两次结果都交给lisn
     */
    public <T> void executeHttpTaskCache(final int what, final HttpTaskParams params, final HttpTaskStringListener<T> lisn) {
        // Any task under this what, cached or network, is aborted before the cache pass starts.
        abortHttpTask(what);
        final HttpTask task = new HttpTask(params);
        task.setCacheOnly(true);
        task.setListener(new HttpTaskStringListener<T>() {

            @Override
            public void onTaskPre() {
                lisn.onTaskPre();
            }

            @Override
            public T onTaskResponse(String content) throws Exception {
                return lisn.onTaskResponse(content);
            }

            // The result came from the cache, so it is not saved again.
            @Override
            public boolean onTaskSaveCache(T result) {
                // 缓存本身无需再存
                return false;
            }

            @Override
            public void onTaskSuccess(T result) {
                // The cached result reaches lisn first, and then the network pass starts.
                lisn.onTaskSuccess(result);
                refresh();
            }

            @Override
            public void onTaskFailed(int failedCode) {
                // A failed cache read is not reported to lisn; the network pass simply starts.
                refresh();
            }

            @Override
            public void onTaskAbort() {
                lisn.onTaskAbort();
            }

            // 缓存任务仍是该what的当前任务时才刷新网络
            private void refresh() {
                // The identity check skips the refresh if this what was aborted or replaced while
                // the cache task ran. The entry is removed first so that executeHttpTask's own
                // abortHttpTask does not abort this cache task or invalidate its listener while it
                // is still delivering.
                if (mHttpTasks.get(what) == task) {
                    mHttpTasks.remove(what);
                    // The network task uses lisn directly, so lisn also gets its normal callbacks
                    // from this pass, including onTaskSaveCache.
                    executeHttpTask(what, params, lisn);
                }
            }
        });
        mHttpTasks.put(what, task);
        task.execute();
    }

    private void abortAllHttpTask() {
        while (mHttpTasks.size() > 0) {
            // Index 0 is reread each time because abortHttpTask removes that entry.
            abortHttpTask(mHttpTasks.keyAt(0));
        }
    }

    /* ============== Fragment ============== */

    public void addFragment(int containerViewId, Fragment fragment) {
        // commit is asynchronous, so the fragment is not yet added when this returns. Calling it
        // after the activity's state is saved throws an IllegalStateException.
        getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).commit();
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

    public void hideView(View v) {
        ViewUtil.hideView(v);
    }

    protected String simpleTag() {
        return getClass().getSimpleName();
    }
}

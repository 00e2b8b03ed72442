/*
 * Wraps every content view set on the activity in a FrameLayout that stacks the content, a
 * full-size tip image and a centred loading view. It implements the superclass's loading, content,
 * empty and failed hooks by showing and hiding those children. The empty and failed states share
 * the one tip ImageView, and mTipResId records which of the two drawables was shown last. Clicking
 * the tip retries the request unless it is showing the empty image. Both setContentView overloads
 * go through inflateFrameView, which subclasses can override to wrap the view further.
 */
package com.torbelio.android.qyerguide.activity.aframe;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.activity.QyerHttpFrameActivity;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.utils.QaViewUtil;
import com.torbelio.android.qyerguide.view.GuideLodingView;

/**
 * http框架activity基类，带请求失败show failed view
 */
public abstract class QaHttpFrameVActivity<T> extends QyerHttpFrameActivity<T> implements QaDimenConstant {
    /** FrameLayout父布局 */
    private FrameLayout mFlFrame;
    /**
     * The view passed to setContentView before framing; showContent and hideContent toggle only
     * this view.
     */
    private View mContentView;
    private ImageView mIvTip;
    private GuideLodingView mLoadingView;

    /** 当前显示的内容提示图片资源id */
    private int mTipResId;
    /** 存放网络异常(请求失败)图片资源id */
    private int mFailedImageResId;
    /** 存放内容为空(请求成功但是返回空list)图片资源id */
    private int mDisabledImageResId;

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated without a parent and then framed like any view passed in
        // directly.
        super.setContentView(inflateFrameView(getLayoutInflater().inflate(layoutResID, null)));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(inflateFrameView(view));
    }

    protected View inflateFrameView(View v) {
        mFlFrame = new FrameLayout(this);
        mContentView = v;
        // -1 is MATCH_PARENT in both directions. The content is added first, then the tip and then
        // the loading view, so the later views draw above it.
        mFlFrame.addView(v, new FrameLayout.LayoutParams(-1, -1));

        mIvTip = new ImageView(this);
        mIvTip.setVisibility(View.INVISIBLE);
        mIvTip.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mIvTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFrameTipViewClick();
            }
        });
        mFlFrame.addView(mIvTip, new FrameLayout.LayoutParams(-1, -1));

        mLoadingView = QaViewUtil.getLoadingViewBig(this);
        mLoadingView.hide();
        mFlFrame.addView(mLoadingView,
                new FrameLayout.LayoutParams(DP_80_PX, DP_80_PX, Gravity.CENTER));

        // These defaults are written on every inflateFrameView call, so setFailedImageResId or
        // setDisabledImageResId must be called after setContentView to take effect.
        mFailedImageResId = R.drawable.ic_tip_net_error;
        mDisabledImageResId = R.drawable.ic_tip_null;
        return mFlFrame;
    }

    protected FrameLayout getFrameView() {
        return mFlFrame;
    }

    protected View getFrameContentView() {
        return mContentView;
    }

    protected ImageView getFrameTipView() {
        return mIvTip;
    }

    protected GuideLodingView getFrameLoadingView() {
        return mLoadingView;
    }

    @Override
    protected void showLoading() {
        mLoadingView.show();
    }

    @Override
    protected void hideLoading() {
        mLoadingView.hide();
    }

    @Override
    protected void showContent() {
        ViewUtil.showView(mContentView);
    }

    @Override
    protected void hideContent() {
        ViewUtil.hideView(mContentView);
    }

    /** 重写这个方法以支持自定义空页面 */
    @Override
    protected void showContentDisable() {
        try {
            // mTipResId is set before the image is loaded, so the click check sees the requested
            // state even if loading throws. Any Throwable clears the image cache and requests a
            // garbage collection, and is logged only in debug builds.
            mTipResId = mDisabledImageResId;
            ViewUtil.showImageView(mIvTip, mDisabledImageResId);
        } catch (Throwable t) {
            AsyncImageView.clearCache();
            System.gc();
            if (LogMgr.isDebug()) {
                LogMgr.e(simpleTag(), "showContentDisable error: " + t.getMessage());
            }
        }
    }

    @Override
    protected void hideContentDisable() {
        ViewUtil.hideImageView(mIvTip);
    }

    /** 重写这个方法以支持自定义失败页面 */
    @Override
    protected void showFailed(int failedCode, String failedMsg) {
        try {
            mTipResId = mFailedImageResId;
            ViewUtil.showImageView(mIvTip, mFailedImageResId);
        } catch (Throwable t) {
            AsyncImageView.clearCache();
            System.gc();
            if (LogMgr.isDebug()) {
                LogMgr.e(simpleTag(), "showFailed error: " + t.getMessage());
            }
        }
    }

    @Override
    protected void hideFailed() {
        ViewUtil.hideImageView(mIvTip);
    }

    public void setFailedImageResId(int failedImageResId) {
        mFailedImageResId = failedImageResId;
    }

    public void setDisabledImageResId(int disabledImageResId) {
        mDisabledImageResId = disabledImageResId;
    }

    /** 提示图片是否为空页面所显示的图片 */
    public boolean isDisableImageResId() {
        // If the failed and empty ids are the same drawable, this is also true while a failure is
        // shown.
        return mTipResId == mDisabledImageResId;
    }

    /** 点击提示图片时重新请求，空页面图片除外 */
    public void onFrameTipViewClick() {
        // A null drawable means no tip is shown, and a click on the empty image is ignored. The
        // retry asks for a cache-saving refresh when the frame uses a cache and a plain refresh
        // otherwise.
        if (mIvTip.getDrawable() != null && mTipResId != mDisabledImageResId) {
            if (DeviceUtil.isNetworkDisable()) {
                showToast(R.string.toast_common_no_network);
            } else {
                if (isFrameNeedCache()) {
                    executeFrameRefreshAndCache();
                } else {
                    executeFrameRefresh();
                }
            }
        }
    }

}

/*
 * Shows a download, cancel or read icon for a guide and switches between them when the
 * GuideActionExecutor callbacks ask for it. Three stacked ImageViews do the work: a full-size read
 * background at the bottom, and two icon views that swap their roles as incoming and outgoing icon
 * on every refresh. The icon resource ids are set from outside before the invalidate methods are
 * called. The read background image comes only from the layout attribute. startRead opens the
 * catalogue screen with the given download info and catalog pages.
 */
package com.torbelio.android.qyerguide.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalor.util.LogMgr;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.guide.GuideCatalogueActivity;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.manager.guide.GuideActionExecutor;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;

import java.util.List;

public class GuideJnActionView extends FrameLayout implements GuideActionExecutor {

    /**
     * Icon ids handed in by the setters. A refresh passes one of them to invalidateActionIcon, and
     * whether it equals mReadIconResId decides if the read background is shown.
     */
    private int     mDownloadIconResId;
    private int     mCancelIconResId;
    private int     mReadIconResId;
    private int mReadBgResId;
    /**
     * The view that receives the next icon; invalidateActionIcon swaps it with mIvOutIcon after
     * each refresh.
     */
    private ImageView mIvInIcon;
    private ImageView mIvOutIcon;
    private ImageView mIvReadBg;
    /**
     * Set true on attach and cleared on the first visible, gone or detach event; its value is
     * logged when the window visibility changes.
     */
    private boolean mFirstVisible = true;
    private boolean mInvalidateDownloadingNeedAnim = true;
    private boolean mRegistedDownloadLisn;
    private boolean isShowWifiDialog = false;

    public GuideJnActionView(Context context) {
        super(context);
        initGuideJnActionView(context);
    }

    public GuideJnActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the GuideJnActionView styleable gives the read background drawable, and the
        // default 0 leaves the background empty. It is read before initGuideJnActionView uses it,
        // so the one-argument constructor never gets a background image.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GuideJnActionView);
        mReadBgResId = ta.getResourceId(0, 0);
        ta.recycle();
        initGuideJnActionView(context);
    }

    private void initGuideJnActionView(Context context) {

        // Added first so it draws beneath both icon views; it starts invisible and appears only
        // while the read icon is current.
        mIvReadBg = new ImageView(getContext());
        mIvReadBg.setVisibility(INVISIBLE);
        mIvReadBg.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mReadBgResId > 0) {
            mIvReadBg.setImageResource(mReadBgResId);
        }
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fllp.gravity = Gravity.CENTER;
        addView(mIvReadBg, fllp);

        mIvInIcon = new ImageView(getContext());
        mIvInIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        fllp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fllp.gravity = Gravity.CENTER;
        addView(mIvInIcon, fllp);

        mIvOutIcon = new ImageView(getContext());
        mIvOutIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        fllp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fllp.gravity = Gravity.CENTER;
        addView(mIvOutIcon, fllp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstVisible = true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Visibility changes only clear mFirstVisible and log in debug builds; no icon is
        // refreshed here.
        if (visibility == VISIBLE) {// 第一次启动不执行任何操作
            if (LogMgr.isDebug()) {
                LogMgr.d(getClass().getSimpleName(), "~~GuideJnActionView onWindowVisibilityChanged = visible, firstvisible=" + mFirstVisible);
            }
            if (mFirstVisible) {
                mFirstVisible = false;
            }
        } else if (GONE == visibility) {
            if (LogMgr.isDebug()) {
                LogMgr.d(getClass().getSimpleName(), "~~GuideJnActionView onWindowVisibilityChanged = gone");
            }
            mFirstVisible = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFirstVisible = false;
    }

    /**
     * Puts resId into the incoming icon view, clears the outgoing one and updates the read
     * background, then swaps the two view references so the next call writes into the view just
     * cleared. A resId of 0 or less clears the icon. An unset read id of 0 also matches any other
     * icon id left at 0.
     */
    private void invalidateActionIcon(int resId, boolean needAnim) {
        if (mIvInIcon == null || mIvOutIcon == null) {
            return;
        }
        if (needAnim) {// 带动画刷新图标
            if (resId > 0) {
                mIvInIcon.setImageResource(resId);
            } else {
                mIvInIcon.setImageDrawable(null);
            }

            mIvOutIcon.setImageDrawable(null);
            if (mIvOutIcon.getAnimation() != null) {
                mIvOutIcon.clearAnimation();
            }

            // With animation, the background appears at once for the read icon. Otherwise, if it
            // is showing, it shrinks to its centre over 300 ms and is hidden when the shrink ends.
            if (resId == mReadIconResId) {
                if (mIvReadBg.getAnimation() != null) {
                    // The listener is removed before clearing so that the end callback of a
                    // running shrink, which hides the view, cannot hide the background that is
                    // being shown.
                    mIvReadBg.getAnimation().setAnimationListener(null);
                    mIvReadBg.clearAnimation();
                }
                ViewUtil.showView(mIvReadBg);
            } else {
                if (mIvReadBg.getVisibility() == VISIBLE) {
                    mIvReadBg.startAnimation(getOutAnimationReadBg());
                }
            }

        } else {// 不带动画刷新图标
            if (resId > 0) {
                mIvInIcon.setImageResource(resId);
            } else {
                mIvInIcon.setImageDrawable(null);
            }
            if (mIvInIcon.getAnimation() != null) {
                mIvInIcon.clearAnimation();
            }

            mIvOutIcon.setImageDrawable(null);
            if (mIvOutIcon.getAnimation() != null) {
                mIvOutIcon.clearAnimation();
            }

            // Without animation, every running animation is cancelled and the background
            // visibility is set directly from whether resId is the read icon.
            if (mIvReadBg.getAnimation() != null) {
                mIvReadBg.getAnimation().setAnimationListener(null);
                mIvReadBg.clearAnimation();
            }
            if (resId == mReadIconResId) {
                ViewUtil.showView(mIvReadBg);
            } else {
                ViewUtil.hideView(mIvReadBg);
            }
        }
        ImageView ivTemp = mIvInIcon;
        mIvInIcon = mIvOutIcon;
        mIvOutIcon = ivTemp;
    }

    public void setDownloadIconResId(int resId) {
        mDownloadIconResId = resId;
    }

    public void setCancelIconResId(int resId) {
        mCancelIconResId = resId;
    }

    public void setReadIconResId(int resId) {
        mReadIconResId = resId;
    }


    private Animation getInAnimationReadBg() {
        ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(300);
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Scales from full size to nothing around the centre; fill-after holds it at zero until
     * onAnimationEnd hides the view.
     */
    private Animation getOutAnimationReadBg() {
        ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(300);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewUtil.hideView(mIvReadBg);
            }
        });
        return anim;
    }

    private Animation getInAnimation() {
        ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(300);
        anim.setFillAfter(true);
        return anim;
    }

    private Animation getOutAnimation() {
        ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(300);
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Each invalidate method refreshes with one stored id; calling it before the matching setter
     * passes 0 and clears the icon.
     */
    @Override
    public void invalidateDownloadIcon(boolean needAnim) {
        invalidateActionIcon(mDownloadIconResId, needAnim);
    }

    @Override
    public void invalidateCancelIcon(boolean needAnim) {
        invalidateActionIcon(mCancelIconResId, needAnim);
    }

    @Override
    public void invalidateReadIcon(boolean needAnim) {
        invalidateActionIcon(mReadIconResId, needAnim);
    }

    @Override
    public void startRead(final JnDownloadInfo jnDownloadInfo, List<PageInfo> catalogs) {
        // The cast requires the view to have been created with an Activity context; any other
        // Context throws ClassCastException here.
        GuideCatalogueActivity.startActivity((Activity) getContext(), jnDownloadInfo, catalogs);
    }
}

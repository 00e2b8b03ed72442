/*
 * A floating comment input bar that slides up into view and slides down out of view. onCreateView
 * inflates the bar, finds the input and send views, and loads both 300 ms animations. show and
 * hide coordinate through mHiding: while the slide-out plays, the bar stays visible, and the
 * animation's end hides it only if no show has come in meanwhile.
 */
package com.torbelio.android.qyerguide.activity.page;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.view.QaTextView;

/**
 * 评论输入框浮层
 */
public class PageReplyWidget extends ExLayoutWidget {

    private View mContentView;
    private EditText mEditText;
    private QaTextView mQtvSend;

    private Animation mShowAnim;
    private Animation mHideAnim;
    /**
     * True only while the slide-out animation is running; the bar is still VISIBLE during that
     * time.
     */
    private boolean mHiding;

    public PageReplyWidget(Activity activity) {
        super(activity);
    }

    @Override
    protected View onCreateView(Activity activity, Object... args) {
        mContentView = activity.getLayoutInflater().inflate(R.layout.view_page_comment_reply, null);

        mEditText = (EditText) mContentView.findViewById(R.id.etContent);
        mQtvSend = (QaTextView) mContentView.findViewById(R.id.qtvSend);

        mShowAnim = AnimationUtils.loadAnimation(activity, R.anim.zslide_in_up_fast);
        mShowAnim.setDuration(300);
        mHideAnim = AnimationUtils.loadAnimation(activity, R.anim.zslide_out_down);
        mHideAnim.setDuration(300);
        mHideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides only when a hide is still pending, so a show that has already reset the
                // flag keeps the bar on screen.
                if (mHiding) {
                    ViewUtil.hideView(mContentView);
                    mHiding = false;
                }
            }
        });

        return mContentView;
    }

    public EditText getReplyEditText() {
        return mEditText;
    }

    public QaTextView getReplySendView() {
        return mQtvSend;
    }

    public void hide(boolean anim) {
        // Nothing to do if the bar is already invisible or is already sliding out.
        if (mContentView.getVisibility() == View.INVISIBLE || mHiding) {
            return;
        }
        if (anim) {
            getContentView().startAnimation(mHideAnim);
            mHiding = true;
        } else {
            mContentView.clearAnimation();
            mHiding = false;
            ViewUtil.hideView(getContentView());
        }
    }

    public void show(boolean fromBottomToTop) {
        // Returns early only when the bar is visible and not sliding out, so a show during a
        // slide-out cancels it and keeps the bar.
        if (mContentView.getVisibility() == View.VISIBLE && !mHiding) {
            return;
        }
        mContentView.clearAnimation();
        mHiding = false;
        mContentView.setVisibility(View.VISIBLE);

        // When fromBottomToTop is false, the bar simply appears without animation.
        if (fromBottomToTop) {
            mContentView.startAnimation(mShowAnim);
        }
    }

    /**
     * Also returns true while the slide-out animation is still playing.
     */
    public boolean isVisible() {
        return mContentView.getVisibility() == View.VISIBLE;
    }
}

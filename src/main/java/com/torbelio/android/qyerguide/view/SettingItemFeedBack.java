/*
 * Adds an unread-feedback dot to a settings row. At construction it asks FeedbackAPI for the
 * unread count; when the count is positive, it posts a message to a Handler, which adds a small
 * red ImageView beside the row's text inside getMainView. hideRed removes the dot from the layout
 * with ViewUtil.goneView.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;

public class SettingItemFeedBack extends SettingItem implements QaDimenConstant {

    public SettingItemFeedBack(Context context) {
        // Delegates to the two-argument constructor, so the row is inflated from attributes and
        // then the feedback check runs.
        this(context, null);
    }

    public SettingItemFeedBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFeedBack();
    }

    public SettingItemFeedBack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFeedBack();
    }


    private ImageView mReadView;

    public void hideRed() {
        ViewUtil.goneView(mReadView);
    }

    private void initFeedBack() {
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(int i) {
                // A count of zero or an error leaves the row unchanged.
                if (i > 0) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * The field initializer runs after the superclass constructor and before initFeedBack, so the
     * Handler exists before any callback can use it. It is bound to the constructing thread's
     * Looper, so the dot is added on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            addRedView();
        }
    };

    private void addRedView() {
        mReadView = new ImageView(getContext());
        mReadView.setImageResource(R.drawable.shape_solid_corner_qa_red);
        // The dot is a square five times DP_1_PX on each side, with a left margin of nine times
        // DP_1_PX, placed right of tvInfo and centered vertically.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(DP_1_PX * 5, DP_1_PX * 5);

        rl.addRule(RelativeLayout.RIGHT_OF, R.id.tvInfo);
        rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rl.setMargins(DP_1_PX * 9, 0, 0, 0);
        getMainView().addView(mReadView, rl);
    }


}

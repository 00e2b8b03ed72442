/*
 * Lists user comments on one guide, ten per page, with pull-to-refresh, load-more paging and a
 * floating button for posting a comment. Paging is keyed by mMaxId: each batch shown through
 * invalidateXListView stores its last comment's id, and the next load-more request sends it,
 * starting from "0". Pull-to-refresh instead asks for the newest comments without that cursor. The
 * floating button is built hidden in initContentView and attached to the frame the first time
 * content arrives.
 */
package com.torbelio.android.qyerguide.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.rentalor.util.CollectionUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.listener.OnTouchGestureListener;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameXlvActivity;
import com.torbelio.android.qyerguide.activity.setting.FeedBackActivity;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.adapter.guide.GuideCommentAdapter;
import com.torbelio.android.qyerguide.bean.guide.GuideComment;
import com.torbelio.android.qyerguide.bean.guide.GuideCommentInfo;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.GuideHtpUtil;
import com.torbelio.android.qyerguide.view.QaFloatView;

import java.util.List;

@Deprecated
public class GuideCommentActivity extends QaHttpFrameXlvActivity<GuideComment> implements UmengEvent {
    private GuideCommentAdapter mCommentAdapter;
    private QaFloatView mFloatBtnEdit;
    /**
     * Guards addFloatButtonOnView so the button is attached to the frame view once; adding a view
     * that already has a parent would throw IllegalStateException.
     */
    private boolean mFloatBtnIsShowOn = false;

    private String mGuideId, mGuideName, mMaxId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentListView();
        setSwipeBackEnable(true);
        // Starts the first load right after the list is set up; that request comes from
        // getHttpParamsOnFrameExecute.
        executeFrameRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches the newest comments on return whenever the guide manager reports that a
        // refresh is needed.
        if (QaApplication.getGuideManager().isNeedRefresh()) {
            startSwipeRefresh();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back runs the swipe-back exit instead of finishing the Activity at once.
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    protected void initData() {
        mCommentAdapter = new GuideCommentAdapter();
        mGuideId = getIntent().getStringExtra("guideId");
        mGuideName = getIntent().getStringExtra("guideName");
    }

    @Override
    protected void initTitleView() {
        addTitleMiddleTextViewWithBack(R.string.guide_comment);
    }

    @Override
    protected void initContentView() {
        setLoadmoreProgressBackgroundIcon(R.drawable.ic_loading_small);
        setPageLimit(10);
        setAdapter(mCommentAdapter);
        initFloatBtnPublish();
    }

    @Override
    protected boolean invalidateContent(final GuideComment result) {
        // Runs on every content update; the flag inside addFloatButtonOnView limits the attach to
        // the first one.
        addFloatButtonOnView();
        return super.invalidateContent(result);
    }

    @Override
    protected void invalidateXListView(final List<?> result, final boolean isAddAll) {
        if (!CollectionUtil.isEmpty(result)) {
            // The last item of the batch becomes the cursor. Integer.parseInt rejects a
            // non-numeric id with NumberFormatException, and the round trip strips leading zeros,
            // so "0042" is stored as "42".
            GuideCommentInfo guideComments = (GuideCommentInfo) result.get(CollectionUtil.size(result) - 1);
            mMaxId = String.valueOf(Integer.parseInt(guideComments.getId()));
        }
        super.invalidateXListView(result, isAddAll);
    }

    @Override
    protected List<?> getListOnInvalidateContent(final GuideComment result) {
        return result.getComments();
    }

    @Override
    protected boolean startSwipeRefresh() {
        // Stops any pending load-more request first so the two requests do not overlap.
        abortLoadMoreRefresh();
        HttpFrameParams hfp = new HttpFrameParams(GuideHtpUtil.getNewGuideCommentList(mGuideId, getPageLimit()), GuideComment.class);
        return mSwipeRefreshWidget.startSwipeRefresh(hfp.params, new SwipeRefreshHttpTaskListener(hfp.clazz));
    }

    @Override
    protected HttpFrameParams getXListViewHttpParams(final int nextPageStartIndex, int pageLimit) {
        // nextPageStartIndex is ignored; the position comes from mMaxId instead.
        return new HttpFrameParams(GuideHtpUtil.getGuideCommentList(mGuideId, pageLimit, mMaxId), GuideComment.class);
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(final Object... params) {
        // The initial frame load reuses the load-more request, so it sends the current mMaxId,
        // which is "0" on first open.
        return getXListViewHttpParams(getPageStartIndex(), getPageLimit());
    }

    private void addFloatButtonOnView() {
        if (mFloatBtnEdit != null && !mFloatBtnIsShowOn) {
            getFrameView().addView(mFloatBtnEdit);
            mFloatBtnEdit.show(true);
            mFloatBtnIsShowOn = true;
        }
    }

    /**
     * 初始化发表测评按钮
     */
    private void initFloatBtnPublish() {
        mFloatBtnEdit = new QaFloatView(this);
        ViewUtil.hideView(mFloatBtnEdit);
        // Above API level 19 the ripple drawable is used; older versions get the plain icon.
        if (Build.VERSION.SDK_INT > 19) {
            mFloatBtnEdit.setImageResource(R.drawable.ripple_public_publish_btn);
        } else {
            mFloatBtnEdit.setImageResource(R.drawable.ic_public_publish_btn);
        }

        mFloatBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting needs a signed-in user; otherwise the tap only opens the login screen.
                if (QaApplication.getUserManager().isLogin()) {
                    FeedBackActivity.startActivityForAddComment(GuideCommentActivity.this, mGuideId, mGuideName, QaApplication.getUserManager()
                            .getUserId());
                } else {
                    LoginActivity.startActivity(GuideCommentActivity.this);
                }
            }
        });

        getListView().setOnTouchListener(new OnTouchGestureListener() {
            @Override
            public void onGestureChanged(int gestureAction) {
                // Scrolling down the list reveals the button and scrolling up hides it.
                if (gestureAction == GESTURE_MOVE_DOWN) {
                    mFloatBtnEdit.show(true);
                } else if (gestureAction == GESTURE_MOVE_UP) {
                    mFloatBtnEdit.hide(true);
                }
            }
        });
    }

    public static void startActivity(final Activity activity, final String guideId, final String name) {
        Intent intent = new Intent(activity, GuideCommentActivity.class);
        intent.putExtra("guideId", guideId);
        intent.putExtra("guideName", name);
        activity.startActivity(intent);
    }

}

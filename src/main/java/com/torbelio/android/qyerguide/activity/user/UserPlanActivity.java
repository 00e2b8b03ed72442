/*
 * Shows one saved to-do plan as a reorderable, swipeable list and lets the user rename the plan,
 * delete it, delete single items and drag items into a new order. The list is loaded through the
 * base frame request built in getHttpParamsOnFrameExecute and bound in invalidateContent. Item
 * deletion and opening an item go through UserPlanPresenter, which calls back into this activity
 * via UserPlanMvpView. A drag calls onSelectedStateChanged, then onPositionStateChanged, which
 * sends the move to the server and then rebinds the visible rows in place. Rename, delete and move
 * requests share one non-cancelable loading dialog.
 */
package com.torbelio.android.qyerguide.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.http.task.HttpTask;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.swipelayout.helper.OnStartDragListener;
import com.rentalor.view.swipelayout.helper.SimpleItemTouchHelperCallback;
import com.rentalor.view.swipelayout.util.Attributes;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVActivity;
import com.torbelio.android.qyerguide.adapter.user.UserPlanAdapter;
import com.torbelio.android.qyerguide.bean.user.UserToDoItem;
import com.torbelio.android.qyerguide.bean.user.UserToDoItemBean;
import com.torbelio.android.qyerguide.httptask.UserHtpUtil;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.view.InterceptGuideFrameLayout;
import com.torbelio.android.qyerguide.view.InterceptSwipeLayout;
import com.torbelio.android.qyerguide.view.recyclerview.WrapContentLinearLayoutManager;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaPageLoadingDialog;
import com.torbelio.android.qyerguide.window.dialog.user.QaReNameTitleDialog;
import com.torbelio.android.qyerguide.window.dialog.user.UserPlanDialog;

import java.util.List;

/**
 * 用户计划列表页
 */

public class UserPlanActivity extends QaHttpFrameVActivity<UserToDoItemBean> implements UserPlanMvpView, UserPlanAdapter.OnSelectedChangedListener, QaBaseDialog.OnViewClickListener, OnStartDragListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated by hand so the activity keeps the InterceptGuideFrameLayout
        // reference for the guide overlay added later. initContentView reads
        // mInterceptSwipeLayout, so these assignments must stay ahead of any call that builds
        // content.
        mInterceptGuideFrameLayout = (InterceptGuideFrameLayout) LayoutInflater.from(this).inflate(R.layout.act_user_plan, null);
        mInterceptSwipeLayout = (InterceptSwipeLayout) mInterceptGuideFrameLayout.findViewById(R.id.swipeIntercept);
        mInterceptGuideFrameLayout.setViewHole(mInterceptGuideFrameLayout.findViewById(R.id.ivClose));
        setContentView(mInterceptGuideFrameLayout);
        // Starts the list request whose parameters come from getHttpParamsOnFrameExecute.
        executeFrameRefresh();
    }


    private RecyclerView                  mRecyclerView;
    private UserPlanAdapter               mUserPlanAdapter;
    private QaPageLoadingDialog           mPageLoadingDialog;
    private TextView                      mMiddleTextView;
    private InterceptGuideFrameLayout     mInterceptGuideFrameLayout;
    private InterceptSwipeLayout          mInterceptSwipeLayout;
    private ItemTouchHelper               mItemTouchHelper;
    private WrapContentLinearLayoutManager mLayoutManager;
    private UserToDoItem                  mUserToDoItem;
    /**
     * Source and target adapter positions of the current drag, written by onSelectedStateChanged
     * and onPositionStateChanged.
     */
    private int                           mFromPosition, mToPosition;
    /**
     * Used only for the list request; move, rename and delete requests send the logged-in user's
     * id instead.
     */
    private String                        mUid;//服务器的用户id
    private String                        mToDoId;//计划id
    private String                        mToDoName; // 计划名称


    private UserPlanDialog    mUserPlanDialog;
    private UserPlanPresenter mPresenter;

    @Override
    protected void initData() {
        // These keys must match the ones written in startActivity.
        mUid = getIntent().getStringExtra("uid");
        mToDoId = getIntent().getStringExtra("todo_id");
        mToDoName = getIntent().getStringExtra("todoName");
    }

    @Override
    protected void initTitleView() {
        mMiddleTextView = addTitleMiddleTextViewWithBack(mToDoName);
        addTitleRightImageView(R.drawable.ic_browser_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is built once and reused, and its button clicks come back to
                // onViewClick.
                if (mUserPlanDialog == null) {
                    mUserPlanDialog = new UserPlanDialog(UserPlanActivity.this);
                    mUserPlanDialog.setOnViewClickListener(UserPlanActivity.this);
                }
                mUserPlanDialog.show();
            }
        });
        mMiddleTextView.setIncludeFontPadding(false);
    }

    @Override
    protected void initContentView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Created once and made non-cancelable, so it stays up until a request callback dismisses
        // it.
        if (mPageLoadingDialog == null) {
            mPageLoadingDialog = new QaPageLoadingDialog(this, 0);
            mPageLoadingDialog.setCancelable(false);
        }
        // Gives the swipe layout the list it must watch for open rows before the intercept
        // listener below is set.
        mInterceptSwipeLayout.setRecyclerView(mRecyclerView);
        mPresenter = new UserPlanPresenter(this, this);
        mUserPlanAdapter = new UserPlanAdapter(this, this, mPresenter);
        mUserPlanAdapter.setMode(Attributes.Mode.Single);
        mUserPlanAdapter.setOnSelectedChangedListener(this);
        mLayoutManager = new WrapContentLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mUserPlanAdapter);
        // The drag callback wraps the adapter, which reports drag start and drop through the
        // selection-change listener set above.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mUserPlanAdapter);
        mItemTouchHelper = new SimpleItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        mInterceptSwipeLayout.setOnInterceptListener(new InterceptSwipeLayout.OnInterceptListener() {

            @Override
            public boolean isIntercept() {
                // A touch is intercepted only while some row is swiped open, so the first tap
                // closes rows instead of reaching the list.
                return mUserPlanAdapter.isHasOpenLayouts();
            }

            @Override
            public void closeAllItems() {
                mUserPlanAdapter.closeAllItems();
            }

            @Override
            public boolean isOpen(int pos) {
                return mUserPlanAdapter.isOpen(pos);
            }
        });

    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        // The response is parsed into UserToDoItemBean and handed to invalidateContent.
        return new HttpFrameParams(UserHtpUtil.getToDoItemList(mUid, mToDoId), UserToDoItemBean.class);
    }


    @Override
    protected boolean invalidateContent(UserToDoItemBean result) {
        List<UserToDoItem> data = result.getItemlist().getItem_list();
        // The first-time guide is offered only when the plan has at least 5 items.
        if (CollectionUtil.size(data) >= 5) {
            addGuideView();
        }
        mUserPlanAdapter.setData(data);
        mUserPlanAdapter.notifyDataSetChanged();
        // Returns false for an empty list, telling the frame that no content was shown.
        return !CollectionUtil.isEmpty(data);
    }

    private void addGuideView() {
        // The flag is cleared right after the overlay is added, so the guide appears at most once
        // per preference store.
        if (QaApplication.getCommonPrefs().isFirstEnterUserPlan()) {
            View view = this.getLayoutInflater().inflate(R.layout.view_user_plan_guide, null);
            view.setBackgroundColor(getResources().getColor(R.color.black_trans20));
            ImageView ivGuide = (ImageView) view.findViewById(R.id.ivPlanGuide);
            ImageView close = (ImageView) view.findViewById(R.id.ivClose);
            ivGuide.setBackgroundResource(R.drawable.ic_user_plan_guide);
            close.setBackgroundResource(R.drawable.ic_guide_close);
            // Replaces the hole set in onCreate with the overlay's own close button and turns on
            // interception.
            mInterceptGuideFrameLayout.setViewHole(close);
            mInterceptGuideFrameLayout.setIsIntercept(true);
            mInterceptGuideFrameLayout.addView(view);
            QaApplication.getCommonPrefs().saveFirstEnterUserPlan(false);
        }
    }

    /**
     * A drag started at fromPosition. It is stored as the source position along with its item, and
     * the deal row of each visible PoiViewHolder is hidden while dragging.
     */
    @Override
    public void onSelectedStateChanged(int fromPosition) {
        mFromPosition = fromPosition;
        // Captures the dragged item now, because moveItem runs after the adapter has already
        // reordered its data.
        mUserToDoItem = mUserPlanAdapter.getData().get(mFromPosition);
        // 遍历所有可见的item
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        int count = lastItem - firstItem;
        // Both positions are -1 when nothing is laid out; then the count is 0 and the walk is
        // skipped.
        if (count > 0) {
            for (int i = firstItem; i >= firstItem && i <= lastItem; i++) {
                // Returns null for positions with no bound view; the instanceof check skips those
                // and any other holder type.
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof UserPlanAdapter.PoiViewHolder) {
                    UserPlanAdapter.PoiViewHolder viewHolder = (UserPlanAdapter.PoiViewHolder) holder;
                    // 隐藏deal的view
                    ViewUtil.goneView(viewHolder.getItemBinding().llDeal);
                }
            }
        }
    }

    private UserToDoItem mTargetToDoItem;
    private boolean      mIsFirst;

    @Override
    public void onPositionStateChanged(UserToDoItem targetItem, int toPosition) {
        mToPosition = toPosition;
        mIsFirst = false;
        mTargetToDoItem = targetItem;

        if (mFromPosition != mToPosition) {
            // Example: a drag from 3 to 1 or to 0 sets mIsFirst, so moveItem sends "0" in place of
            // a target id; a drag from 3 to 5 sends the id of the item at 5.
            if (mToPosition == 1 || mToPosition == 0) {
                mIsFirst = true;
            }
            moveItem();
        } else if (mFromPosition == mToPosition) {
            // A drop back onto its own position sends no request and only restores the hidden deal
            // rows.
            notifyAdapter();
        }

    }

    private QaReNameTitleDialog reNameTitleDialog;

    @Override
    public void onViewClick(QaBaseDialog dialog, View v) {
        if (v.getId() == R.id.qtvRename) {
            reNameTitleDialog = QaDialogUtil.getReNameTitleDialog(UserPlanActivity.this, mToDoName, new QaBaseDialog.OnViewClickListener() {
                @Override
                public void onViewClick(QaBaseDialog dialog, View v) {
                    dialog.dismiss();
                    String content = reNameTitleDialog.getContent();
                    // Renames only when the new text is non-empty and differs from the current
                    // name, so an unchanged title sends no request.
                    if (!TextUtils.isEmpty(content) && !mToDoName.equals(content)) {
                        reNameClick(content);
                    }
                }
            });
            reNameTitleDialog.show();
        } else if (v.getId() == R.id.qtvDelete) {
            // Deleting the whole plan goes through a confirmation dialog first.
            QaDialogUtil.getConfirmTitleDialog(this, getString(R.string.confirm_delete_todolist), new QaBaseDialog.OnViewClickListener() {
                @Override
                public void onViewClick(QaBaseDialog dialog, View v) {
                    dialog.dismiss();
                    deleteClick();
                }
            }).show();

        }
    }

    public void moveItem() {
        String uid = QaApplication.getUserManager().getUserId();
        // Sends the dragged item's id and the target item id, or "0" when mIsFirst is set.
        HttpTask httpTask = new HttpTask(UserHtpUtil.moveItem(uid, mToDoId, "" + mUserToDoItem.getItem_id(), mIsFirst ? "0" : "" + mTargetToDoItem.getItem_id()));
        httpTask.setListener(new QyerJsonListener<String>(String.class) {
            @Override
            public void onTaskPre() {
                super.onTaskPre();
                mPageLoadingDialog.show();
            }

            @Override
            public void onTaskResult(String result) {
                mPageLoadingDialog.dismiss();
                // Both success and failure rebind the visible rows so the deal rows hidden at drag
                // start reappear.
                notifyAdapter();
            }

            @Override
            public void onTaskFailed(int failedCode, String msg) {
                // Any failure code shows the no-network toast.
                ToastUtil.showToast(R.string.toast_common_no_network);
                mPageLoadingDialog.dismiss();
                notifyAdapter();
            }
        });
        httpTask.execute();
    }

    /**
     * 更新所有可见项的deal显示和序号
     */
    public void notifyAdapter() {
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        LogMgr.i("UserPlanActivity", "firstItem = " + firstItem);
        LogMgr.i("UserPlanActivity", "lastItem = " + lastItem);
        int count = lastItem - firstItem;
        if (count > 0) {
            for (int i = firstItem; i >= firstItem && i <= lastItem; i++) {
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof UserPlanAdapter.PoiViewHolder) {
                    UserPlanAdapter.PoiViewHolder viewHolder = (UserPlanAdapter.PoiViewHolder) holder;
                    UserToDoItem item = mUserPlanAdapter.getData().get(i);
                    if (item != null) {
                        // The deal row is shown only for items with a non-empty last-minute list.
                        if (CollectionUtil.isEmpty(item.getLastminute())) {
                            ViewUtil.goneView(viewHolder.getItemBinding().llDeal);
                        } else {
                            ViewUtil.showView(viewHolder.getItemBinding().llDeal);
                        }
                        if (i < 10) {
                            // Numbering is position i when the adapter has a map, otherwise i + 1,
                            // padded with "0" below 10. Example: i = 2 without map gives "03",
                            // with map gives "02"; i = 12 with map gives "12".
                            viewHolder.getItemBinding().qtvOrder.setText("0" + (mUserPlanAdapter.isHasMap() ? i : (i + 1)));
                        } else {
                            viewHolder.getItemBinding().qtvOrder.setText((mUserPlanAdapter.isHasMap() ? i : (i + 1)) + "");
                        }
                        // Pushes the item and its new position into the row binding so later
                        // clicks use the reordered data.
                        viewHolder.getItemBinding().setTodoItem(item);
                        viewHolder.getItemBinding().setPosition(i);
                    }
                }
            }
        }
    }

    /**
     * 更新所有可见项的序号
     */
    public void notifyPosition() {
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        LogMgr.i("UserPlanActivity", "firstItem = " + firstItem);
        LogMgr.i("UserPlanActivity", "lastItem = " + lastItem);
        int count = lastItem - firstItem;
        if (count > 0) {
            for (int i = firstItem; i >= firstItem && i <= lastItem; i++) {
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof UserPlanAdapter.PoiViewHolder) {
                    UserPlanAdapter.PoiViewHolder viewHolder = (UserPlanAdapter.PoiViewHolder) holder;
                    UserToDoItem item = mUserPlanAdapter.getData().get(i);
                    if (item != null) {
                        if (i < 10) {
                            viewHolder.getItemBinding().qtvOrder.setText("0" + (mUserPlanAdapter.isHasMap() ? i : (i + 1)));
                        } else {
                            viewHolder.getItemBinding().qtvOrder.setText((mUserPlanAdapter.isHasMap() ? i : (i + 1)) + "");
                        }
                        viewHolder.getItemBinding().setTodoItem(item);
                        viewHolder.getItemBinding().setPosition(i);
                    }
                }
            }
        }
    }

    public void reNameClick(final String content) {
        String uid = QaApplication.getUserManager().getUserId();
        HttpTask httpTask = new HttpTask(UserHtpUtil.editToDo(uid, mToDoId, content));
        httpTask.setListener(new QyerJsonListener<String>(String.class) {
            @Override
            public void onTaskPre() {
                super.onTaskPre();
                mPageLoadingDialog.show();
            }

            @Override
            public void onTaskResult(String result) {
                mPageLoadingDialog.dismiss();
                // The title and mToDoName are updated only after the server accepts, so later
                // rename checks compare against the saved name.
                mMiddleTextView.setText(content);
                mToDoName = content;
                // Tells other screens listening for this action that the plan list has changed.
                sendBroadcast(new Intent("android.intent.qa.action.user.todolist.changed"));
                ToastUtil.showToast(R.string.toast_update_success);
            }

            @Override
            public void onTaskFailed(int failedCode, String msg) {
                ToastUtil.showToast(R.string.toast_common_no_network);
                mPageLoadingDialog.dismiss();
            }
        });
        httpTask.execute();
    }

    public void deleteClick() {
        String uid = QaApplication.getUserManager().getUserId();
        HttpTask httpTask = new HttpTask(UserHtpUtil.deteleToDo(uid, mToDoId));
        httpTask.setListener(new QyerJsonListener<String>(String.class) {
            @Override
            public void onTaskPre() {
                super.onTaskPre();
                mPageLoadingDialog.show();
            }

            @Override
            public void onTaskResult(String result) {
                mPageLoadingDialog.dismiss();
                sendBroadcast(new Intent("android.intent.qa.action.user.todolist.changed"));
                // The plan no longer exists, so the page closes after announcing the change.
                finish();
            }

            @Override
            public void onTaskFailed(int failedCode, String msg) {
                // Failure only closes the dialog; no message is shown and the page stays open.
                mPageLoadingDialog.dismiss();
            }
        });
        httpTask.execute();
    }

    @Override
    public void showLoadingView() {
        mPageLoadingDialog.show();
    }

    @Override
    public void hideLoadingView() {
        mPageLoadingDialog.dismiss();
    }

    @Override
    public void deleteItem(int position) {
        // 计划状态改变，广播状态
        sendBroadcast(new Intent("android.intent.qa.action.user.todolist.changed"));
        mUserPlanAdapter.onItemDismiss(position);
        // When the adapter reports nothing left to show, the page switches to its disabled content
        // state.
        if (mUserPlanAdapter.isShowContentDisable()) {
            showContentDisable();
        }
        // Renumbers the remaining visible rows, since removing one shifts every later number down
        // by one.
        notifyPosition();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Builds the intent with the three extras that initData reads back.
     */
    public static void startActivity(Activity activity, String uid, String todo_id, String todoName) {
        Intent intent = new Intent(activity, UserPlanActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("todo_id", todo_id);
        intent.putExtra("todoName", todoName);
        activity.startActivity(intent);
    }
}

/*
 * Handles two actions from the plan list: deleting one item on the server and opening an item's
 * detail page. Both check network state first and only show a toast when offline. On a successful
 * delete it tells the view to remove the row through UserPlanMvpView; the view also shows and
 * hides the loading state.
 */
package com.torbelio.android.qyerguide.activity.user;

import android.content.Context;

import com.rentalor.http.task.HttpTask;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.poi.PoiDetailActivity;
import com.torbelio.android.qyerguide.bean.user.UserToDoItem;
import com.torbelio.android.qyerguide.httptask.UserHtpUtil;

/**
 * 用户计划Presenter
 */

public class UserPlanPresenter {

    /**
     * Used to start the detail page and to log the analytics event.
     */
    private Context         mContext;
    private UserPlanMvpView mMvpView;

    public UserPlanPresenter(Context context, UserPlanMvpView mvpView) {
        mContext = context;
        mMvpView = mvpView;
    }

    /**
     * 计划页删除item
     *
     * @param data
     * @param position
     */
    public void deleteItemClick(final UserToDoItem data, final int position) {
        // When offline no request is made and the row stays in the list.
        if (DeviceUtil.isNetworkDisable()) {
            // 没网络
            ToastUtil.showToast(R.string.toast_common_no_network);
        } else {
            String uid = QaApplication.getUserManager().getUserId();
            // The plan id and item id are both taken from the item being deleted and sent as
            // strings.
            HttpTask httpTask = new HttpTask(UserHtpUtil.deleteItem(uid, data.getTodo_id() + "", data.getItem_id() + ""));
            httpTask.setListener(new QyerJsonListener<String>(String.class) {
                @Override
                public void onTaskPre() {
                    super.onTaskPre();
                    mMvpView.showLoadingView();
                }

                @Override
                public void onTaskResult(String result) {
                    mMvpView.hideLoadingView();
                    // The row is removed only after the server confirms, using the position
                    // captured when the delete was requested.
                    mMvpView.deleteItem(position);
                    ToastUtil.showToast(R.string.delete_success);
                }

                @Override
                public void onTaskFailed(int failedCode, String msg) {
                    mMvpView.hideLoadingView();
                    // On failure the row stays and only a toast is shown.
                    ToastUtil.showToast(R.string.delete_fail);
                }
            });
            httpTask.execute();
        }
    }

    public void startPoiActivity(UserToDoItem data) {
        if (DeviceUtil.isNetworkDisable()) {
            // 没网络
            ToastUtil.showToast(R.string.toast_common_no_network);
        } else {
            //计划页调到poi详情友盟统计
            UmengAgent.onEvent(mContext, "tdlistClickPoi");
            PoiDetailActivity.startActivity(mContext, data.getPoi_id() + "");
        }
    }
}

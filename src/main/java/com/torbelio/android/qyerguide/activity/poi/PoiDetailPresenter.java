/*
 * Lets the user add the current point of interest to one of their to-do lists. It can fetch the
 * user's lists for the view to show, add the POI to a chosen list, or create a new named list and
 * then add the POI to it. Each action checks the network first and sends one HttpTask. Loading
 * state, dialogs and results go back through PoiDetailMvpView, and messages appear as toasts. The
 * typed list name reaches the presenter only through the public watcher, so that watcher must be
 * attached to the input field before addToDoClick can send anything.
 */
package com.torbelio.android.qyerguide.activity.poi;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.rentalor.http.task.HttpTask;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.user.UserPlan;
import com.torbelio.android.qyerguide.bean.user.UserPlanBean;
import com.torbelio.android.qyerguide.bean.user.UserTodoBean;
import com.torbelio.android.qyerguide.httptask.UserHtpUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PoiDetailPresenter {

    /**
     * The view that receives loading, dialog and list updates. addPoiToPlanClick and addPoiToPlan
     * also read the POI id from it.
     */
    private PoiDetailMvpView mMvpView;
    private Context          mContext;
    /**
     * Latest text copied in by watcher. It stays null until the first text change, so addToDoClick
     * does nothing before the user has typed.
     */
    private String           mTitle;

    public PoiDetailPresenter(Context context, PoiDetailMvpView mvpView) {
        this.mContext = context;
        mMvpView = mvpView;
    }

    /** 添加至行程 发送http请求 行程列表 */
    public void addPoiClick(String uid, String poi_id) {

        // When offline, only a toast is shown and no request is built.
        if (DeviceUtil.isNetworkDisable()) {
            ToastUtil.showToast(R.string.toast_common_no_network);
        } else {
            UmengAgent.onEvent(mContext, "poiClickAddbtn");
            // The lists fetched for this user and POI are passed whole to invalidatePlanList on
            // success.
            HttpTask httpTask = new HttpTask(UserHtpUtil.getPoiPlanList(uid, poi_id));
            httpTask.setListener(new QyerJsonListener<UserPlanBean>(UserPlanBean.class) {
                @Override
                public void onTaskPre() {
                    super.onTaskPre();
                    // Loading is shown here and hidden on both the result and the failure path, so
                    // the indicator never outlives the request.
                    mMvpView.showLoadingView();
                }

                @Override
                public void onTaskResult(UserPlanBean result) {
                    mMvpView.hideLoadingView();
                    mMvpView.invalidatePlanList(result);
                }

                @Override
                public void onTaskFailed(int failedCode, String msg) {
                    // A failure only clears the loading view; the list stays as it was and no
                    // message is shown.
                    mMvpView.hideLoadingView();
                }
            });
            httpTask.execute();
        }
    }

    /** 添加至行程 点击 创建待做列表*/
    public void addPoiToPlanClick(UserPlan userPlan) {
        if (DeviceUtil.isNetworkDisable()) {
            ToastUtil.showToast(R.string.toast_common_no_network);
        } else if (userPlan != null) {
            // A list that already holds this POI gets a toast instead of a request, so the same
            // POI is not added twice.
            if (userPlan.isHas_poi()) {
                ToastUtil.showToast(R.string.toast_has_poi);
            } else {
                String uid = QaApplication.getUserManager().getUserId();
                // The numeric list id is sent as text, and the POI id comes from the view rather
                // than from a parameter.
                HttpTask httpTask = new HttpTask(UserHtpUtil.addToDoList(uid, String.valueOf(userPlan.getTodo_id()), mMvpView.getPoiId()));
                httpTask.setListener(new QyerJsonListener<UserTodoBean>(UserTodoBean.class) {
                    @Override
                    public void onTaskPre() {
                        super.onTaskPre();
                        mMvpView.showLoadingView();
                    }

                    @Override
                    public void onTaskResult(UserTodoBean result) {
                        mMvpView.hideLoadingView();
                        // Success closes the list-choice dialog.
                        mMvpView.hidePoiDialog();
                        ToastUtil.showToast(R.string.add_todolist_success);
                    }

                    @Override
                    public void onTaskFailed(int failedCode, String msg) {
                        mMvpView.hideLoadingView();
                        // On failure the server's message is shown as is.
                        ToastUtil.showToast(msg);
                    }
                });
                httpTask.execute();
            }
        }
    }

    /** 添加待做列表 确定创建待做列表*/
    public void addToDoClick() {

        if (DeviceUtil.isNetworkDisable()) {
            ToastUtil.showToast(R.string.toast_common_no_network);
        } else if (!TextUtils.isEmpty(mTitle)) {
            // The class matches any single character that is not a CJK ideograph in that range, an
            // ASCII letter or a digit. "Trip2" passes, but "My Trip" fails because of its space.
            String regEx = "[^\\u4e00-\\u9fa5a-zA-Z0-9]"; // 正则表达式 除中文 英文 数字外
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(mTitle);
            // find() stops at the first offending character anywhere in the title, so one space or
            // punctuation mark rejects the whole name.
            if (matcher.find()) {//含有非法字符
                ToastUtil.showToast("名称只支持中英文及数字");
            } else {
                UmengAgent.onEvent(mContext, "poiClickNewtdlist");
                String uid = QaApplication.getUserManager().getUserId();
                HttpTask httpTask = new HttpTask(UserHtpUtil.addToDo(uid, mTitle));
                httpTask.setListener(new QyerJsonListener<UserTodoBean>(UserTodoBean.class) {
                    @Override
                    public void onTaskPre() {
                        super.onTaskPre();
                        mMvpView.showLoadingView();
                    }

                    @Override
                    public void onTaskResult(UserTodoBean result) {
                        // The new list's id feeds the second request, which adds the POI; loading
                        // is hidden here and addPoiToPlan shows and hides it again.
                        mMvpView.hideLoadingView();
                        // The POI is added only when the created list came back with an id; an
                        // empty id ends the flow after the list is created.
                        if (!TextUtils.isEmpty(result.getAddtodo().getTodo_id())) {
                            addPoiToPlan(result.getAddtodo().getTodo_id());
                        }

                    }

                    @Override
                    public void onTaskFailed(int failedCode, String msg) {
                        mMvpView.hideLoadingView();
                        ToastUtil.showToast(msg);
                    }
                });
                httpTask.execute();
            }
        }
    }

    /** 添加待做列表 后创建至玩法*/
    public void addPoiToPlan(String todo_id) {
        // The network is checked again because this runs as a second request after the list was
        // created.
        if (DeviceUtil.isNetworkDisable()) {
            ToastUtil.showToast(R.string.toast_common_no_network);
        } else {
            String uid = QaApplication.getUserManager().getUserId();
            // Uses the same endpoint as addPoiToPlanClick, but the list id comes from the create
            // response.
            HttpTask httpTask = new HttpTask(UserHtpUtil.addToDoList(uid, todo_id, mMvpView.getPoiId()));
            // The body is read as a plain String because the result is not inspected.
            httpTask.setListener(new QyerJsonListener<String>(String.class) {
                @Override
                public void onTaskPre() {
                    super.onTaskPre();
                    mMvpView.showLoadingView();
                }

                @Override
                public void onTaskResult(String result) {
                    mMvpView.hideLoadingView();
                    // After a successful add, both dialogs are closed. The create-list dialog gets
                    // true here; the plain dismiss path in hideAddToDoDialog() passes false.
                    mMvpView.hideAddToDoDialog(true);
                    mMvpView.hidePoiDialog();
                    ToastUtil.showToast(R.string.add_todolist_success);
                }

                @Override
                public void onTaskFailed(int failedCode, String msg) {
                    // A failure here only hides loading; unlike addPoiToPlanClick, no message is
                    // shown.
                    mMvpView.hideLoadingView();
                }
            });
            httpTask.execute();
        }
    }

    public void hideDialog() {
        mMvpView.hidePoiDialog();
    }

    public void hideAddToDoDialog() {
        mMvpView.hideAddToDoDialog(false);
    }

    public void createToDoList() {
        // The view decides how list creation starts; the presenter only forwards the click.
        mMvpView.createToDoListClick();
    }

    /**
     * Only onTextChanged does work. It copies the whole current text on every change, so
     * addToDoClick always reads the latest title without holding the field.
     */
    public TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mTitle = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}

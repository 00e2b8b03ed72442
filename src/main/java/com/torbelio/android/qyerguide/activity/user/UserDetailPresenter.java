/*
 * Presenter that fetches a user's travel plans over HTTP and forwards screen actions to an
 * MvpView. getPlanList shows loading before the request, then hides loading and passes the bean on
 * success, or passes the failure code and message on error. The other methods only pick which view
 * method to call, based on a plan-size code or the login state.
 */
package com.torbelio.android.qyerguide.activity.user;

import com.rentalor.http.task.HttpTask;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.activity.aframe.MvpView;
import com.torbelio.android.qyerguide.bean.user.UserPlanBean;
import com.torbelio.android.qyerguide.httptask.UserHtpUtil;

public class UserDetailPresenter {

	private MvpView<UserPlanBean> mMvpView;

	public UserDetailPresenter(MvpView<UserPlanBean> mvpView) {
		mMvpView = mvpView;
	}

	/**
	 * Builds the request from uid, limit and offset and runs it; the listener's callbacks drive
	 * the view in order: pre, then result or failure.
	 */
	public void getPlanList(String uid, String limit, int offset) {
		HttpTask<UserPlanBean, Void> task = new HttpTask<UserPlanBean, Void>(UserHtpUtil.getPlanList(uid, limit, offset));
		task.setListener(new QyerJsonListener<UserPlanBean>(UserPlanBean.class) {
			@Override
			public void onTaskPre() {
				super.onTaskPre();
				mMvpView.showLoading();
			}

			@Override
			public void onTaskResult(UserPlanBean planEntityList) {
				mMvpView.hideLoading();
				mMvpView.invalidateContent(planEntityList, true);
			}

			@Override
			public void onTaskFailed(int failedCode, String msg) {
				mMvpView.showFailed(failedCode, msg);
			}
		});
		task.execute();
	}

	/**
	 * 0 means no plans and starts a search; -1 means the load failed and starts a reload; any
	 * other size does nothing.
	 */
	public void buttonClick(int mPlanSize) {
		if(mPlanSize==0) {
			mMvpView.startSearch();
		}else if(mPlanSize==-1){
			mMvpView.startLoad();
		}
	}

	public void startOffline() {
		mMvpView.startOfflineActivity();
	}
	public void startFavorite() {
		mMvpView.startFavoriteActivity();
	}
	public void startOrder() {
		mMvpView.startOrderActivity();
	}
	public void startFeedBack() {
		mMvpView.startFeedBackActivity();
	}
	/**
	 * Toggles: a logged-in user is logged out, otherwise login is started.
	 */
	public void startLogin() {
		if(QaApplication.getUserManager().isLogin()) {
			mMvpView.logout();
		}else{
			mMvpView.login();
		}
	}
}

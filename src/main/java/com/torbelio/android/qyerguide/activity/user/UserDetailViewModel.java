/*
 * Data-binding model for the user page. A plan-size code picks the empty-state text and button
 * text, and the login state picks the name and login/exit labels. Setters update the code and fire
 * property-change notifications so bound views re-read the getters.
 */
package com.torbelio.android.qyerguide.activity.user;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;

/**
 * 说明： 占位为-1
 */
public class UserDetailViewModel extends BaseObservable {

	private UserDetailPresenter mPresenter;
	private Context mContext;
	/**
	 * -1 is the failed-load code, 0 is no plans, and a positive value is the number of plans.
	 */
	private int mPlanSize = 0;

	public UserDetailViewModel(Context context, UserDetailPresenter presenter) {
		mContext = context;
		mPresenter = presenter;
	}

	@Bindable
	public String getNoPlansLabel() {
		String ret = "";
		switch (mPlanSize) {
		case -1:
			ret = mContext.getResources().getString(R.string.plan_fail);
			break;
		case 0:
			ret = mContext.getResources().getString(R.string.no_travel_plan);
			break;
		}
		return ret;
	}

	@Bindable
	public String getButtonLabel() {
		String ret = "";
		switch (mPlanSize) {
		case -1:
			ret = mContext.getResources().getString(R.string.replay_load);
			break;
		case 0:
			ret = mContext.getResources().getString(R.string.want_travel);
			break;
		}
		return ret;
	}

	@Bindable
	public int getPlanSize() {
		return mPlanSize;
	}

	@Bindable
	public String getUserName() {
		// Logged out, a generic account label stands in for the name.
		return QaApplication.getUserManager().isLogin() ? QaApplication.getUserManager().getUserName()
				: mContext.getString(R.string.user_account);
	}

	@Bindable
	public String getLoginStateName() {
		return QaApplication.getUserManager().isLogin() ? mContext.getString(R.string.exit)
				: mContext.getString(R.string.login);
	}

	@Bindable
	public boolean isNotEmpty() {
		// True only for a positive size, so both -1 and 0 count as empty.
		return mPlanSize > 0;
	}

	// data binding property ids
	public void setTaskListSize(int planSize) {
		// The size must be stored before notifying, since bound views read the getters during the
		// notifications; the ids are passed as literals and must stay in step with the generated
		// binding ids.
		mPlanSize = planSize;
		notifyPropertyChanged(6);
		notifyPropertyChanged(5);
		notifyPropertyChanged(2);
		notifyPropertyChanged(8);
	}

	public void loginSateChanged() {
		// Only these two ids are refreshed on login change; the plan fields are left as they are.
		notifyPropertyChanged(4);
		notifyPropertyChanged(14);
	}
}

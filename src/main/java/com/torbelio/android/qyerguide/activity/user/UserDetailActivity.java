/*
 * Builds the current user's profile screen: an avatar shown both in the main layout and in a list
 * header, and a paged list of to-do plans below it. onCreate binds both layouts to a shared
 * presenter and view model, and the MvpView callbacks are how the screen shows loading, content
 * and failure. Login state drives the screen: invalidteUserInfoView either resets paging and
 * requests page 1 or clears the list. A broadcast receiver re-runs that method on login and logout
 * broadcasts and reloads the to-do list on INTENT_ACTION_TODOLIST_STATE_CHANGED. mCurrentPageIndex
 * and isFirstLoad are paging state shared by the load-more listener, both reload paths and
 * invalidateXListView.
 */
package com.torbelio.android.qyerguide.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExPinnedHeaderAdapter;
import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.http.task.HttpTask;
import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.CookieUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.Listview.XListView;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.MvpView;
import com.torbelio.android.qyerguide.activity.deal.UserOrderActivity;
import com.torbelio.android.qyerguide.activity.guide.GuideJnListForUserActivity;
import com.torbelio.android.qyerguide.activity.search.SearchActivity;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.adapter.user.UserDetailAdapter;
import com.torbelio.android.qyerguide.bean.user.UserPlan;
import com.torbelio.android.qyerguide.bean.user.UserPlanBean;
import com.torbelio.android.qyerguide.databinding.UserDetailBinding;
import com.torbelio.android.qyerguide.databinding.UserDetailHeaderBinding;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.UserHtpUtil;
import com.torbelio.android.qyerguide.manager.user.User;
import com.torbelio.android.qyerguide.manager.user.UserManager;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.utils.QaViewUtil;
import com.torbelio.android.qyerguide.view.GuideLodingView;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaConfirmTitleDialog;
import com.torbelio.android.qyerguide.window.dialog.QaPageLoadingDialog;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends QyerActivity implements MvpView<UserPlanBean>, UmengEvent{

	/**
	 * Broadcasting this action makes every live instance of this screen reload its to-do list from
	 * page 1 through invalidateUserToDoList.
	 */
	public static final String INTENT_ACTION_TODOLIST_STATE_CHANGED = "android.intent.qa.action.user.todolist.changed";
	
	private UserDetailBinding mUserDetailBinding;
	private UserDetailPresenter mUserDetailPresenter;
	private UserDetailViewModel mUserDetailViewModel;
	private UserDetailAdapter mAdapter;
	private UserDetailHeaderBinding userDetailHeaderBinding;
	
    /**
     * Page number of the next request. It is reset to 1 before a reload, set to 2 once page 1
     * replaces the list, and incremented after each appended page.
     */
    private int                     mCurrentPageIndex = 1;
    /**
     * Threshold for keeping load-more enabled. Requests pass the literal "10" as their limit, so
     * the two must match for the check to mean a full page.
     */
    private int						mPageLimit = 10;
    private final int REQ_CODE_LOGIN = 1;
    /**
     * When true, the next page merged by invalidateXListView also reports its size to the view
     * model. Both reload paths set it back to true.
     */
    private boolean isFirstLoad = true;
    private QaTextProgressDialog mLogoutProgressDialog;
    private QaConfirmTitleDialog mLogoutConfirmDialog;
    private QaPageLoadingDialog mPageLoadingDialog;
	
	
	/**
	 * The header binding and the presenter must exist before anything calls invalidteUserInfoView,
	 * because that method writes to both bindings and starts a request through the presenter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mUserDetailPresenter = new UserDetailPresenter(this);
		mUserDetailBinding = UserDetailBinding.inflate(getLayoutInflater());
		mUserDetailViewModel = new UserDetailViewModel(this, mUserDetailPresenter);
		mUserDetailBinding.setPlans(mUserDetailViewModel);
		mUserDetailBinding.setActionHandler(mUserDetailPresenter);
		userDetailHeaderBinding = UserDetailHeaderBinding.inflate(getLayoutInflater());
		userDetailHeaderBinding.setPlans(mUserDetailViewModel);
		userDetailHeaderBinding.setActionHandler(mUserDetailPresenter);
		// ListView on releases before KitKat throws if a header is added after setAdapter, so the
		// header is attached here, ahead of the adapter set in initContentView.
		mUserDetailBinding.xlistview.addHeaderView(userDetailHeaderBinding.getRoot());
		
		// Registered here and unregistered in onDestroy, so broadcasts reach the screen for its
		// whole lifetime, including while it is stopped.
		registerUserLoginReceiver();
		setContentView(mUserDetailBinding.getRoot());
	}


	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void initData() {
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.personal_setting);

		addTitleRightImageView(R.drawable.ic_browser_more, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserDetailMoreActivity.startActivity(UserDetailActivity.this);
			}
		});
	}


	@Override
	protected void initContentView() {
		// mAdapter is still null at this point, which is why the logged-out branch of
		// invalidteUserInfoView checks it before clearing.
		invalidteUserInfoView();
		
		GuideLodingView mLoadMoreProgress = QaViewUtil.getListLoadMoreLoading(this);
        mUserDetailBinding.xlistview.setPullRefreshEnable(false);
        mUserDetailBinding.xlistview.setPullLoadEnable(true);
        mUserDetailBinding.xlistview.setLoadMoreLoadingView(mLoadMoreProgress, new FrameLayout.LayoutParams(50 * QaDimenConstant.DP_1_PX, 50 * QaDimenConstant.DP_1_PX));
        mUserDetailBinding.xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(boolean defaultItemClick) {
			}

			@Override
			public boolean onAutoLoadMore() {
				// The return value tells the list whether a request was started. When offline,
				// auto-loading skips without any message.
				boolean hasRequest = false;
				if (!DeviceUtil.isNetworkDisable()) {
					hasRequest = true;
					// Requests the current mCurrentPageIndex without changing it. The index only
					// moves once invalidateXListView merges a page.
					mUserDetailPresenter.getPlanList(QaApplication.getUserManager().getUserId(), "10", mCurrentPageIndex);
				}
				return hasRequest;
			}

			@Override
			public boolean onManualLoadMore() {
				// Unlike auto-loading, a manual load-more while offline shows a toast, so the user
				// sees why nothing happened.
				boolean result = DeviceUtil.isNetworkEnable();
				if (result) {
					mUserDetailPresenter.getPlanList(QaApplication.getUserManager().getUserId(), "10", mCurrentPageIndex);
				} else {
					showToast(R.string.toast_common_no_network);
				}
				return result;
			}
		});
        
        // This blocking full-page dialog is shown and dismissed only by invalidateUserToDoList.
        // Making it non-cancelable keeps it up until the request ends.
        mPageLoadingDialog = new QaPageLoadingDialog(this,0);
        mPageLoadingDialog.setCancelable(false);
        
		mAdapter = new UserDetailAdapter();
		mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View clickView) {
				UserPlan userPlan = mAdapter.getItem(position);
				// A null item means the click is ignored. The to-do id is turned into a string by
				// concatenating it with "".
				if(userPlan != null){
					String uid = QaApplication.getUserManager().getUserId();
					UserPlanActivity.startActivity(UserDetailActivity.this, uid, userPlan.getTodo_id()+"", userPlan.getTitle());
				}
			}
		});
		mUserDetailBinding.xlistview.setAdapter(mAdapter);
	}
	
	
	/**
	 * 重新加载待去列表
	 */
	private void invalidateUserToDoList() {
		String uid = QaApplication.getUserManager().getUserId();
		mCurrentPageIndex = 1;
		isFirstLoad = true;
		HttpTask httpTask = new HttpTask(UserHtpUtil.getPlanList(uid, "10", mCurrentPageIndex));
		httpTask.setListener(new QyerJsonListener<UserPlanBean>(
				UserPlanBean.class) {
			@Override
			public void onTaskPre() {
				super.onTaskPre();
				mPageLoadingDialog.show();
			}
			
			@Override
			public void onTaskResult(UserPlanBean result) {
				mPageLoadingDialog.dismiss();
				invalidateContent(result, false);
			}
			@Override
			public void onTaskFailed(int failedCode, String msg) {
				mPageLoadingDialog.dismiss();
			};
		});
		httpTask.execute();
	}
	

	
	
	@Override
	public void showLoading() {
		mUserDetailBinding.qlvLoading.show();
		ViewUtil.hideView(mUserDetailBinding.llPlans);
	}

	@Override
	public void hideLoading() {
		mUserDetailBinding.qlvLoading.hide();
		ViewUtil.showView(mUserDetailBinding.llPlans);
	}

	@Override
	public void invalidateContent(UserPlanBean userPlanBean, boolean isAddAll) {
		// Dereferences getPlans() and its to-do list with no null checks, so a response without
		// plans throws here.
		invalidateXListView(userPlanBean.getPlans().getTodo_list(), isAddAll);
	}

	@Override
	public void showFailed(int failedCode, String msg) {
		// -1 tells the view model that loading failed, unlike the 0 that invalidteUserInfoView
		// sets for a logged-out user.
		mUserDetailViewModel.setTaskListSize(-1);
		mUserDetailBinding.qlvLoading.hide();
		ViewUtil.showView(mUserDetailBinding.llPlans);
	}

	
	@Override
	public void startSearch() {
		SearchActivity.startSearchActivity(this);
		// Finishing this screen means going back from search does not return to it.
		finish();
	}

	@Override
	public void startLoad() {
		// Requests whatever page is current without resetting paging, so a retry after a failure
		// asks for the same page again.
		mUserDetailPresenter.getPlanList(QaApplication.getUserManager().getUserId(), "10", mCurrentPageIndex);
	}

	@Override
	public void startOfflineActivity() {
		onUmengEvent("mineClickDownload");
		GuideJnListForUserActivity.startActivity(this);
	}

	@Override
	public void startFavoriteActivity() {
		// Logged-out users get the plain login screen, not the for-result variant used by login().
		if (QaApplication.getUserManager().isLogin()) {
			UserFavoriteTabActivity.startActivity(this, QaApplication.getUserManager().getUserId());
		}else {
			LoginActivity.startActivity(this);
		}
	}

	@Override
	public void startOrderActivity() {
		// showLoginActivit returns true only when it has just opened the login screen, so the
		// ticket event and the order screen happen only for a logged-in user.
		if(!showLoginActivit()){
			onUmengEvent("mineClickTicket");
			UserOrderActivity.startActivity(this);
		}
	}

	@Override
	public void startFeedBackActivity() {
		if (DeviceUtil.isNetworkDisable()) {
			ToastUtil.showToast(R.string.toast_common_no_network);
		} else {
			JSONObject jsonObject = new JSONObject();
			// uid and username are added only when logged in. A JSONException is caught, so any
			// fields already put are still sent to the feedback platform.
			try {
				if (QaApplication.getUserManager().isLogin()) {
					// 提交反馈平台、用户id、用户名、操作系统以及版本
					jsonObject.put("uid", QaApplication.getUserManager().getUserId());
					jsonObject.put("username", QaApplication.getUserManager().getUserName());
				}
				jsonObject.put("platform", Build.MODEL);
				jsonObject.put("systemVersion", Build.VERSION.RELEASE);
				jsonObject.put("applicationVersion", AppInfoUtil.getVersionName());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			FeedbackAPI.setAppExtInfo(jsonObject);
			FeedbackAPI.openFeedbackActivity();
		}
	}

	@Override
	public void login() {
		LoginActivity.startLoginActivityForResult(this, REQ_CODE_LOGIN);
	}

	@Override
	public void logout() {
		onLogoutViewClick();
	}
	
	/** 点击退出登录 */
	private void onLogoutViewClick() {
		// Network is checked here before confirming, and again in logoutClick, because
		// connectivity can change while the dialog is open.
		if (DeviceUtil.isNetworkDisable()) {
			showToast(R.string.toast_common_no_network);
		} else {
			// The confirm dialog is built once and reused. Its click listener dismisses it before
			// starting the logout.
			if (mLogoutConfirmDialog == null) {
				mLogoutConfirmDialog = QaDialogUtil.getConfirmTitleDialog(this, R.string.confirm_logout,
						new QaBaseDialog.OnViewClickListener() {

							@Override
							public void onViewClick(QaBaseDialog qaDialog, View v) {
								qaDialog.dismiss();
								logoutClick();
							}
						});
				mLogoutConfirmDialog.setConfirmText(R.string.exit);
			}
			if (mLogoutConfirmDialog != null && !mLogoutConfirmDialog.isShowing()) {
				mLogoutConfirmDialog.show();
			}
		}
	}
	
	
	/** 退出登录 */
	private void logoutClick() {
		if (DeviceUtil.isNetworkDisable()) {
			showToast(R.string.toast_common_no_network);
		} else {
			// Both the success and the failure callbacks refresh the user info view, so the avatar
			// and the list always follow whatever login state UserManager ends in.
			QaApplication.getUserManager().loginOut(new UserManager.LoginOutCallback() {
				@Override
				public void onLoginOutPre() {
					showLogoutProgress();
				}

				@Override
				public void onLoginOutResult() {
					dismissLogoutProgress();
					// Cookies are cleared before the view refresh. That refresh then sees the
					// logged-out state and clears the list.
					CookieUtil.clearCookieInfo();
					invalidteUserInfoView();
				}

				@Override
				public void onLoginOutFailed(int failedCode, String msg) {
					dismissLogoutProgress();
					invalidteUserInfoView();
					// A non-blank server message is shown as it is. A blank or empty one falls
					// back to the generic logout-failed text.
					if (TextUtil.isEmptyTrim(msg)) {
						showToast(R.string.toast_logout_faild);
					} else {
						showToast(msg);
					}
				}
			});
		}
	}
	
	
    /** 显示退出登录提示框 */
    private void showLogoutProgress() {
        // Created lazily on the first logout and reused afterward. The text is set again on every
        // call before showing.
        if (mLogoutProgressDialog == null) {
            mLogoutProgressDialog = new QaTextProgressDialog(this);
            mLogoutProgressDialog.setContentText(R.string.doing_logout);
        }
        mLogoutProgressDialog.setContentText(R.string.doing_logout);
        if (!mLogoutProgressDialog.isShowing()) {
            mLogoutProgressDialog.show();
        }
    }
    
	/** 退出登录后解除退出登录提示框 */
    private void dismissLogoutProgress() {
        // The null check covers a logout callback that arrives before any progress dialog was ever
        // created.
        if (mLogoutProgressDialog != null && mLogoutProgressDialog.isShowing()) {
            mLogoutProgressDialog.dismiss();
        }
    }
	
	
	
	/* 根据当前用户是否登录，跳转到登录页面 */
	private boolean showLoginActivit() {
		// Starts as true and becomes false only for a logged-in user. The caller reads true as
		// "login was opened, stop here".
		boolean show = true;
		if (!QaApplication.getUserManager().isLogin()) {// 没有登录,先跳去登录
			LoginActivity.startActivity(this);
		} else {// 已登录
			show = false;
		}
		return show;
	}
	
	
    /** 根据登录状态更新用户信息 */
    private void invalidteUserInfoView() {
        // Logged in: both avatars load the 48x48 image, paging resets and page 1 is requested.
        // Logged out: both avatars show the default drawable, the list empties and the size
        // becomes 0. Either way the view model is told that login state changed.
        User user = QaApplication.getUserManager().getUser();
        
        if (QaApplication.getUserManager().isLogin()) {
        	mUserDetailBinding.aivUserHead.setImageURI(user.getAvatar().getW48h48());	
        	userDetailHeaderBinding.aivUserHead.setImageURI(user.getAvatar().getW48h48());	
        	
        	mCurrentPageIndex = 1;
        	isFirstLoad = true;
    		mUserDetailPresenter.getPlanList(QaApplication.getUserManager().getUserId(), "10", mCurrentPageIndex);
        }else {
			Uri uri = Uri.parse("res://" + getPackageName() + "/" + R.drawable.ic_def_user_big);
			mUserDetailBinding.aivUserHead.setImageURI(uri);
			userDetailHeaderBinding.aivUserHead.setImageURI(uri);
			if (mAdapter != null) {
				mAdapter.clear();
			}
			mUserDetailViewModel.setTaskListSize(0);
        }
        mUserDetailViewModel.loginSateChanged();
    }
    
	/**
	 * Login and logout broadcasts both re-render from the current login state. Only the to-do
	 * change action reloads the list without touching the avatar.
	 */
	private BroadcastReceiver mUserLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.qa.action.guide.login".equals(intent.getAction())) {
				invalidteUserInfoView();
			} else if ("android.intent.qa.action.guide.login.out".equals(intent.getAction())) {
				invalidteUserInfoView();
			}else if (INTENT_ACTION_TODOLIST_STATE_CHANGED.equals(intent.getAction()) ) {
				invalidateUserToDoList();
			}
		}
	};
	protected void registerUserLoginReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.qa.action.guide.login");
		filter.addAction("android.intent.qa.action.guide.login.out");
		filter.addAction(INTENT_ACTION_TODOLIST_STATE_CHANGED);
		// Must stay paired with the unregisterReceiver in onDestroy. Unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		registerReceiver(mUserLoginReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mUserLoginReceiver);
	}
	
	
    /**
     * Merges one page of plans into the adapter. With isAddAll the page is appended and the page
     * index advances. Otherwise the list is replaced by page 1 and the next page is 2. Loading more
     * stays enabled only while a page is full: with mPageLimit 10, a page of 10 keeps it on and a
     * page of 7 turns it off.
     */
    private void invalidateXListView(List<?> result, boolean isAddAll) {
    	BaseAdapter adapter = mAdapter;
        if (isAddAll) {
            // Data goes in only through the ExPinnedHeaderAdapter or ExAdapter API. If the adapter
            // is neither, the page is dropped, but the list is still notified and paging still
            // advances.
            if (adapter instanceof ExPinnedHeaderAdapter) {
                ((ExPinnedHeaderAdapter) adapter).addAll(result);
            } else if (adapter instanceof ExAdapter) {
                ((ExAdapter) adapter).addAll(result);
            }
            adapter.notifyDataSetChanged();
            // An empty page turns load-more off before any size check, which ends paging.
            if (CollectionUtil.isEmpty(result)) {
                mUserDetailBinding.xlistview.setPullLoadEnable(false);
            } else if (adapter instanceof ExPinnedHeaderAdapter) {
                // For a sectioned adapter, the comparison uses the total count across all
                // sections, which here includes earlier pages, not just the page just added.
                mUserDetailBinding.xlistview.setPullLoadEnable(((ExPinnedHeaderAdapter<?, ?>) adapter).getCountForAllSection() >= mPageLimit);
            } else if (adapter instanceof ExAdapter) {
                mUserDetailBinding.xlistview.setPullLoadEnable(CollectionUtil.size(result) >= mPageLimit);
            }
            // Advanced only after a page is merged, so a failed request leaves the index pointing
            // at the page that still needs loading.
            mCurrentPageIndex++;
        } else {
            if (adapter instanceof ExPinnedHeaderAdapter) {
                ((ExPinnedHeaderAdapter) adapter).setData(result);
            } else if (adapter instanceof ExAdapter) {
                ((ExAdapter) adapter).setData(result);
            }
            adapter.notifyDataSetChanged();
            if (CollectionUtil.isEmpty(result)) {
                mUserDetailBinding.xlistview.setPullLoadEnable(false);
            } else if (adapter instanceof ExPinnedHeaderAdapter) {
                mUserDetailBinding.xlistview.setPullLoadEnable(((ExPinnedHeaderAdapter<?, ?>) adapter).getCountForAllSection() >= mPageLimit);
            } else if (adapter instanceof ExAdapter) {
                mUserDetailBinding.xlistview.setPullLoadEnable(CollectionUtil.size(result) >= mPageLimit);
            }
            // Page 1 now fills the list, so the next load-more asks for page 2. For example, a
            // reload that returns 10 plans leaves load-more on and the index at 2.
            mCurrentPageIndex = 2;
        }
        
        // Only the first page after a reset reports its size to the view model. Later appended
        // pages leave that count unchanged.
        if (isFirstLoad) {
        	isFirstLoad = false;
        	mUserDetailViewModel.setTaskListSize(CollectionUtil.size(result));
		}
    }


	/** 跳到用户详情页 */
	public static void startActivity(Activity activity) {
		// No extras are passed. The screen reads the user entirely from the application's
		// UserManager.
		Intent intent = new Intent(activity, UserDetailActivity.class);
		activity.startActivity(intent);
	}


}

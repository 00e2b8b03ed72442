/*
 * Manages the signed-in account: it starts login, registration, third-party login and logout
 * requests through HttpTask, and keeps the account in a shared-preferences file plus an in-memory
 * User cache. Each request method first aborts any running request held in mMgrHttpTask, then
 * builds a new task and attaches a listener that reports to the caller's callback. On a successful
 * login the listener saves the user, sets a separate login-state flag and sends a broadcast.
 * Logout clears the stored fields and sends another broadcast. Reads go through getUser, which
 * rebuilds the cache from preferences whenever it is empty.
 */
package com.torbelio.android.qyerguide.manager.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.rentalor.http.task.HttpTask;
import com.rentalor.prefs.ExSharedPrefs;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.authorize.SNSBean;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.lib.httptask.QyerResponse;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.bean.user.Avatar;
import com.torbelio.android.qyerguide.event.UmengEvent;

public class UserManager implements UmengEvent {

	// ///////////
	// Intent下相关参数
	// ///////////
	public static final String INTENT_ACTION_USER_LOGIN = "android.intent.qa.action.guide.login";
	/**
	 * Sent when logout succeeds, and also when logout fails with either token status code, so
	 * receivers see the local session as ended in both cases.
	 */
	public static final String INTENT_ACTION_USER_LOGIN_OUT = "android.intent.qa.action.guide.login.out";
	public static final String INTENT_ACTION_USER_WIFI_SETTING = "android.intent.qa.action.guide.wifisetting";

	/**
	 * Created lazily by getInstance. The Context from the first call is kept until releaseInstance
	 * drops the instance.
	 */
	private static UserManager mUserManager;
	private HttpTask mMgrHttpTask;// 管理中心中的上一个任务引用，一次只允许一个任务在运行

	// ///////////
	// 用户相关参数
	// ///////////
	private final String KEY_USER_LOGIN_STATE = "sp_key_qyer_login_state";
	private final String KEY_USER_ID = "sp_key_qyer_uid";
	private final String KEY_USER_NAME = "sp_key_qyer_name";
	private final String KEY_USER_GENDER = "sp_key_qyer_gender";
	private final String KEY_USER_AVATAR = "sp_key_qyer_avatar";
	private final String KEY_USER_TOKEN = "sp_key_qyer_token";
	private final String KEY_USER_TITLE = "sp_key_qyer_title";
	private final String KEY_USER_TOKEN_EXPIRESIN_LONG = "sp_key_qyer_expires_in_long";

	private User mUserCache;// 记录一个用户对象，会保存到本地sp中，程序被回收时会丢失，重启程序后会被重新赋值
	private ExSharedPrefs mExSharedPrefs;// sp操作

	/**
	 * Compared only against the failure code in UserLoginOutListener; either value makes a failed
	 * logout still wipe the local account.
	 */
	private static final int STATUS_TOKEN_INVALID = 20003;
	private static final int STATUS_TOKEN_EXPIRED = 20004;

	private Context mContext;

	private UserManager(Context context) {
		// Every key below lives in this one named preferences file, so clearUser and saveUser both
		// act on the same store.
		mExSharedPrefs = new ExSharedPrefs(context, "qyer_app_android");
		mContext = context;
	}

	public static UserManager getInstance(Context context) {
		if (mUserManager == null) {
			mUserManager = new UserManager(context);
		}
		return mUserManager;
	}

	/**
	 * Aborts any running request and drops the cache before the static reference is cleared; the
	 * next getInstance then builds a fresh manager from preferences.
	 */
	public static void releaseInstance() {
		if (mUserManager != null) {
			mUserManager.release();
			mUserManager = null;
		}
	}

	private void release() {
		abortUserHttpTaskIfRunning();
		mUserCache = null;
	}

	/**
	 * 用户名+密码登录
	 * 
	 * @param username
	 * @param pwd
	 * @param callback
	 */
	public void loginByUserName(String username, String pwd, LoginCallback callback) {
		// Cancels a request that is still running before mMgrHttpTask is overwritten, so at most
		// one account request is tracked at a time.
		abortUserHttpTaskIfRunning();
		mMgrHttpTask = new HttpTask(UserAccountHtpUtil.getLoginByUserName(username, pwd));
		// The listener gets this task so that its clear step can null mMgrHttpTask only while the
		// field still points at this same task.
		mMgrHttpTask.setListener(new UserLoginListener(mMgrHttpTask, callback));
		mMgrHttpTask.execute();
	}

	/**
	 * 用户手机号+密码登录
	 * 
	 * @param mobile
	 * @param pwd
	 * @param callback
	 */
	public void loginByUserMobile(String mobile, String pwd, LoginCallback callback) {
		abortUserHttpTaskIfRunning();
		mMgrHttpTask = new HttpTask(UserAccountHtpUtil.getLoginByUserMobile(mobile, pwd));
		mMgrHttpTask.setListener(new UserLoginListener(mMgrHttpTask, callback));
		mMgrHttpTask.execute();
	}

	/**
	 * 邮箱注册
	 * 
	 * @param email
	 * @param uname
	 * @param password
	 * @param callback
	 */
	public void registerByUserEmail(String email, String uname, String password, LoginCallback callback) {
		abortUserHttpTaskIfRunning();
		mMgrHttpTask = new HttpTask(UserAccountHtpUtil.getRegisterByUserEmail(email, uname, password));
		// Registration listeners are given no task reference, and on success they only pass the
		// user to the callback, without saving it or setting the login flag.
		mMgrHttpTask.setListener(new UserRegisterListener(UserJsonBean.class, callback));
		mMgrHttpTask.execute();
	}

	/**
	 * 注册接口（手机注册）
	 * 
	 * @param token
	 * @param uname
	 * @param password
	 * @param callback
	 */
	public void registerByUserMobile(String token, String uname, String password, LoginCallback callback) {
		abortUserHttpTaskIfRunning();
		mMgrHttpTask = new HttpTask(UserAccountHtpUtil.getRegisterByUserMobile(token, uname, password));
		mMgrHttpTask.setListener(new UserRegisterListener(UserJsonBean.class, callback));
		mMgrHttpTask.execute();
	}

	/**
	 * 注销
	 * 
	 * @param callback
	 */
	public void loginOut(LoginOutCallback callback) {
		abortUserHttpTaskIfRunning();
		mMgrHttpTask = new HttpTask(UserAccountHtpUtil.getLoginOut());
		mMgrHttpTask.setListener(new UserLoginOutListener(mMgrHttpTask, callback));
		mMgrHttpTask.execute();
	}

	/**
	 * oauth登陆
	 * 返回的uid为"0"时表示未注册用户，此时以20325回调失败，并携带SNSBean的json供注册使用
	 * 
	 * @param snsBean 第三方用户信息
	 * @param callback
	 * @param isHasUserName
	 */
	public void doOauthLogin(final SNSBean snsBean, final LoginCallback callback, boolean isHasUserName) {
		abortUserHttpTaskIfRunning();
		mMgrHttpTask = new HttpTask(UserAccountHtpUtil.getOauth(snsBean, isHasUserName));
		mMgrHttpTask.setListener(new QyerJsonListener<UserJsonBean>(UserJsonBean.class) {
			// Holds the response info text so onTaskResult can use it as a fallback error message
			// for an unregistered third-party account.
			String error;

			@Override
			public void onTaskPre() {
				// Reset on each run so info from an earlier response does not leak into this one.
				error = "";
				callback.onLoginPre();
			}

			@Override
			public void onTaskSuccess(QyerResponse<UserJsonBean> resp) {
				// Recorded before super.onTaskSuccess runs, so the info is already in place for
				// anything that call triggers.
				error = resp.getInfo();
				super.onTaskSuccess(resp);
			};

			@Override
			public void onTaskResult(UserJsonBean result) {
				User user = result.getUser();
				// A uid of "0" means the third-party account has no local user yet. It is reported
				// as a failure with ERROR_AUTHORIZE_NAME, and the snsBean serialized as JSON
				// becomes the message, ready for a later registration step.
				if ("0".equals(user.getUid())) {
					if (!TextUtil.isEmpty(user.getUsername())) {
						// 如果未注册，接口没有返回snsBean，主动设置
						snsBean.setSnsName(user.getUsername());
					}
					// SDK没有错误信息时，采用接口返回的提示
					if (TextUtil.isNotEmpty(error) && TextUtil.isEmpty(snsBean.getErrorInfo())) {
						snsBean.setErrorInfo(error);
					}
					callback.onLoginFailed(QyerJsonListener.ERROR_AUTHORIZE_NAME, JSON.toJSONString(snsBean));
				} else {
					saveUser(user);

					QaApplication.getUserManager().updateUserLoginState(true);
					mContext.sendBroadcast(new Intent(INTENT_ACTION_USER_LOGIN));
					callback.onLoginResult(user);
				}
			};

			@Override
			public void onTaskFailed(int failedCode, String msg) {
				// The same code coming back as a task failure also carries the bean as JSON, with
				// the failure message stored as its error info.
				if (failedCode == QyerJsonListener.ERROR_AUTHORIZE_NAME) {
					snsBean.setErrorInfo(msg);
					callback.onLoginFailed(failedCode, JSON.toJSONString(snsBean));
				} else {
					callback.onLoginFailed(failedCode, TextUtil.filterNull(msg));
				}
			}
		});
		mMgrHttpTask.execute();
	}

	/**
	 * 中断正在运行的请求
	 */
	public void abortUserHttpTaskIfRunning() {
		// A task that has already finished is left in place; only a running one is aborted and
		// forgotten.
		if (mMgrHttpTask != null && mMgrHttpTask.isRunning()) {
			mMgrHttpTask.abort();
			mMgrHttpTask = null;
		}
	}

	/**
	 * 判断是否有请求还在运行
	 */
	public boolean isUserHttpTaskRunning() {
		return mMgrHttpTask != null && mMgrHttpTask.isRunning();
	}

	/**
	 * 清除保存的用户信息
	 */
	public void clearUser() {
		// The login-state key is not in this list, so clearing the user leaves isLogin unchanged;
		// callers set that flag separately with updateUserLoginState.
		mExSharedPrefs.removeKeys(KEY_USER_ID, KEY_USER_NAME, KEY_USER_GENDER, KEY_USER_AVATAR, KEY_USER_TOKEN,
				KEY_USER_TITLE, KEY_USER_TOKEN_EXPIRESIN_LONG);

		mUserCache = null;
	}

	/**
	 * 保存用户信息到本地
	 */
	public void saveUser(User user) {
		// A null user skips the write but still sets the cache to null, so the next getUser
		// rebuilds it from whatever preferences already hold.
		if (user != null) {
			SharedPreferences.Editor editor = mExSharedPrefs.editor();
			editor.putString(KEY_USER_ID, user.getUid());
			editor.putString(KEY_USER_NAME, user.getUsername());
			editor.putInt(KEY_USER_GENDER, user.getGender());
			Avatar avatar = user.getAvatar();
			// Only the 48x48 avatar address is stored; with no Avatar object an empty string is
			// written instead.
			editor.putString(KEY_USER_AVATAR, (avatar == null) ? ("") : (avatar.getW48h48()));
			editor.putString(KEY_USER_TOKEN, user.getAccessToken());
			editor.putString(KEY_USER_TITLE, user.getGroupname());
			editor.putLong(KEY_USER_TOKEN_EXPIRESIN_LONG, user.getExpiresIn());
			editor.commit();
		}

		// The given object itself becomes the cache, so later changes to it show up in getUser
		// without being written back to preferences.
		mUserCache = user;
	}

	/**
	 * 更新头像
	 * 
	 * @param avatar 48*48的头像地址
	 */
	public void updateUserAvatar(String avatar) {
		// Preferences are written first, then the cache is patched with a new Avatar; if the cache
		// is empty, the next getUser picks the new value up from preferences.
		avatar = TextUtil.filterNull(avatar);
		SharedPreferences.Editor editor = mExSharedPrefs.editor();
		editor.putString(KEY_USER_AVATAR, avatar);
		editor.commit();

		Avatar mAvatar = new Avatar();
		mAvatar.setW48h48(avatar);

		if (mUserCache != null) {
			mUserCache.setAvatar(mAvatar);
		}
	}

	public void updateUserLoginState(boolean isLogin) {
		SharedPreferences.Editor editor = mExSharedPrefs.editor();
		editor.putBoolean(KEY_USER_LOGIN_STATE, isLogin);
		editor.commit();
	}

	/**
	 * 获取保存的用户信息
	 */
	public User getUser() {
		// After clearUser, this returns a User built from the defaults: an empty uid, name, token
		// and title, gender 0 and expiry 0, not null.
		if (mUserCache == null) {
			mUserCache = new User();
			mUserCache.setUid(mExSharedPrefs.getString(KEY_USER_ID, ""));
			mUserCache.setUsername(mExSharedPrefs.getString(KEY_USER_NAME, ""));
			mUserCache.setGender(mExSharedPrefs.getInt(KEY_USER_GENDER, 0));

			Avatar mAvatar = new Avatar();
			mAvatar.setW48h48(mExSharedPrefs.getString(KEY_USER_AVATAR, ""));
			mUserCache.setAvatar(mAvatar);

			mUserCache.setAccessToken(mExSharedPrefs.getString(KEY_USER_TOKEN, ""));
			mUserCache.setGroupname(mExSharedPrefs.getString(KEY_USER_TITLE, ""));
			mUserCache.setExpiresIn(mExSharedPrefs.getLong(KEY_USER_TOKEN_EXPIRESIN_LONG, 0l));
		}
		return mUserCache;
	}

	/**
	 * 当前是否登录
	 */
	public boolean isLogin() {
		// Reads only the flag set by updateUserLoginState, not the stored user fields, so it can
		// disagree with getUser.
		return mExSharedPrefs.getBoolean(KEY_USER_LOGIN_STATE);
	}

	/**
	 * The exact negation of isLogin, read from the same flag.
	 */
	public boolean isLoginOut() {
		return !mExSharedPrefs.getBoolean(KEY_USER_LOGIN_STATE);
	}

	public String getUserToken() {
		return getUser().getAccessToken();
	}

	public String getUserId() {
		return getUser().getUid();
	}

	public String getUserName() {
		return getUser().getUsername();
	}

	/** 获取48*48的头像 */
	public String getAvatar() {
		// getUser from preferences always attaches an Avatar, but a user passed to saveUser may
		// have none, hence the null check.
		Avatar avatar = getUser().getAvatar();
		return (avatar == null) ? "" : avatar.getW48h48();
	}

	// ///////////////
	// Listener
	// ///////////////
	private abstract class UserHttpTaskListener<T> extends QyerJsonListener<T> {

		/**
		 * The task this listener was attached to; it is set to null once the task ends in result,
		 * failure or abort.
		 */
		private HttpTask mLisnHttpTask;

		public UserHttpTaskListener(Class<?> clazz, HttpTask ht) {
			super(clazz);
			mLisnHttpTask = ht;
		}

		@Override
		public void onTaskResult(T result) {
			clear();
		}

		@Override
		public void onTaskFailed(int failedCode, String msg) {
			clear();
		}

		@Override
		public void onTaskAbort() {
			clear();
		}

		protected void clear() {
			// 释放引用
			if (mLisnHttpTask == mMgrHttpTask) {
				mMgrHttpTask = null;
			}
			mLisnHttpTask = null;
		}
	}

	private class UserLoginListener extends UserHttpTaskListener<UserJsonBean> {

		private LoginCallback mCallback;

		public UserLoginListener(HttpTask ht, LoginCallback callback) {
			super(UserJsonBean.class, ht);
			this.mCallback = callback;
		}

		@Override
		public void onTaskPre() {
			if (mCallback != null) {
				mCallback.onLoginPre();
			}
		}

		@Override
		public void onTaskResult(UserJsonBean result) {
			// The task reference is released first, so a new request started from inside the
			// callback is not cleared afterwards.
			super.onTaskResult(result);
			User user = result.getUser();

			saveUser(user);
			QaApplication.getUserManager().updateUserLoginState(true);
			mContext.sendBroadcast(new Intent(INTENT_ACTION_USER_LOGIN));
			if (mCallback != null) {
				mCallback.onLoginResult(user);
			}
			// The callback is dropped after one delivery, so a task that reports twice does not
			// notify the caller twice.
			mCallback = null;
		}

		@Override
		public void onTaskFailed(int failedCode, String msg) {
			super.onTaskFailed(failedCode, msg);
			if (mCallback != null) {
				mCallback.onLoginFailed(failedCode, msg);
			}
			mCallback = null;
		}

		@Override
		public void onTaskAbort() {
			super.onTaskAbort();
			mCallback = null;
		}
	}

	private class UserRegisterListener extends QyerJsonListener<UserJsonBean> {

		private LoginCallback mCallback;

		public UserRegisterListener(Class<?> clazz, LoginCallback callback) {
			super(clazz);
			this.mCallback = callback;
		}

		@Override
		public void onTaskPre() {
			super.onTaskPre();
			mCallback.onLoginPre();
		}

		/**
		 * The task reference is not released here, so mMgrHttpTask can still point at a finished
		 * registration task until the next request replaces it.
		 */
		@Override
		public void onTaskResult(UserJsonBean result) {
			if (mCallback != null) {
				mCallback.onLoginResult(result.getUser());
			}
			mCallback = null;
		}

		@Override
		public void onTaskFailed(int failedCode, String msg) {
			if (mCallback != null) {
				mCallback.onLoginFailed(failedCode, msg);
			}
			mCallback = null;
		}

	}

	/**
	 * 注销的监听
	 */
	private class UserLoginOutListener extends UserHttpTaskListener<Object> {

		private LoginOutCallback mCallback;

		public UserLoginOutListener(HttpTask ht, LoginOutCallback callback) {
			super(Object.class, ht);
			mCallback = callback;
		}

		@Override
		public void onTaskPre() {
			if (mCallback != null) {
				mCallback.onLoginOutPre();
			}
		}

		@Override
		public void onTaskResult(Object result) {
			super.onTaskResult(result);
			// The stored user is cleared before the flag is set to false and the broadcast is
			// sent, so receivers already see an empty getUser.
			clearUser();

			QaApplication.getUserManager().updateUserLoginState(false);
			mContext.sendBroadcast(new Intent(INTENT_ACTION_USER_LOGIN_OUT));

			if (mCallback != null) {
				mCallback.onLoginOutResult();
			}
			mCallback = null;
		}

		@Override
		public void onTaskFailed(int failedCode, String msg) {
			super.onTaskFailed(failedCode, msg);
			// Any other failure code leaves the stored user and the login flag as they were; the
			// callback is told about the failure in every case.
			if (failedCode == STATUS_TOKEN_EXPIRED || failedCode == STATUS_TOKEN_INVALID) {
				clearUser();
				QaApplication.getUserManager().updateUserLoginState(false);
				mContext.sendBroadcast(new Intent(INTENT_ACTION_USER_LOGIN_OUT));
			}

			if (mCallback != null) {
				mCallback.onLoginOutFailed(failedCode, msg);
			}
			mCallback = null;
		}

		@Override
		public void onTaskAbort() {
			super.onTaskAbort();
			mCallback = null;
		}

	}

	/**
	 * Order of calls from the listeners: onLoginPre when the task starts, then one of
	 * onLoginResult or onLoginFailed.
	 */
	public interface LoginCallback {
		public void onLoginPre();

		public void onLoginResult(User user);

		public void onLoginFailed(int errCode, String errMsg);
	}

	/**
	 * Same order for logout: onLoginOutPre, then one of onLoginOutResult or onLoginOutFailed.
	 */
	public interface LoginOutCallback {
		public void onLoginOutPre();

		public void onLoginOutResult();

		public void onLoginOutFailed(int errCode, String errMsg);
	}

	public interface WebMessageUpdateListener {
		public void onWebMessageUpdate(int unreadNum);
	}
}

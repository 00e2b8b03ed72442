/*
 * Hosts the app's two-page main screen and routes each incoming intent either to a page or to a
 * follow-on screen. On creation and on every new intent, switchTabByIntent asks
 * MainActivityIntentHelper whether the intent is a push. A push URL naming the local guide selects
 * page 1, any other push URL is handed to the helper to open later, and non-push intents go to
 * QaQyerIntent. MainActivityWidget owns the pager and tabs and passes search and personal icon
 * clicks back here. A broadcast receiver handles login failures, and DelayBackHandler turns back
 * presses into a two-step exit.
 */
package com.torbelio.android.qyerguide.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.rentalor.plugin.DelayBackHandler;
import com.rentalor.plugin.ExBaseWidget;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.activity.QyerFragmentActivity;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.search.SearchActivity;
import com.torbelio.android.qyerguide.activity.user.UserDetailActivity;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.manager.GuidePurchaseManager;
import com.torbelio.android.qyerguide.utils.QaQyerIntent;
import com.torbelio.android.qyerguide.utils.TokenUtil;
import com.torbelio.android.qyerguide.utils.UserForbinUtil;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 主界面
 * 
 */
public class MainActivity extends QyerFragmentActivity implements DelayBackHandler.OnDelayBackListener, ExBaseWidget.OnWidgetViewClickListener, UmengEvent {

	/**
	 * Created in initContentView; switchTabByIntent and onActivityResult both use it, so it must
	 * exist before the first intent is routed.
	 */
	private MainActivityWidget			mMainWidget;
	/**
	 * Also created in initContentView, sharing the Handler of mBackKeyHandler so that deferred
	 * push navigation is posted onto it.
	 */
	private MainActivityIntentHelper	mPushHelper;

	private View						mContentView;
	private DelayBackHandler			mBackKeyHandler;
	private int scrollWidth;
	/**
	 * Receives the two actions added in registLoginReciver. System-dialog closes, such as a home
	 * key press, are ignored. For the login-failure action, the two device-error codes fetch a new
	 * token, while any other code shows a token-error toast and, unless the activity is finishing,
	 * passes the code to UserForbinUtil.
	 */
	private BroadcastReceiver			mBroadcastReceiver	= new BroadcastReceiver() {

																String	SYSTEM_REASON	= "reason";
																String	SYSTEM_HOME_KEY	= "homekey";
																String	SYSTEM_HOME_KEY_LONG_PRESS = "recentapps";//long home

																@Override
																public void onReceive(Context context, Intent intent) {
																	String action = intent.getAction();
																	if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
																		// 忽略HOME键
																	} else if (action.equals("com.torbelio.android.guide.lib.httptask.loginaction")) {
																		// A missing extra reads as 0 and is then compared
																		// like any other code.
																		int failedCode = intent.getIntExtra("failedCode", 0);
																		if (failedCode == QyerJsonListener.GUIDE_DEVICE_ERROR1 || failedCode == QyerJsonListener.GUIDE_DEVICE_ERROR2) {
																			TokenUtil.getToken();
																		} else {
																			ToastUtil.showToast(R.string.toast_token_error);
																			String failedMsg = intent.getStringExtra("msg");
																			if (isFinishing() == false) {
																				UserForbinUtil.handleUserForFailLogin(failedCode, MainActivity.this);
																			}
																		}
																	}
																}
															};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		// Passing true resets the widget to page 0 first, so a push URL checked afterwards can
		// still move it to page 1.
		switchTabByIntent(true, getIntent());
		checkVersionFromUmeng();
		// Refreshes the purchased-guide list from the network for the current user each time the
		// screen is created.
		GuidePurchaseManager.getInstance(this).refreshPurchaseListFromNetwork(QaApplication.getUserManager().getUserId());
		// Logs the launch intent's extras for debugging only; routing has already happened above.
		print(getIntent());
	}

	/**
	 * Logs each extra at debug level by reading the Intent's private extras Bundle through
	 * reflection, forcing it to unparcel and then walking its internal map. Any exception, such as
	 * a missing field or a null Bundle, is caught and printed.
	 */
	private void print(Intent intent) {
		try {
			Field field = intent.getClass().getDeclaredField("mExtras");
			field.setAccessible(true);
			Bundle bundle = (Bundle) field.get(intent);
			Method method = bundle.getClass().getDeclaredMethod("unparcel");
			method.setAccessible(true);
			// Unparcelling fills the internal map from the parcelled data before the map is read.
			method.invoke(bundle);
			Field field_map = bundle.getClass().getDeclaredField("mMap");
			field_map.setAccessible(true);
			Map<String, Object> map = null;
			if (bundle != null) {
				map = (Map<String, Object>) field_map.get(bundle);
			}
			if (map != null) {
				Set<String> keys = map.keySet();
				Iterator<String> i = keys.iterator();
				while (i.hasNext()) {
					String key = i.next();
					Object value = map.get(key);
					LogMgr.d("MainActivity", "key=" + key + " value=" + value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreateClearImageCache() {
		AsyncImageView.clearCache();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passing false keeps the current page instead of resetting to page 0, unless the push URL
		// selects page 1.
		switchTabByIntent(false, intent);
		print(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Treats the main screen's destruction as exiting the app and releases app-wide state.
		QaApplication.releaseForExitApp();
	}

	@Override
	protected void initData() {
		registLoginReciver();
	}

	private void registLoginReciver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intentFilter.addAction("com.torbelio.android.guide.lib.httptask.loginaction");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void initTitleView() {
		ViewUtil.setRippleBackground(this, findViewById(R.id.ivSearch));
		setStatusBarColor(getResources().getColor(R.color.qa_bg_status_bar_main));
	}

	@Override
	protected void initContentView() {
		mBackKeyHandler = new DelayBackHandler();
		mBackKeyHandler.setOnDelayBackListener(this);
		mPushHelper = new MainActivityIntentHelper(this, mBackKeyHandler.getHandler());
		mMainWidget = new MainActivityWidget(this, findViewById(R.id.llRoot));
		mMainWidget.setOnWidgetViewClickListener(this);
		mContentView = getExDecorView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mMainWidget != null) {
			mMainWidget.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void switchTabByIntent(boolean callFromOnCreate, Intent intent) {
		LogMgr.d("MainActivity", "switchTabByIntent intent = " + intent.toString());
		if (callFromOnCreate) {
			mMainWidget.switchPageOnCreate(0);
		}
		if (mPushHelper.checkIsPushIntent(intent)) {
			//推送通知
			if (intent != null) {
				String url = intent.getStringExtra(MainActivityIntentHelper.EXTRA_STRING_INTENT_MSG_URL);
				if (!TextUtil.isEmptyTrim(url)) {
					// A prefix match, so any URL beginning with this string lands on page 1
					// without going through the helper.
					if (url.startsWith("qyerguide://local_guide")) {//当地向导
						mMainWidget.switchPageOnCreate(1);
					} else {
						mPushHelper.delayStartActivityByPushIntent(intent);
					}
				}
			}
		} else {
			QaQyerIntent.startActionViewActivity(this,intent,mMainWidget);
		}

	}

	/**
	 * Handles the search and personal icon clicks forwarded by MainActivityWidget; each opens its
	 * screen and records an analytics event.
	 */
	@Override
	public void onWidgetViewClick(View view) {
		if (view.getId() == R.id.ivSearch) {
			SearchActivity.startSearchActivity(MainActivity.this);
			onUmengEvent("homeClickSearch");
		} else if (view.getId() == R.id.ivPersonal) {
			UserDetailActivity.startActivity(MainActivity.this);
			onUmengEvent("homeClickMine");
		}
	}

	@Override
	public void onBackPressed() {
		// DelayBackHandler answers through onDelayBack, with preBack true to show the exit tip or
		// false to finish.
		mBackKeyHandler.triggerPreBack();
	}

	@Override
	public void onDelayBack(boolean preBack) {
		if (preBack) {
			showToast(R.string.toast_exit_tip);
		} else {
			// Finishing leads to onDestroy, which releases app-wide state.
			super.finish();
		}
	}

	//检查更新信息
	private void checkVersionFromUmeng() {
		//关闭增量更新
		UmengUpdateAgent.setDeltaUpdate(false);
		//非WIFI下也更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// The update check runs after delta updates and the Wi-Fi-only limit are switched off, so
		// it works on any network.
		UmengUpdateAgent.update(getApplicationContext());
	}

	public static void startActivity(Activity activity) {
		activity.startActivity(MainActivityIntentHelper.getIntentByNormal(activity));
	}

	public static Intent getIntentByPush(Context context, final String pushUrl, String messageId) {
		return MainActivityIntentHelper.getIntentByPush(context, pushUrl, messageId);
	}

}

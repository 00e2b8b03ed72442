/*
 * Shows one deal: a detail request built from the deal id, the caller's class name and an optional
 * push link yields a DealDetail, and invalidateContent hands it to refreshView. refreshView loads
 * the deal's web page into DealDetailWebWidget and fills the footer, the ordering dialog and the
 * contact-number dialog. The footer starts hidden and the share button invisible, until a detail
 * arrives or a page finishes loading. Footer clicks come back through callbackOnOrderBuyBtnClick,
 * which picks what to open from the button's label text, the labels DealDetailFooterWidget sets.
 * The static starters all record the caller's simple class name.
 */
package com.torbelio.android.qyerguide.activity.deal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentalor.plugin.ExBaseWidget;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVActivity;
import com.torbelio.android.qyerguide.activity.deal.submit.SubmitOrderActivity;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.bean.deal.open.DealDetail;
import com.torbelio.android.qyerguide.httptask.DealHtpUtil;
import com.torbelio.android.qyerguide.share.beanutil.DealShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;
import com.torbelio.android.qyerguide.utils.QaIntentUtil;
import com.torbelio.android.qyerguide.utils.deal.QlTextUtil;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.widget.QaWebViewBaseWidget;
import com.torbelio.android.qyerguide.window.dialog.deal.DealDetailOrderListDialog;

import java.util.ArrayList;
import java.util.List;

public class DealDetailActivity extends QaHttpFrameVActivity<DealDetail> {
	private static final String EXTRA_STRING_DEAL_ID = "EXTRA_STRING_DEAL_ID";
	private static final String EXTRA_STRING_DEAL_URL = "EXTRA_STRING_DEAL_URL";
	private static final String EXTRA_STRING_DEAL_PUSH_URL = "EXTRA_STRING_DEAL_PUSH_URL";
	private static final String EXTRA_STRING_FROM_ACTIVITY_NAME = "fromActivityName";

	private static final int HT_ADD_DEAL_FAVORITE = 0x5103;
	private static final int HT_GET_SERVER_TIME = 0x5102;

	private static final int REQUEST_CODE_LOGIN = 1;
	/**
	 * Server time of the last detail response, passed to the footer so its sale-window checks use
	 * it.
	 */
	private String serverTime = "";
	private DealDetail mDealDetail;
	private String mDealId = "";
	private String detailUrl = "";
	private String pushUrl = "";// 通知栏推送的链接
	private DealDetailWebWidget mWebWidget;
	private DealDetailFooterWidget mFooterWdiget;
	/**
	 * mOrderDialog shows ordering info; mContactTelDialog reuses the same dialog class for the
	 * deal's phone numbers.
	 */
	private DealDetailOrderListDialog mOrderDialog;
	private DealDetailOrderListDialog mContactTelDialog;

	private LinearLayout mLlWebDiv, mllFooterDiv;
	private ImageView shareBtn;
	private String mFromActivityName;// 从哪个Activity跳转过来
	/**
	 * Set by refreshView when the deal lists at least one phone number; the contact button checks
	 * it.
	 */
	private boolean hasTel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QaApplication.checkMemoryAndClearCache();
		setContentView(R.layout.act_deal_detail);
		executeFrameRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web widget is created in initContentView, so this relies on that having run.
		mWebWidget.onDestory();
	}

	@Override
	protected void initData() {
		// The deal id is read through QaIntentUtil with the id extra key; detailUrl is set only by
		// startActivity and pushUrl only by startActivityFromPush.
		mDealId = QaIntentUtil.getIdFromAppSearchIntent(getIntent(), EXTRA_STRING_DEAL_ID);
		detailUrl = getIntent().getStringExtra(EXTRA_STRING_DEAL_URL);
		pushUrl = getIntent().getStringExtra(EXTRA_STRING_DEAL_PUSH_URL);
		mFromActivityName = getIntent().getStringExtra(EXTRA_STRING_FROM_ACTIVITY_NAME);

	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.deal_detail);
		shareBtn = addTitleRightImageView(R.drawable.ic_share_white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		// 当详情还没全好时候，隐藏分享按钮
		shareBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initContentView() {
		mOrderDialog = new DealDetailOrderListDialog(this);
		mContactTelDialog = new DealDetailOrderListDialog(this);
		initContentViews();
	}

	/**
	 * 初始化ContentView
	 */
	private void initContentViews() {
		// webview
		mWebWidget = new DealDetailWebWidget(this);
		mWebWidget.setOnContactViewClickListener(new DealDetailWebWidget.OnContactViewClickListener() {
			@Override
			public void onContactViewClick(String tel) {
				// Phone numbers tapped inside the web page are dialled through QlTextUtil.
				QlTextUtil.takeCall(DealDetailActivity.this, tel);
			}
		});
		mWebWidget.setScrollChangeListener(new DealDetailWebWidget.OnScrollChangeListener() {
			@Override
			public void changeTitle(View titleView) {

			}
		});
		mWebWidget.setWebViewListener(new QaWebViewBaseWidget.WebViewListener() {

			@Override
			public void onWebViewProgressChanged(int newProgress) {

			}

			@Override
			public void onWebViewPageStarted(String url, Bitmap favicon) {

			}

			@Override
			public void onWebViewPageFinished(String url, boolean isUrlLoadError) {
				// The share button becomes visible once any page finishes loading, whatever
				// isUrlLoadError says.
				shareBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onWebViewReceivedError(int errorCode, String description, String failingUrl) {

			}

			@Override
			public void onWebViewReceiveTitle(String title) {

			}

			@Override
			public boolean onWebViewShouldOverrideUrlLoading(String url) {
				// Returning false leaves every URL to the web view itself.
				return false;
			}

			@Override
			public void onWebViewHtmlSource(String htmlSource) {

			}
		});
		mLlWebDiv = (LinearLayout) findViewById(R.id.llWebDiv);
		mLlWebDiv.addView(mWebWidget.getContentView());

		// footer
		mFooterWdiget = new DealDetailFooterWidget(this);
		mFooterWdiget.setOnWidgetViewClickListener(new ExBaseWidget.OnWidgetViewClickListener() {
			@Override
			public void onWidgetViewClick(View widgetView) {
				callbackOnOrderBuyBtnClick(widgetView);
			}
		});
		mllFooterDiv = (LinearLayout) findViewById(R.id.dealdetail_bottom_bar);
		mllFooterDiv.addView(mFooterWdiget.getContentView());
		LogMgr.e("detailUrl==" + detailUrl);
		// Stays hidden until refreshView has a detail to show.
		mllFooterDiv.setVisibility(View.GONE);
	}

	/**
	 * 底部按钮点击监听
	 */
	private void callbackOnOrderBuyBtnClick(View widgetView) {
		// A user who is not logged in is sent to login first; otherwise the action follows the
		// label set by the footer widget.
		if (widgetView.getId() == R.id.order_type) {
			if (!QaApplication.getUserManager().isLogin()) {// 未登陆
				startLoginActivity();
			} else {
				QaTextView orderTextView = (QaTextView) widgetView;
				if (!TextUtils.isEmpty(orderTextView.getText().toString())
						&& orderTextView.getText().toString().equals(getString(R.string.deal_detail_order_now))) {
					// The "order now" label is what the footer shows for booktype 1 deals, and it
					// goes straight to order submission.
					SubmitOrderActivity.startActivity(this, mDealId);
				}

				if (orderTextView.getText().toString().equals(getString(R.string.deal_detail_order_online))) {
					// The online and by-phone labels both open the ordering dialog, whose data
					// refreshView sets only for booktype 0 deals, the case in which the footer
					// shows these labels.
					mOrderDialog.show();
				}
				if (orderTextView.getText().toString().equals(getString(R.string.deal_detail_order_byphone))) {
					mOrderDialog.show();

				}
			}
		} else if (widgetView.getId() == R.id.concact_mall) {
			// Without a phone number in the detail, a toast points the user to the numbers in the
			// page.
			if (hasTel) {
				mContactTelDialog.show();
			} else {
				ToastUtil.showToast("该商家联系电话为空，请点击页面电话进行联系");
			}
		}
	}

	private void startLoginActivity() {
		// The result returns with REQUEST_CODE_LOGIN; onActivityResult only passes it to the base
		// class.
		LoginActivity.startLoginActivityForResult(this, REQUEST_CODE_LOGIN);
	}

	private void refreshView() {
		LogMgr.e("getApp_url:" + mDealDetail.getApp_url());
		// When the caller passed a URL, a server app_url replaces it; if the widget already has
		// its cookie the page is reloaded with "#consult", otherwise it is loaded only for a
		// logged-in user, and if neither holds nothing is loaded.
		if (!TextUtil.isEmpty(detailUrl)) {
			if (!TextUtils.isEmpty(mDealDetail.getApp_url())) {
				detailUrl = mDealDetail.getApp_url();
			}
			if (mWebWidget.hasSetCookie()) {
				// A URL that already contains "#consult" is reloaded unchanged; any other gets
				// "#consult" added at its end, so the fragment is never doubled.
				mWebWidget.reLoadWebviewUrl(detailUrl.contains("#consult") ? detailUrl : detailUrl + "#consult");
				showLoading();
			} else if (QaApplication.getUserManager().isLogin()) {
				mWebWidget.invalidate(detailUrl);
				showLoading();
			}
		} else {
			// With no caller URL the page loads only when the server sent an app_url, which is
			// also kept in detailUrl.
			if (TextUtil.isEmpty(detailUrl) && !TextUtils.isEmpty(mDealDetail.getApp_url())) {
				detailUrl = mDealDetail.getApp_url();
				mWebWidget.invalidate(mDealDetail.getApp_url());
				showLoading();
			}
		}
	
		mllFooterDiv.setVisibility(View.VISIBLE);
		// The footer gets the server time for its sale checks and a callback that re-runs the
		// detail request when onFinish is called.
		mFooterWdiget.invalidate(mDealDetail, serverTime, new OverCallback() {

			@Override
			public void onFinish() {
				executeFrameRefresh();
			}
		});
		// Ordering data goes to the dialog only for booktype 0; the first argument says whether
		// order_type is 1.
		if (mDealDetail.getBooktype() == 0) {
			mOrderDialog.setData(mDealDetail.getOrder_type() == 1, mDealDetail.getDiscount_code(),
					mDealDetail.getOrder_info(), mDealDetail.getOrder_info_txt());
		}

		/**
		 * 联系方式
		 */
		List<String> tels = new ArrayList<String>();
		// Tel holds comma-separated numbers; two numbers joined by a comma give two entries, used
		// both as labels and as values in the contact dialog.
		if (TextUtil.filterNull(mDealDetail.getTel()) != null && mDealDetail.getTel().length() > 0) {
			String[] contacts = mDealDetail.getTel().split(",");
			for (String telStr : contacts) {
				tels.add(telStr);
			}
		}
		// Set on each refresh, so a later detail without numbers switches the contact button back
		// to the toast.
		if (!CollectionUtil.isEmpty(tels) && tels.size() > 0) {
			hasTel = true;
			mContactTelDialog.setData(true, "", tels, tels);
		} else {
			hasTel = false;
		}
	}

	@Override
	protected void hideLoading() {
		super.hideLoading();
	}

	/**
	 * 显示分享的dialog
	 */
	private void showShareDialog() {
		// Does nothing until a detail has arrived.
		if (mDealDetail != null) {
			QaShareDialog.showShareDialog(this, new DealShareInfo(mDealDetail));
		}
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... customArgs) {
		// The caller name and push link are null when the starter did not put them in the intent.
		return new HttpFrameParams(DealHtpUtil.getDealDetailById(mDealId, mFromActivityName, pushUrl),
				DealDetail.class);
	}

	@Override
	protected boolean invalidateContent(DealDetail result) {
		// A null result clears mDealDetail, skips refreshView and returns false to the frame.
		mDealDetail = result;
		if (mDealDetail != null) {
			serverTime = result.getServer_time();
			refreshView();
		}
		return result != null;
	}

	/**
	 * ---------- 跳转 start ----------
	 */
	/**
	 * 生成跳转到折扣详情页面的Intent
	 * 
	 * @param context
	 * @param dealId
	 */
	public static Intent newInstance(Context context, String dealId) {
		// Builds the intent without starting it, so the caller starts it; no URL or push link is
		// set.
		Intent intent = new Intent(context, DealDetailActivity.class);
		intent.putExtra(EXTRA_STRING_DEAL_ID, dealId);
		intent.putExtra(EXTRA_STRING_FROM_ACTIVITY_NAME, context.getClass().getSimpleName());
		return intent;
	}

	/**
	 * @param url
	 *            为其他页面跳转
	 * @param context
	 * @param dealId
	 */
	public static void startActivity(Context context, String dealId, String url) {
		// Opens the detail with a page URL, which refreshView reloads with "#consult" once the
		// widget has its cookie.
		Intent intent = new Intent(context, DealDetailActivity.class);
		intent.putExtra(EXTRA_STRING_DEAL_ID, dealId);
		intent.putExtra(EXTRA_STRING_DEAL_URL, url);
		intent.putExtra(EXTRA_STRING_FROM_ACTIVITY_NAME, context.getClass().getSimpleName());
		context.startActivity(intent);
	}

	/**
	 * @param push
	 *            为通知消息推送
	 * @param context
	 * @param dealId
	 */
	public static void startActivityFromPush(Context context, String dealId, String push) {
		// Opens the detail from a notification; the push link is sent with the detail request.
		Intent intent = new Intent(context, DealDetailActivity.class);
		intent.putExtra(EXTRA_STRING_DEAL_ID, dealId);
		intent.putExtra(EXTRA_STRING_DEAL_PUSH_URL, push);
		intent.putExtra(EXTRA_STRING_FROM_ACTIVITY_NAME, context.getClass().getSimpleName());
		context.startActivity(intent);
	}
	/** ---------- 跳转 end ---------- */

	public interface OverCallback {
		/**
		 * Given to the footer widget so that calling onFinish makes the activity run the detail
		 * request again.
		 */
		void onFinish();
	}

}

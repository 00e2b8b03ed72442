/*
 * Shows one guide's detail page, picked by the string extra "jnId", with a header, a list of
 * related guides, a share button and a comment entry. onCreate calls executeFrameCacheAndRefresh,
 * which first makes sure the guide manager's async init has finished. If it has not, the activity
 * registers itself as the JnInitListener and retries from onJnInitSuccess. Once the manager is
 * ready, title and header are pre-filled from local download info, and the framework loads a
 * JnDetail via getHttpParamsOnFrameExecute into invalidateContent. invalidateContent sets
 * mJnDetail and mJnInfo, which the share and comment click handlers later read.
 */
package com.torbelio.android.qyerguide.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.plugin.ExBaseWidget;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.NumberUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.swipebacklayout.SwipeBackLayout;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameLvFragmentActivity;
import com.torbelio.android.qyerguide.activity.setting.FeedBackActivity;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.adapter.guide.GuideJnInfoJsonListAdapter;
import com.torbelio.android.qyerguide.bean.guide.GuideCommentInfo;
import com.torbelio.android.qyerguide.bean.guide.JnDetail;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.GuideHtpUtil;
import com.torbelio.android.qyerguide.manager.guide.GuideManager;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.manager.user.User;
import com.torbelio.android.qyerguide.share.beanutil.Guide2ShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;
import com.torbelio.android.qyerguide.widget.CoverTitleWidget;

import java.util.List;

@Deprecated
public class GuideJnDetailActivity extends QaHttpFrameLvFragmentActivity<JnDetail> implements GuideManager.JnInitListener,
		ExBaseWidget.OnWidgetViewClickListener, SwipeBackLayout.SwipeListener, UmengEvent {

	/**
	 * Parsed from a string extra in initData, with -1 passed as the fallback when the extra is
	 * missing or not numeric.
	 */
	private int							mJnId;
	/**
	 * Starts as an empty string so it holds a value before initData reads the intent.
	 */
	private String						mKeyWord			= "";

	private CoverTitleWidget			mTitleWidget;
	private GuideJnDetailHeaderWidget	mHeaderWidget;
	private GuideJnInfoJsonListAdapter	mAdapter;
	/**
	 * Null until the first successful invalidateContent, so the share and comment handlers check
	 * it before use.
	 */
	private JnDetail					mJnDetail;
	private JnInfoJson					mJnInfo;

	/**
	 * Built lazily on the first share tap and reused afterwards, so later taps show the guide info
	 * it was created with.
	 */
	private QaShareDialog				dialog;
	private ImageView					mShareIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentListView();
		setSwipeBackEnable(true);
		// Marks the guide manager with "Det" while this screen is open; finish resets it to an
		// empty string.
		QaApplication.getGuideManager().setFromName("Det");
		executeFrameCacheAndRefresh();
		this.getSwipeBackLayout().addSwipeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the comment is built, so the pending user comment is inserted
		// into the header only once per refresh.
		if (QaApplication.getGuideManager().isNeedRefresh()) {
			QaApplication.getGuideManager().setNeedRefresh(false);
			User user = QaApplication.getUserManager().getUser();
			GuideCommentInfo commentInfo = new GuideCommentInfo();
			commentInfo.setUsername(user.getUsername());
			commentInfo.setUid(user.getUid());
			commentInfo.setContent(user.getGuideContent());
			commentInfo.setAvatar(user.getAvatar().getW48h48());
			// Stored in seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
			commentInfo.setAddtime(System.currentTimeMillis() / 1000);
			mHeaderWidget.invalidateJnComment(commentInfo);
			// Clears the user's stored guide comment so a later refresh cannot insert the same
			// text again.
			QaApplication.getUserManager().getUser().setGuideContent("");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		QaApplication.getGuideManager().setFromName("");
		super.finish();
	}

	@Override
	protected void initData() {
		// The launch methods put jnId as a String, which is why it is read with getStringExtra and
		// then parsed.
		mJnId = NumberUtil.parseInt(getIntent().getStringExtra("jnId"), -1);
		mKeyWord = TextUtil.filterNull(getIntent().getStringExtra("keyword"));

		mAdapter = new GuideJnInfoJsonListAdapter();
		mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View clickView) {
				onJnItemClick(position);
			}
		});
	}

	@Override
	protected void initTitleView() {
		mTitleWidget = new CoverTitleWidget(this, addTitleMiddleTextView(""));
		// When opened through an ACTION_VIEW intent, the back view gets an explicit listener that
		// calls finish.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			addTitleLeftBackView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			addTitleLeftBackView();
		}

		mShareIv = addTitleRightImageView(R.drawable.ic_share_white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareViewClick();
			}
		});
		// The share icon stays hidden until invalidateContent has data to share; showFailed hides
		// it again.
		ViewUtil.hideView(mShareIv);
	}

	@Override
	protected void initContentView() {
		mHeaderWidget = new GuideJnDetailHeaderWidget(this);
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		getListView().addHeaderView(mHeaderWidget.getContentView());
		getListView().setAdapter(mAdapter);

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Runs on every scroll so the title bar's alpha tracks how far the header cover
				// has moved.
				mTitleWidget.exchangeAlpha(mHeaderWidget.getContentViewTopAlphaByCover());
			}
		});
	}

	@Override
	protected boolean executeFrameCacheAndRefresh(Object... params) {
		// Loading waits for guide data; otherwise asyncInit starts and true is returned, and
		// onJnInitSuccess calls this method again.
		if (QaApplication.getGuideManager().isAsyncInitCompleted()) {
			preInvalidateJnDownloadInfo();
			return super.executeFrameCacheAndRefresh(params);
		} else {
			QaApplication.getGuideManager().asyncInit(this);
			return true;
		}
	}

	@Override
	public void onJnInitPre() {
		switchLoadingOnFrameCache();
	}

	@Override
	public void onJnInitSuccess(GuideManager guideManager) {
		// Skips the reload if the activity is already finishing when the async init reports back.
		if (isFinishing() == false) {
			executeFrameCacheAndRefresh();
		}
	}

	@Override
	public void onJnInitFailed() {
		if (isFinishing() == false) {
			showToast(R.string.toast_common_network_failed_try);
		}
	}

	private void preInvalidateJnDownloadInfo() {
		// Fills title and action view from local download info before the network result arrives;
		// nothing happens when the manager has no entry for mJnId.
		JnDownloadInfo downloadInfo = QaApplication.getGuideManager().getJnDownloadInfoById(mJnId);
		if (downloadInfo != null) {
			mTitleWidget.setText(downloadInfo.getNameCn(), downloadInfo.getNameEn());
			mHeaderWidget.invalidateJnActionView(downloadInfo);
		}
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		return new HttpFrameParams(GuideHtpUtil.getJnDetail(mJnId), JnDetail.class);
	}

	@Override
	protected void showLoading() {
		super.showLoading();
	}

	@Override
	protected void hideContent() {
		super.hideContent();
	}

	@Override
	protected void showFailed(int failedCode, String msg) {
		super.showFailed(failedCode, msg);
		// Guarded because the share view may not exist yet when a failure is reported.
		if (mShareIv != null) {
			ViewUtil.hideView(mShareIv);
		}
		showToast(R.string.toast_common_network_failed_try);
	}

	@Override
	protected void showContentDisable() {
		super.showContentDisable();
		showToast(R.string.toast_common_network_failed_try);
	}

	@Override
	protected boolean invalidateContent(JnDetail jnDeatail) {
		if (LogMgr.isDebug()) {
			LogMgr.d(simpleTag(), "invalidateContent jnDetail = " + jnDeatail);
		}

		// A null detail returns false and leaves earlier fields and views untouched.
		if (jnDeatail == null) {
			return false;
		}

		ViewUtil.showView(mShareIv);

		mJnDetail = jnDeatail;
		mJnInfo = jnDeatail.getGuide();
		// Copies the launch keyword onto the guide object that the share dialog and title later
		// use.
		jnDeatail.getGuide().setKeyword(mKeyWord);
		mTitleWidget.setText(mJnInfo.getNameCn(), mJnInfo.getNameEn());
		mHeaderWidget.invalidate(jnDeatail);

		List<JnInfoJson> jnInfos = jnDeatail.getRelated_guides();
		// Hides the related-guides label when the list is null or empty, and shows it otherwise.
		if (CollectionUtil.isEmpty(jnInfos)) {
			mHeaderWidget.goneJnListLable();
		} else {
			mHeaderWidget.showJnListLable();
		}

		getIntent().getStringExtra("fromName");

		// The adapter is given the list even when it is empty, so stale related guides from an
		// earlier load are replaced.
		mAdapter.setData(jnInfos);
		mAdapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public void onWidgetViewClick(View view) {
		switch (view.getId()) {
			case R.id.tvCountNum:
				// With no loaded comments, logged-in users go straight to adding a comment and
				// others go to login. Otherwise the comment list opens, where mJnInfo is set
				// because it was assigned together with mJnDetail.
				if (mJnDetail == null || mJnDetail.getComments() == null || mJnDetail.getComments().size() == 0) {
					if (QaApplication.getUserManager().isLogin()) {
						FeedBackActivity.startActivityForAddComment(this, "" + mJnId, mJnInfo == null ? "" : mJnInfo.getNameCn(),
								QaApplication.getUserManager().getUserId());
					} else {
						LoginActivity.startActivity(this);
					}
				} else {
					GuideCommentActivity.startActivity(this, "" + mJnId, mJnInfo.getNameCn());
				}
				break;

			default:
				break;
		}
	}

	private void onJnItemClick(int position) {
		JnInfo jnInfo = mAdapter.getItem(position);
		// Ignores positions for which the adapter returns no item.
		if (jnInfo != null) {
			// Opens another instance of this activity for the related guide, passing the
			// related-page label as the from value.
			startActivity(this, jnInfo.getJnId(), getString(R.string.page_guide_related), jnInfo.getKeyword());
		}
	}

	private void onShareViewClick() {
		if (mJnDetail != null) {
			if (dialog == null) {
				dialog = new QaShareDialog(this, new Guide2ShareInfo(mJnInfo), true);
			}
			dialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses slide the swipe layout out instead of using the default immediate finish.
		getSwipeBackLayout().scrollToFinishActivity();
	}

	/**
	 * This and the following swipe callbacks are empty; they exist only because SwipeListener
	 * requires them.
	 */
	@Override
	public void onScrollStateChange(int state, float scrollPercent) {
	}

	@Override
	public void onEdgeTouch(int edgeFlag) {
	}

	@Override
	public void onScrollOverThreshold() {
	}

	@Override
	public void onBehindViewDrag(float scrollPercent) {
	}

	@Override
	public void onViewAnimationDuration(float animDuration) {
	}

	/**
	 * Converts the int id to a String, and both overloads go through startActivityByPush with a
	 * null pushUrl.
	 */
	public static void startActivity(Activity context, int jnId, String from, String keyword) {
		startActivityByPush(context, String.valueOf(jnId), from, keyword, null);
	}

	public static void startActivity(Activity context, String jnId, String from, String keyword) {
		startActivityByPush(context, jnId, from, keyword, null);
	}

	public static void startActivityByPush(Activity context, String jnId, String from, String keyword, String pushUrl) {
		Intent intent = new Intent(context, GuideJnDetailActivity.class);
		intent.putExtra("jnId", jnId);
		intent.putExtra("fromName", from);
		intent.putExtra("pushUrl", pushUrl);
		intent.putExtra("keyword", keyword);
		context.startActivity(intent);
	}
}

/*
 * Opens a downloaded travel guide in a swipeable reader. The static startActivity with dialog
 * listeners first runs a background check that unzips any pending archive into the guide's HTML
 * folder and parses its catalog. It then shows a broken-guide dialog or passes the catalog to the
 * cover activity, while the other overloads launch this reader with the download info, catalog and
 * optional guide info as intent extras. onCreate links a ViewPager of pages to a side drawer
 * holding a catalog ListView, and onPageSelected keeps the highlighted row in step with the shown
 * page. The page index is saved per guide in onDestroy and restored, clamped, in initData.
 */
package com.torbelio.android.qyerguide.activity.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.menudrawable.MenuDrawer;
import com.rentalor.view.menudrawable.Position;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.setting.FeedBackActivity;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.adapter.guide.GuideJnReadCatalogAdapter;
import com.torbelio.android.qyerguide.adapter.guide.GuideJnReadPagerAdapter;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.manager.guide.GuideJnDownloader;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;
import com.torbelio.android.qyerguide.utils.QaZipUtil;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaJnReadDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 穷游指南阅读页
 *
 */
@Deprecated
public class GuideJnReaderActivity extends Activity implements View.OnTouchListener, ViewPager.OnPageChangeListener, GuideJnReaderTitleWidget.OnTitleViewsClickListener, UmengEvent, QaDimenConstant {

	/**
	 * Drawer attached over the activity content in onCreate; its menu is the catalog layout built
	 * in initCatalog, and its state decides what the back button does.
	 */
	private MenuDrawer mDrawer;

	private GuideJnReaderTitleWidget mTitleWidget;

	private GuideJnReadPagerAdapter mPagerAdapter;

	private RelativeLayout mRLGuide;
	private ImageView mImageView;
	private ViewPager mVpReader;
	private QaJnReadDialog mQaJnReadDialog;
	/** 放置阅读目录的列表View */
	private ListView mListView;

	/**
	 * Read from the intent in initData, which then calls getJnId on it with no null check.
	 */
	private JnDownloadInfo mJnDownloadInfo;
	/**
	 * Optional extra; when absent, the dialog's refresh is disabled and startDown does nothing.
	 */
	private JnInfo mJnInfo;

	/**
	 * Touch-down coordinates that onTouch compares against to tell a tap from a drag.
	 */
	private float oldX;
	private float oldY;
	private boolean mTouchMoved;
	/**
	 * Latch so the last-page toast appears once per drag; onPageScrollStateChanged clears it when
	 * the pager goes idle.
	 */
	private boolean mCanShowLastPageToast;

	private View mCurrentView;
	private View mPreviousView;

	/**
	 * Persisted per guide in onDestroy; onPageSelected also reads it to find the row to
	 * unhighlight before overwriting it with the new position.
	 */
	private int mCurrentPageIndex;
	/**
	 * Stays -1 until the pager reports its first scroll state.
	 */
	private int mViewPagerScrollState = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.MENUOVERLAY, Position.START, 1);
		mDrawer.setContentView(R.layout.act_guide_jn_reader);
		mDrawer.setTouchMode(2);

		// Order matters: initData builds mPagerAdapter, which initContentView sets on the pager
		// and initCatalog reads, and initCatalog creates mListView, which selectInitPageIndex uses
		// through onPageSelected.
		initTitleView();
		initData();
		initContentView();
		initCatalog();

		selectInitPageIndex();
		asyncInitJnPoiList();
		LogMgr.i(GuideJnReaderActivity.class.getSimpleName(), "onCreate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stores the page under the key from getJnNameEn, the same key initData reads back on the
		// next open.
		QaApplication.getGuideJnReaderPrefs().putInt(getJnNameEn(), mCurrentPageIndex);
	}

	protected void initData() {
		mJnDownloadInfo = (JnDownloadInfo) getIntent().getSerializableExtra("jnDownloadInfo");
		mPagerAdapter = new GuideJnReadPagerAdapter(this);
		mPagerAdapter.setJnNameEn(getJnNameEn());
		mPagerAdapter.setWebViewTouchListener(this);
		mPagerAdapter.setData((List<PageInfo>) getIntent().getSerializableExtra("jnBookCatalogs"));

		// Clamp example: a saved 12 with 10 pages becomes 9; with zero pages the first check gives
		// -1 and the second raises it to 0.
		mCurrentPageIndex = QaApplication.getGuideJnReaderPrefs().getInt(getJnNameEn(), 0);
		if (mCurrentPageIndex >= mPagerAdapter.getCount()) {
			mCurrentPageIndex = mPagerAdapter.getCount() - 1;
		}
		if (mCurrentPageIndex < 0) {
			mCurrentPageIndex = 0;
		}

		mQaJnReadDialog = new QaJnReadDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btCorrection:
						startFeedBackActivity();
						break;//纠错
					case R.id.btDownLoad:
						startDown();
						break;//下载
					case R.id.btRefresh:
						reloadWebView();
						break;//刷新

					default:
						break;
				}
			}
		});

		mJnInfo = (JnInfo) getIntent().getSerializableExtra("jnInfo");

		// Looks up the manager's record by id rather than trusting the extra, so the dialog shows
		// the finished state when that record reports the guide as downloaded.
		JnDownloadInfo downInfo = QaApplication.getGuideManager().getJnDownloadInfoById(mJnDownloadInfo.getJnId());
		if (downInfo != null && downInfo.isDownloaded())
		{
			mQaJnReadDialog.setDownStatus(R.drawable.ic_downed, R.string.guide_down_finish);
		}

		if (mJnInfo == null) {
			mQaJnReadDialog.setUnRefresh();
		}
	}

	private void reloadWebView() {
		// Takes the pager child at the index equal to the current item and reloads the first
		// WebView found directly inside it; returns quietly if there is no child at that index.
		FrameLayout frameLayout = (FrameLayout) mVpReader.getChildAt(mVpReader.getCurrentItem());
		if (frameLayout == null) {
			return;
		}
		for (int i = 0; i < frameLayout.getChildCount(); i++) {
			if (frameLayout.getChildAt(i) instanceof WebView) {
				((WebView) frameLayout.getChildAt(i)).reload();
				break;
			}
		}
	}

	protected void initTitleView() {
		mTitleWidget = new GuideJnReaderTitleWidget(this, findViewById(R.id.llTitleBar));
		mTitleWidget.setOnTitleViewsClickListener(this);
		mTitleWidget.addTitleRightImageView(R.drawable.ic_more_white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mQaJnReadDialog.show();
			}
		});
		mTitleWidget.addTitleLeftImageView(R.drawable.ic_reader_menu, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDrawer != null) {
					mDrawer.toggleMenu();
				}
			}
		});
	}

	protected void initContentView() {
		mRLGuide = (RelativeLayout) findViewById(R.id.rlGuide);
		mImageView = (ImageView) findViewById(R.id.ivGuide);
		mVpReader = (ViewPager) findViewById(R.id.vpReader);
		mVpReader.setOnPageChangeListener(this);
		mVpReader.setAdapter(mPagerAdapter);

		// On the first visit a dimmed guide overlay is shown; tapping it hides the overlay,
		// toggles the title bar and clears the flag so it is not shown again.
		if (QaApplication.getCommonPrefs().isFirstEnterReader()) {
			mRLGuide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtil.goneView(mRLGuide);
					ViewUtil.goneImageView(mImageView);
					mTitleWidget.showOrHideByAnim();
					QaApplication.getCommonPrefs().saveFirstEnterReaderState(false);
				}
			});
			mRLGuide.setBackgroundResource(R.color.black_trans80);
			ViewUtil.showImageView(mImageView, R.drawable.bg_reader_guide);
		}
	}

	private void selectInitPageIndex() {
		// Setting item 0 on a pager already at item 0 fires no page-change callback, so page 0 is
		// selected by hand to set the page label and catalog highlight.
		if (mCurrentPageIndex == 0) {
			onPageSelected(0);
		} else {
			mVpReader.setCurrentItem(mCurrentPageIndex);
		}
	}

	@Override
	public void onBackViewClick(View v) {
		// drawer state 8: menu open
		if (mDrawer.getDrawerState() == 8) {
			mDrawer.closeMenu(true);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (mDrawer.getDrawerState() == 8) {
			mDrawer.closeMenu(true);
		} else {
			super.onBackPressed();
		}
	}

	public void onPageTitleViewClick(View v) {
		// Same delayed toggle as a tap on a page; removing any pending run first means quick
		// repeated taps produce a single toggle.
		mVpReader.removeCallbacks(mTouchRunnable);
		mVpReader.postDelayed(mTouchRunnable, 50);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns false so the web view still receives every event for links and scrolling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchMoved = false;
			oldX = event.getX();
			oldY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Only an up without movement counts as a tap.
			if (!mTouchMoved) {
				mVpReader.removeCallbacks(mTouchRunnable);
				mVpReader.postDelayed(mTouchRunnable, 50);
			}
			mTouchMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once set, the flag stays set for the gesture. Example: down at (100,100) and a move
			// to (105,112) gives dy 12 > 10, so the gesture is a drag.
			mTouchMoved = mTouchMoved || Math.abs(event.getX() - oldX) > 10 || Math.abs(event.getY() - oldY) > 10;
			break;
		default:
			// Any other action, such as cancel, clears the flag.
			mTouchMoved = false;
			break;
		}
		return false;
	}

	/**
	 * Posted 50 ms after a tap; if the pager adapter has flagged the tap as a handled URL click,
	 * the flag is reset and the title bar is left alone, otherwise the bar is toggled.
	 */
	private final Runnable mTouchRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isFinishing()) {
				if (mPagerAdapter.isHandleClickUrl()) {
					mPagerAdapter.resetHandleClickUrl();
				} else {
					mTitleWidget.showOrHideByAnim();
				}
			}
		}
	};

	/**
	 * Like mTouchRunnable but only hides the bar; posted when the drawer opens or a catalog row is
	 * chosen while the bar is showing.
	 */
	private final Runnable mMenuRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isFinishing()) {
				if (mPagerAdapter.isHandleClickUrl()) {
					mPagerAdapter.resetHandleClickUrl();
				} else {
					mTitleWidget.hideByAnim();
				}
			}
		}
	};

	@Override
	public void onPageSelected(int position) {
		PageInfo currCatalog = mPagerAdapter.getItem(mCurrentPageIndex);
		// The list row index is the page index minus the first visible position; the lookup gives
		// null when that row is scrolled off-screen, and then nothing is unhighlighted.
		mPreviousView = mListView.getChildAt(mCurrentPageIndex - mListView.getFirstVisiblePosition());

		if (mPreviousView != null) {
			mPreviousView.findViewById(R.id.tvTitle).setSelected(false);
			mPreviousView.findViewById(R.id.tvNumber).setSelected(false);
		}

		mCurrentPageIndex = position;

		currCatalog = mPagerAdapter.getItem(mCurrentPageIndex);
		if (currCatalog != null) {
			String pageNum;
			// Zero-pads single-digit page numbers only: position 4 of 20 gives "05/20", position 9
			// gives "10/20".
			if (position < 9){
				pageNum = "0" + (position+1) + "/" + mPagerAdapter.getCount();
			}else {
				pageNum = (position+1) + "/" + mPagerAdapter.getCount();
			}

			mTitleWidget.invalidatePageInfo(pageNum);
			// Scrolls the catalog so the current entry sits at height / 2.5 from the top; a 1000
			// px list gives a 400 px offset.
			mListView.setSelectionFromTop(mCurrentPageIndex, (int) (mListView.getHeight() / 2.5));

			// Same row lookup after scrolling; a null row simply gets no highlight.
			mCurrentView = mListView.getChildAt(mCurrentPageIndex - mListView.getFirstVisiblePosition());
			if (mCurrentView != null) {
				mCurrentView.findViewById(R.id.tvTitle).setSelected(true);
				mCurrentView.findViewById(R.id.tvNumber).setSelected(true);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int scrollState) {
		mViewPagerScrollState = scrollState;
		if (mViewPagerScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCanShowLastPageToast = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		// A drag with zero offset on the last position means the pager cannot move further, so the
		// user is dragging past the final page; the latch stops repeats until idle.
		if (!mCanShowLastPageToast && mViewPagerScrollState == ViewPager.SCROLL_STATE_DRAGGING && arg1 == 0 && arg2 == 0
				&& position == mPagerAdapter.getCount() - 1) {
			mCanShowLastPageToast = true;
			ToastUtil.showToast(R.string.toast_common_last_page);
		}
	}

	private void startMapActivity() {
	}

	private void initCatalog() {
		mDrawer.setDropShadowSize(0);
		mDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
			@Override
			public void onDrawerStateChange(int oldState, int newState) {
				switch (newState) {
					case 0: // closed
						// When the drawer closes for the first time, a second guide overlay is
						// shown; tapping it hides the overlay and clears its flag.
						if (QaApplication.getCommonPrefs().isFirstCloseDrawer()) {
							mRLGuide.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ViewUtil.goneView(mRLGuide);
									ViewUtil.goneImageView(mImageView);
									QaApplication.getCommonPrefs().saveFirstCloseDrawerState(false);
								}
							});
							ViewUtil.showView(mRLGuide);
							ViewUtil.showImageView(mImageView, R.drawable.bg_reader_close_drawer_guide);
						}
						break;
					case 8: // open
						// Hides the title bar when the drawer opens, using the same delayed
						// runnable as catalog selection.
						if (mTitleWidget.isShow()) {
							mVpReader.removeCallbacks(mMenuRunnable);
							mVpReader.postDelayed(mMenuRunnable, 50);
						}
						break;
				}
			}

			@Override
			public void onDrawerSlide(float openRatio, int offsetPixels) {
			}
		});

		GuideJnReadCatalogAdapter mCataLogAdapter = new GuideJnReadCatalogAdapter();
		// The catalog shares the pager adapter's page list, so row i matches page i;
		// onPageSelected relies on this.
		mCataLogAdapter.setData(mPagerAdapter.getData());
		mCataLogAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View clickView) {
				// Smooth-scrolls to the chosen page; the pager's callback to onPageSelected then
				// moves the highlight.
				mVpReader.setCurrentItem(position, true);
				mDrawer.closeMenu(true);
				if (mTitleWidget.isShow()) {
					mVpReader.removeCallbacks(mMenuRunnable);
					mVpReader.postDelayed(mMenuRunnable, 50);
				}
			}
		});

		LinearLayout mMenuLayout = new LinearLayout(this);
		mMenuLayout.setOrientation(LinearLayout.VERTICAL);

		QaTextView textView = new QaTextView(this);
		textView.setBackgroundColor(getResources().getColor(R.color.qa_bg_title_bar_main));
		textView.setTextSize(17);
		textView.setTextColor(getResources().getColor(R.color.qa_bg_app_main));
		textView.setGravity(Gravity.CENTER);
		textView.setText(R.string.guide_reader_menu);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.qa_title_bar_height));
		mMenuLayout.addView(textView, textParams);

		mListView = ViewUtil.getCleanListView(this, 0);
		mListView.setAdapter(mCataLogAdapter);
		mListView.setBackgroundResource(R.color.qa_reader_menu_bg);
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mMenuLayout.addView(mListView, listParams);
		mDrawer.setMenuView(mMenuLayout);
		// Menu width is the screen width minus 84 times DP_1_PX, leaving that strip of content
		// visible beside the open menu.
		mDrawer.setMenuSize(DeviceUtil.getScreenWidth() - DP_1_PX * 84);
	}

	private void startDown(){
		if (mJnInfo != null)
		{
			// The returned flag tells whether the download started; of the listener callbacks,
			// only onCompleted acts, switching the dialog to the finished state.
			boolean isOk = QaApplication.getGuideManager().startDownloadByJnInfo(mJnInfo, new GuideJnDownloader.JnDownloadListener() {
				@Override
				public void onPre(JnDownloadInfo jnDownloadInfo, int fileSize, boolean existFile) {
				}

				@Override
				public void onStart(JnDownloadInfo jnDownloadInfo, int fileSize) {
				}

				@Override
				public void onProgressUpdate(JnDownloadInfo jnDownloadInfo, int updateProgress) {
				}

				@Override
				public void onCancelled(JnDownloadInfo jnDownloadInfo) {
				}

				@Override
				public void onCompleted(JnDownloadInfo jnDownloadInfo) {
					mQaJnReadDialog.setDownStatus(R.drawable.ic_downed, R.string.guide_down_finish);
				}

				@Override
				public void onError(JnDownloadInfo jnDownloadInfo, int errorType) {
				}
			});
			if (isOk) {
				ToastUtil.showToast(R.string.guide_down_ing);
				// The in-progress state reuses the finished icon with the downloading text.
				mQaJnReadDialog.setDownStatus(R.drawable.ic_downed, R.string.guide_down_ing);
			}
			else {
				ToastUtil.showToast(R.string.guide_down_error);
			}
		}
	}

	private void startFeedBackActivity(){
		if(mJnDownloadInfo != null){
			// Feedback needs a login; without one, the login screen opens instead of feedback.
			if (QaApplication.getUserManager().isLogin()) {
				String jnId = ""+mJnDownloadInfo.getJnId();
				FeedBackActivity.startActivityForJn(this, jnId, mJnDownloadInfo.getNameCn());
			} else {
				LoginActivity.startActivity(this);
			}
		}
	}

	private void asyncInitJnPoiList() {
	}

	private String getJnNameEn() {
		return mJnDownloadInfo == null ? "" : mJnDownloadInfo.getNameEn();
	}

	public static void startActivity(Activity activity, JnDownloadInfo jnDownloadInfo,
			QaBaseDialog.OnViewClickListener onJnBrokenDelLisn, QaBaseDialog.OnViewClickListener onJnBrokenDownloadLisn) {
		// The static flag drops a call made while a check is still running, so repeated taps do
		// not start parallel unzip work.
		if (jnDownloadInfo != null && (!GuideJnReaderCheckTask.isSingleRunning())) {
			new GuideJnReaderCheckTask(activity, jnDownloadInfo, onJnBrokenDelLisn, onJnBrokenDownloadLisn).execute();
		}
	}

	public static void startActivity(Activity activity, JnDownloadInfo downloadInfo, List<PageInfo> catalogs) {
		startActivity(activity, downloadInfo, catalogs, null);
	}

	public static void startActivity(Activity activity, JnDownloadInfo downloadInfo, List<PageInfo> catalogs,
			JnInfo jnInfo) {
		if (downloadInfo != null) {
			LogMgr.i(GuideJnReaderActivity.class.getSimpleName(), "startActivity");
			Intent intent = new Intent();
			intent.setClass(activity, GuideJnReaderActivity.class);
			intent.putExtra("jnDownloadInfo", (Parcelable) downloadInfo);
			intent.putExtra("jnBookCatalogs", (Serializable) catalogs);
			if (jnInfo != null) {
				intent.putExtra("jnInfo", (Serializable) jnInfo);
			}
			activity.startActivity(intent);
		}
	}

	/**
	 * Background check run before opening a guide. onPreExecute sets the static running flag and
	 * shows a cancellable progress dialog, doInBackground extracts and parses the local files
	 * under a class-wide lock, and onPostExecute clears the flag and either shows the broken
	 * dialog or opens the cover activity.
	 */
	private static class GuideJnReaderCheckTask extends AsyncTask<Void, Void, List<PageInfo>> {

		private Activity mActivity;

		private JnDownloadInfo mJnDownloadInfo;

		private Dialog mDialog;

		private QaBaseDialog.OnViewClickListener mBrokenDelLisn;
		private QaBaseDialog.OnViewClickListener mBrokenDownloadLisn;

		/**
		 * Static, so shared by every task instance; set in onPreExecute and cleared in
		 * onPostExecute or cancelCheckTask.
		 */
		private static boolean mIsSingleRunning;

		public GuideJnReaderCheckTask(Activity activity, JnDownloadInfo jnDownloadInfo,
									  QaBaseDialog.OnViewClickListener brokenDelLisn, QaBaseDialog.OnViewClickListener brokenDownloadLisn) {
			mActivity = activity;
			mJnDownloadInfo = jnDownloadInfo;
			mBrokenDelLisn = brokenDelLisn;
			mBrokenDownloadLisn = brokenDownloadLisn;
		}

		public static boolean isSingleRunning() {
			return mIsSingleRunning;
		}

		@Override
		protected final void onPreExecute() {
			mIsSingleRunning = true;
			showLoadingDialog();
		}

		@Override
		protected final List<PageInfo> doInBackground(Void... params) {
			List<PageInfo> catalogs = null;
			try {
				// The class-level lock keeps two task instances from unzipping or parsing at the
				// same time.
				synchronized (GuideJnReaderCheckTask.class) {
					catalogs = checkLocalJnFiles(mJnDownloadInfo);
				}
			} catch (Exception e) {
				if (LogMgr.isDebug()) {
					LogMgr.d("~~parse jn local file error , msg = " + e.getMessage());
				}
				// Any failure becomes an empty list, which onPostExecute treats as a broken guide.
				catalogs = new ArrayList<PageInfo>();
			}
			return catalogs;
		}

		@Override
		protected final void onPostExecute(List<PageInfo> cataLogs) {
			mIsSingleRunning = false;
			dismissLoadingDialog();
			// A null activity counts as alive; a finishing one gets neither the dialog nor
			// navigation.
			boolean activityAlive = mActivity == null || (!mActivity.isFinishing());
			if (activityAlive) {
				// The delete and redownload listeners come from the caller of startActivity.
				if (CollectionUtil.isEmpty(cataLogs)) {
					QaDialogUtil.getJnBrokenDialog(mActivity, mBrokenDelLisn, mBrokenDownloadLisn).show();
				} else {
					startActivityByCataLog(cataLogs);
				}
			}
		}

		@Override
		protected void onCancelled() {
		}

		protected void cancelCheckTask() {
			// After cancel(true) AsyncTask skips onPostExecute, so the dialog dismissal and flag
			// reset must happen here.
			this.cancel(true);
			dismissLoadingDialog();
			mIsSingleRunning = false;
		}

		private List<PageInfo> checkLocalJnFiles(JnDownloadInfo downloadInfo) throws IOException {
			// 解压
			final String nameEn = downloadInfo.getNameEn();
			String zipFilePath = QaStorageUtil.getGuideJnZipPath(nameEn);
			String htmlFileDirPath = QaStorageUtil.getGuideJnHtmlFileDirPath(nameEn);
			File zipFile = new File(zipFilePath);
			// When the archive exists, the old HTML folder is deleted before extraction and the
			// archive is removed afterwards, so later opens parse the folder directly; if
			// unzipping throws, the archive remains and doInBackground gets the exception.
			if (zipFile.exists()) {
				QaStorageUtil.deleteGuideJnHtmlFileDir(nameEn);
				QaZipUtil.unZip(zipFilePath, htmlFileDirPath);
				QaStorageUtil.deleteGuideJnZipFile(nameEn);
			}

			File htmlFile = new File(htmlFileDirPath);
			// A missing HTML folder yields an empty catalog, which is reported as a broken guide.
			if (!htmlFile.exists()) {
				return new ArrayList<PageInfo>();
			} else {
				return QaStorageUtil.parseGuideJnHtmlDirBookCatalog(nameEn, nameEn, "", -1);
			}
		}

		private void showLoadingDialog() {
			// Cancelling the progress dialog runs cancelCheckTask, which stops the task and resets
			// the running flag.
			mDialog = QaDialogUtil.getProgressDialogCancelable(mActivity, R.string.guide_opening,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							GuideJnReaderCheckTask.this.cancelCheckTask();
						}
					});
			mDialog.show();
		}

		private void dismissLoadingDialog() {
			// Exceptions from dismissing are ignored so onPostExecute still goes on to show the
			// dialog or navigate.
			try {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
			}
		}

		private void startActivityByCataLog(List<PageInfo> catalogs) {
			if (LogMgr.isDebug()) {
				LogMgr.d("~~startActivityByCataLog catalogs size = " + CollectionUtil.size(catalogs));
			}
			// A non-empty catalog opens the cover activity rather than this reader directly.
			if (CollectionUtil.isEmpty(catalogs)) {
				ToastUtil.showToast(R.string.toast_guide_broken);
			} else {
				GuideJnReaderCoverActivity.startActivity(mActivity, mJnDownloadInfo, catalogs);
			}
		}
	}
}

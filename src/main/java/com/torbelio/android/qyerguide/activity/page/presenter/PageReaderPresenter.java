/*
 * Opens a guide page in PageReaderDetailActivity, either from a downloaded guide or from a server
 * fetch. For an offline page, it builds a JnDownloadInfo from the page's guide fields and hands it
 * to a GuidePresenter, with itself as the GuideActionExecutor whose startRead launches the reader.
 * Otherwise getCatalogue requests the page detail and guide info, and filterCatalogue flattens the
 * returned catalogue, picks the start position and launches the reader. If the guide comes back
 * empty or the page is not found, a toast is shown and the history listener, if set, is notified.
 * startPageReaderActivity must first set mActivity and mPageInfo.
 */
package com.torbelio.android.qyerguide.activity.page.presenter;

import android.app.Activity;
import android.util.SparseArray;

import com.rentalor.http.task.HttpTask;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.page.PageReaderDetailActivity;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.bean.page.PageDetail;
import com.torbelio.android.qyerguide.bean.page.PageDetailBean;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.httptask.PageHtpUtil;
import com.torbelio.android.qyerguide.manager.guide.GuideActionExecutor;
import com.torbelio.android.qyerguide.manager.guide.GuidePresenter;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaPageLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class PageReaderPresenter implements GuideActionExecutor {

	private Activity mActivity;
	private PageInfo mPageInfo;//当前打开的page信息
	/**
	 * Holds the pages whose page id equals the current page's, keyed by their index in
	 * mAllPageInfo.
	 */
	private SparseArray<PageInfo> mHasPageList = new SparseArray<PageInfo>();
	private List<PageInfo> mAllPageInfo = new ArrayList<PageInfo>();
	private QaPageLoadingDialog mPageLoadingDialog;
	private HttpTask mHttpTask;
	private OnDeleteHistoryListener onDeleteHistoryListener;

	public void startPageReaderActivity(Activity activity,
			List<PageInfo> saveList, PageInfo pageInfo, int position) {
		mActivity = activity;
		mPageInfo = pageInfo;
		if (pageInfo.isOffline()) {
			GuidePresenter mGuidePresenter = new GuidePresenter(activity, this);
			JnDownloadInfo mJnDownloadInfo = new JnDownloadInfo();
			mJnDownloadInfo.setJnId(pageInfo.getJn_id());
			mJnDownloadInfo.setNameEn(pageInfo.getJn_enname());
			mJnDownloadInfo.setNameCn(pageInfo.getJn_name());
			mJnDownloadInfo.setW260h390(pageInfo.getJn_coverUrl());

			// Both dialog buttons dismiss the dialog. When a JnInfo is given, each first notifies
			// the history listener; delete then removes the guide's download record by id, while
			// download starts the guide downloading again.
			mGuidePresenter
					.setOnJnBrokenDialogListener(new GuidePresenter.OnJnBrokenDialogListener() {

						@Override
						public boolean onDialogDelViewClick(
								QaBaseDialog dialog, JnInfo jnInfo) {
							dialog.dismiss();
							if (jnInfo != null) {
								if (onDeleteHistoryListener != null) {
									onDeleteHistoryListener.deleteHistory();
								}
								QaApplication.getGuideManager()
										.deleteJnDownloadInfoByJnId(
												jnInfo.getJnId());
							}
							return true;
						}

						@Override
						public boolean onDialogDownloadViewClick(
								QaBaseDialog dialog, JnInfo jnInfo) {
							dialog.dismiss();
							if (jnInfo != null) {
								if (onDeleteHistoryListener != null) {
									onDeleteHistoryListener.deleteHistory();
								}
								QaApplication.getGuideManager()
										.startDownloadByJnInfo(jnInfo);
							}
							return true;
						}

					});
			mGuidePresenter.startGuideJnReadActivity(mJnDownloadInfo);
		} else {
			getCatalogue();
		}
	}

	/**
	 * 堵塞请求整个page信息，同时也请求目录
	 * */
	public void getCatalogue() {
		// The loading dialog is built once and reused by later calls; its back button aborts
		// whichever request mHttpTask currently holds.
		if (mPageLoadingDialog == null) {
			mPageLoadingDialog = new QaPageLoadingDialog(mActivity, 0);
			mPageLoadingDialog
					.setOnBackClickListener(new QaPageLoadingDialog.OnBackClickListener() {
						@Override
						public void onbackclick() {
							if (mHttpTask != null) {
								mHttpTask.abort();
							}
						}
					});
			// Not cancelable, so the dialog stays up until the request's result or failure
			// callback dismisses it.
			mPageLoadingDialog.setCancelable(false);
		}
		// With no network only a toast is shown: no request is sent and the dialog never opens.
		if (DeviceUtil.isNetworkDisable()) {
			ToastUtil.showToast(R.string.toast_common_no_network);
		} else {
			// The request carries the user id and the guide id as a string; the reply is parsed as
			// a PageDetailBean.
			mHttpTask = new HttpTask(PageHtpUtil.getPageDetailAndJnInfo(
					QaApplication.getUserManager().getUserId(),
					mPageInfo.getJn_id() + "", ""));
			mHttpTask.setListener(new QyerJsonListener<PageDetailBean>(
					PageDetailBean.class) {
				@Override
				public void onTaskPre() {
					super.onTaskPre();
					mPageLoadingDialog.show();
				}

				@Override
				public void onTaskResult(PageDetailBean result) {
					mPageLoadingDialog.dismiss();
					// A reply with no guide info is treated as the guide being gone, so the
					// catalogue is not processed and history is deleted instead.
					if (result.getUpdateguide() == null
							|| result.getUpdateguide().size() == 0) {
						ToastUtil.showToast(R.string.toast_guide_null);
						if (onDeleteHistoryListener != null) {
							onDeleteHistoryListener.deleteHistory();
						}
					} else {
						filterCatalogue(result);
					}
				}

				@Override
				public void onTaskFailed(int failedCode, String msg) {
					mPageLoadingDialog.dismiss();
					ToastUtil.showToast(R.string.toast_common_network_failed_try);
				}
			});
			mHttpTask.execute();
		}
	}

	/** 数据过滤拿到 需要的catalog */
	private void filterCatalogue(PageDetailBean mPageDetailBean) {
		// Both collections are cleared so a repeated fetch starts from scratch.
		mAllPageInfo.clear();
		mHasPageList.clear();
		List<PageDetail> pageList = mPageDetailBean.getPagedetail();
		if (pageList == null) {
			pageList = new ArrayList<>();
		}
		List<JnInfoJson> updateguide = mPageDetailBean.getUpdateguide();
		JnInfoJson mJnInfo = null;
		if (updateguide != null && updateguide.size() != 0) {
			// Only the first guide entry supplies the names, cover and id passed to the reader.
			mJnInfo = updateguide.get(0);
		}
		PageInfo currentPage;
		for (PageDetail itemPage : pageList) {
			// 处理隐藏章节
			if (itemPage.getChildren() != null
					&& itemPage.getChildren().size() > 0) {
				for (PageDetail pageChild : itemPage.getChildren()) {
					if (pageChild.getPagelist() != null
							&& pageChild.getPagelist().size() > 0) {
						for (PageInfo item : pageChild.getPagelist()) {
							// As in PageUtil, pages under child sections take the top-level
							// entry's id, and only pages with is_jnpage 1 are kept.
							item.setCatalogId(itemPage.getId());
							if (item.getIs_jnpage() == 1) {
								mAllPageInfo.add(item);
							}
						}
					}
				}
			} else if (itemPage.getPagelist() != null) {
				for (PageInfo item : itemPage.getPagelist()) {
					item.setCatalogId(itemPage.getId());
					if (item.getIs_jnpage() == 1) {
						mAllPageInfo.add(item);
					}
				}
			}
		}
		// Collects every position with the same page id, since the same page id can occur under
		// several catalogues.
		for (int index = 0; index < mAllPageInfo.size(); index++) {
			currentPage = mAllPageInfo.get(index);
			if (currentPage.getPage_id() == mPageInfo.getPage_id()) {
				mHasPageList.put(index, currentPage);
			}
		}
		if (mHasPageList.size() != 0) {
			boolean isHas = false;
			PageInfo mHasPageInfo;
			int mPosition = 0;
			// SparseArray keys come back in ascending order. An entry whose catalog id also
			// matches wins and stops the loop; otherwise mPosition ends at the last page-id match.
			// Example: with matches at 3 (catalog 10) and 7 (catalog 20), a current catalog of 10
			// gives 3 with isHas true, and a current catalog of 30 gives 7 with isHas false.
			for (int index = 0; index < mHasPageList.size(); index++) {
				int key = mHasPageList.keyAt(index);
				mHasPageInfo = mHasPageList.get(key);
				if (mHasPageInfo.getPage_id() == mPageInfo.getPage_id()&& mHasPageInfo.getCatalogId()==mPageInfo.getCatalogId()) {
					isHas = true;
					mPosition = key;
					break;
				} else if (mHasPageInfo.getPage_id() == mPageInfo.getPage_id()) {
					mPosition = key;
				}
			}
			if (isHas) {
				// 如果包含当前页面数据
				if (mJnInfo != null) {
					// Exact match: the reader opens on mPageInfo at mPosition. The guide's names,
					// cover and id come from mJnInfo, or else from the page itself with an empty
					// cover.
					PageReaderDetailActivity.startActivity(mActivity,
							mAllPageInfo, mPageInfo, mJnInfo.getNameCn(),
							mJnInfo.getNameEn(), mJnInfo.getCover260390(),
							mJnInfo.getJnId(), mPosition, false);
				} else {
					PageReaderDetailActivity.startActivity(mActivity,
							mAllPageInfo, mPageInfo, mPageInfo.getJn_name(),
							mPageInfo.getJn_enname(), "", mPageInfo.getJn_id(),
							mPosition, false);
				}
			} else {
				// 如果包含相同page id页面数据
				if (mJnInfo != null) {
					// Page id matched under another catalogue: the list entry at mPosition is
					// passed as the page to open, so its catalog id differs from mPageInfo's.
					PageReaderDetailActivity.startActivity(mActivity,
							mAllPageInfo, mHasPageList.get(mPosition),
							mJnInfo.getNameCn(), mJnInfo.getNameEn(),
							mJnInfo.getCover260390(), mJnInfo.getJnId(),
							mPosition, false);
				} else {
					PageReaderDetailActivity.startActivity(mActivity,
							mAllPageInfo, mPageInfo, mPageInfo.getJn_name(),
							mPageInfo.getJn_enname(), "", mPageInfo.getJn_id(),
							mPosition, false);
				}
			}
		} else {
			// 都不包含则提示攻略为空并删除历史
			ToastUtil.showToast(R.string.toast_guide_null);
			if (onDeleteHistoryListener != null) {
				onDeleteHistoryListener.deleteHistory();
			}
		}
	}

	@Override
	public void invalidateDownloadIcon(boolean needAnim) {

	}

	@Override
	public void invalidateCancelIcon(boolean needAnim) {

	}

	@Override
	public void invalidateReadIcon(boolean needAnim) {

	}

	@Override
	public void startRead(JnDownloadInfo jnDownloadInfo,
			List<PageInfo> infoList) {
		// The downloaded-guide path uses the list it is given and the page's own stored position,
		// instead of searching for the page.
		PageReaderDetailActivity.startActivity(mActivity, infoList, mPageInfo,
				jnDownloadInfo.getNameCn(), jnDownloadInfo.getNameEn(),
				jnDownloadInfo.getCover260390(), jnDownloadInfo.getJnId(),
				mPageInfo.getPosition(), false);
	}

	public OnDeleteHistoryListener getOnDeleteHistoryListener() {
		return onDeleteHistoryListener;
	}

	public void setOnDeleteHistoryListener(
			OnDeleteHistoryListener onDeleteHistoryListener) {
		this.onDeleteHistoryListener = onDeleteHistoryListener;
	}
	
	/**
	 * Notified to drop the history entry when the guide is empty, the page is not in the
	 * catalogue, or either broken-guide dialog button is pressed with a guide.
	 */
	public interface OnDeleteHistoryListener {
		public void deleteHistory();
	}

}

/*
 * Shows the purchased guides for the uid passed in the fragment arguments as groups, each holding
 * its pages as child rows. onActivityCreated installs the list and starts a refresh. The framework
 * then builds the request from getHttpParamsOnFrameExecute and hands the parsed bean to
 * getListOnInvalidateContent, which also replaces the locally stored purchase list before
 * returning the rows. A tap on a group opens its detail page and a tap on a child opens that page.
 * A confirmed long press sends a delete request and, once the server reports success, edits the
 * adapter's list in place.
 */
package com.torbelio.android.qyerguide.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.rentalor.adapter.OnItemChildViewClickListener;
import com.rentalor.adapter.OnItemChildViewLongClickListener;
import com.rentalor.adapter.OnItemGroupViewClickListener;
import com.rentalor.http.task.HttpTask;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameLvFragment;
import com.torbelio.android.qyerguide.activity.page.PageDetailActivity;
import com.torbelio.android.qyerguide.activity.page.presenter.PageReaderPresenter;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.adapter.user.UserFavoriteAdapter;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.bean.user.Page;
import com.torbelio.android.qyerguide.bean.user.UserFavoriteBean;
import com.torbelio.android.qyerguide.bean.user.UserFavotite;
import com.torbelio.android.qyerguide.httptask.UserHtpUtil;
import com.torbelio.android.qyerguide.manager.GuidePurchaseManager;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * .我的订单
 *
 */
public class UserPurchaseListFragment extends QaHttpFrameLvFragment<UserFavoriteBean> {

	/**
	 * Read from the arguments in initData and used only to build the list request; the delete
	 * request uses the logged-in user's id instead.
	 */
	private String									mUid;

	private UserFavoriteAdapter						mUserFavoriteAdapter;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The refresh is started only after the content list view is installed.
		setContentListView();
		executeFrameRefresh();
	}

	@Override
	protected void initData() {
		// Expects the bundle built by newInstance, which stores the uid under "uid".
		mUid = getArguments().getString("uid");
	}


	@Override
	protected void initContentView() {
		getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The adapter must exist before setListener runs, because every listener is attached to
		// it.
		mUserFavoriteAdapter = new UserFavoriteAdapter(true);
		setListener();
		// Added before setAdapter: on older Android versions a ListView accepts header views only
		// before an adapter is set.
		getListView().addHeaderView(ViewUtil.inflateSpaceViewBydp(10));
		getListView().setAdapter(mUserFavoriteAdapter);
	}

	private void setListener() {

		mUserFavoriteAdapter.setOnItemGroupViewClickListener(new OnItemGroupViewClickListener() {
			@Override
			public void onGroupViewClick(int groupPos, View groupView) {
				// getSection can return null, so a click on a group with no section does nothing.
				UserFavotite userFavotite = mUserFavoriteAdapter.getSection(groupPos);
				if (userFavotite != null) {

					PageDetailActivity.startActivity(getActivity(), userFavotite.getId() + "", null);
				}
			}
		});

		mUserFavoriteAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
			@Override
			public void onChildViewClick(int groupPos, int childPos, View childView) {
				// With no network, the click ends here with a toast and nothing is opened.
				if (DeviceUtil.isNetworkDisable()) {
					ToastUtil.showToast(R.string.toast_common_no_network);
					return;
				}
				List<UserFavotite> data = mUserFavoriteAdapter.getData();
				UserFavotite userFavotite = mUserFavoriteAdapter.getSection(groupPos);
				if (userFavotite != null) {
					// A null page, for example a child position with no matching page, ends the
					// click silently.
					Page page = userFavotite.getPageInfo(childPos);
					if (page == null) {
						return;
					}

					// A group whose id is 0 opens the page URL in the web browser with
					// "?source=app" appended; any other group opens the reader.
					if (userFavotite.getId() == 0) {
						WebBrowserActivity.startActivityFixTitle(getActivity(), page.getUrl() + "?source=app");
					} else {
						PageReaderPresenter pageReaderPresenter = new PageReaderPresenter();
						// The reader presenter needs a delete-history listener; here it is a
						// no-op.
						pageReaderPresenter.setOnDeleteHistoryListener(new PageReaderPresenter.OnDeleteHistoryListener() {
							@Override
							public void deleteHistory() {
							}
						});

						// The reader is keyed by page id, with the group id set as the jn id and
						// the child position passed as the starting position.
						PageInfo info = new PageInfo();
						info.setPage_id(page.getPage_id());
						info.setJn_id(userFavotite.getId());
						pageReaderPresenter.startPageReaderActivity(getActivity(), null, info, childPos);
					}
				}
			}
		});

		mUserFavoriteAdapter.setOnItemChildViewLongClickListener(new OnItemChildViewLongClickListener() {
			@Override
			public void onChildViewLongClick(final int groupPos, final int childPos, View childView) {
				if (DeviceUtil.isNetworkDisable()) {
					ToastUtil.showToast(R.string.toast_common_no_network);
					return;
				}
				// Held in final locals so the response callback can edit the same list and section
				// after the dialog and request finish.
				final List<UserFavotite> data = mUserFavoriteAdapter.getData();
				final UserFavotite userFavotite = mUserFavoriteAdapter.getSection(groupPos);

				// Nothing is sent unless the user confirms the dialog; the dialog is dismissed
				// before the request starts.
				QaDialogUtil.getConfirmTitleDialog(getActivity(), getString(R.string.cofirm_cancel_favorite), new QaBaseDialog.OnViewClickListener() {
					@Override
					public void onViewClick(QaBaseDialog dialog, View v) {
						dialog.dismiss();

						final Page page = userFavotite.getPageInfo(childPos);

						// The delete request carries the group id, the page id and the current
						// user's id, each converted to a string by concatenation.
						HttpTask task = new HttpTask(UserHtpUtil.deleteUserFavorite(userFavotite.getId() + "", page.getPage_id() + "", QaApplication
								.getUserManager().getUserId()));
						task.setListener(new QyerJsonListener<String>(String.class) {
							@Override
							public void onTaskResult(String result) {
								try {
									// Success means the JSON field "favorite" is true. A missing
									// field or malformed body throws JSONException, which is only
									// printed, so no toast appears.
									boolean isSuccess = new JSONObject(result).getBoolean("favorite");
									if (isSuccess) {
										if (userFavotite != null) {
											// Drops the page locally. An emptied group is removed;
											// otherwise the same group stays where it is.
											userFavotite.getPage().remove(page);
											if (userFavotite.getPageCount() == 0) {
												data.remove(userFavotite);
											}
											mUserFavoriteAdapter.setData(data);
											mUserFavoriteAdapter.notifyDataSetChanged();
										}
										// When the last group is gone, the empty-content state
										// replaces the list.
										if (data.size() == 0) {
											showContentDisable();
										}
										ToastUtil.showToast(R.string.delete_success);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onTaskFailed(int failedCode, String msg) {
								// Any failure shows the same toast and leaves the local list
								// untouched.
								ToastUtil.showToast(R.string.delete_fail);
							}
						});
						task.execute();
					}
				}).show();
			}
		});
	}

	private void executeDeleteFavorite(String journey_id, String pageId, String memberId) {

	}

	@Override
	protected List<?> getListOnInvalidateContent(UserFavoriteBean result) {
		List<UserFavotite> list = result.getFavorites().getList();

		// The whole local purchase store is cleared and rewritten on each successful load, so it
		// always mirrors the latest server list for the current user.
		GuidePurchaseManager.getInstance(getActivity()).deleteAll();
		GuidePurchaseManager.getInstance(getActivity()).savePurchaseList(QaApplication.getUserManager().getUserId(), list);
		return list;
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		// The response is parsed into UserFavoriteBean, whose favorites list becomes the rows.
		return new HttpFrameParams(UserHtpUtil.getJNPurchaseList(mUid), UserFavoriteBean.class);
	}

	public static UserPurchaseListFragment newInstance(Context context, String uid) {
		Bundle args = new Bundle();
		args.putString("uid", uid);
		// Fragment.instantiate creates the fragment by reflection and attaches the bundle, so
		// initData can read "uid" from getArguments().
		return (UserPurchaseListFragment) Fragment.instantiate(context, UserPurchaseListFragment.class.getName(), args);
	}

}

/*
 * Paged list of a user's favorite pages, grouped into sections by guide id and loaded ten at a
 * time through the HTTP list frame. Each new page's first section is merged into the last loaded
 * section when they share an id, so a guide split across pages shows as one section. Tapping a
 * page opens it in a web view for section id 0, or in the page reader otherwise. Long-pressing
 * asks for confirmation, sends a delete request, then removes the page from the local section
 * list. The section is dropped when it empties, and the empty state is shown when no sections
 * remain.
 */
package com.torbelio.android.qyerguide.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.rentalor.adapter.OnItemChildViewClickListener;
import com.rentalor.adapter.OnItemChildViewLongClickListener;
import com.rentalor.http.task.HttpTask;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameXlvActivity;
import com.torbelio.android.qyerguide.activity.page.presenter.PageReaderPresenter;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.adapter.user.UserFavoriteAdapter;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.bean.user.Page;
import com.torbelio.android.qyerguide.bean.user.UserFavoriteBean;
import com.torbelio.android.qyerguide.bean.user.UserFavotite;
import com.torbelio.android.qyerguide.httptask.UserHtpUtil;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFavoriteActivity extends QaHttpFrameXlvActivity<UserFavoriteBean>{

	private UserFavoriteAdapter mUserFavoriteAdapter;
	/**
	 * Read from the "uid" extra and used only for list requests; deletion uses the logged-in
	 * user's id.
	 */
	private String mUid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentListView();
		executeFrameRefresh();
	}

	@Override
	protected void initData() {
		mUid = getIntent().getStringExtra("uid");
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.user_favorite);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes directly; repeats, or presses while already finishing, go to
		// the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !isFinishing()){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void initContentView() {
		// Must stay 10 to match the fixed 10 in the offset formula used for list requests.
		setPageLimit(10);
		setSwipeRefreshEnable(false);
		getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		mUserFavoriteAdapter = new UserFavoriteAdapter(false);
		setListener();
		setAdapter(mUserFavoriteAdapter);
	}
	
	private void setListener() {
		mUserFavoriteAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
			@Override
			public void onChildViewClick(int groupPos, int childPos, View view) {
				// Without a network a toast is shown and nothing opens.
				if(DeviceUtil.isNetworkDisable()) {
					ToastUtil.showToast(R.string.toast_common_no_network);
				}else{
					mUserFavoriteAdapter.getData();
					UserFavotite data = mUserFavoriteAdapter.getSection(groupPos);
					if(data!=null) {
						Page page =data.getPageInfo(childPos);
						if(page!=null) {
							// Section id 0 opens the page URL with "?source=app" appended, e.g.
							// ".../p" becomes ".../p?source=app"; other sections open the reader
							// with the page id and the section id as the guide id.
							if(data.getId() == 0) {
								WebBrowserActivity.startActivityFixTitle(UserFavoriteActivity.this, page.getUrl()+"?source=app");
							}else{
								PageReaderPresenter pageReaderPresenter = new PageReaderPresenter();
								pageReaderPresenter.setOnDeleteHistoryListener(new PageReaderPresenter.OnDeleteHistoryListener() {
									@Override
									public void deleteHistory() {

									}
								});
								PageInfo pageInfo = new PageInfo();
								pageInfo.setPage_id(page.getPage_id());
								pageInfo.setJn_id(data.getId());
								pageReaderPresenter.startPageReaderActivity(UserFavoriteActivity.this, null, pageInfo, childPos);
							}
						}
					}
				}
			}
		});
		mUserFavoriteAdapter.setOnItemChildViewLongClickListener(new OnItemChildViewLongClickListener() {
			@Override
			public void onChildViewLongClick(final int groupPos, final int childPos, View view) {
				if(DeviceUtil.isNetworkDisable()) {
					ToastUtil.showToast(R.string.toast_common_no_network);
				}else{
					// The list and section are captured at long-click time. The server response
					// later edits them by the section and page objects, not by stale positions.
					final List<UserFavotite> data = mUserFavoriteAdapter.getData();
					final UserFavotite userFavotite = mUserFavoriteAdapter.getSection(groupPos);

					QaBaseDialog dialog = QaDialogUtil.getConfirmTitleDialog(UserFavoriteActivity.this, getString(R.string.cofirm_cancel_favorite), new QaBaseDialog.OnViewClickListener(){
						@Override
						public void onViewClick(QaBaseDialog dialog, View v) {
							dialog.dismiss();
							// The page is fetched by position only when the user confirms.
							final Page page = userFavotite.getPageInfo(childPos);
							// Ids are sent as strings: the section id, the page id and the
							// logged-in user's id.
							HttpTask<String, Void> task = new HttpTask<String, Void>(UserHtpUtil.deleteUserFavorite(userFavotite.getId()+"", page.getPage_id()+"", QaApplication.getUserManager().getUserId()));
							task.setListener(new QyerJsonListener<String>(String.class) {
								@Override
								public void onTaskResult(String jsonObject) {
									try {
										JSONObject jo = new JSONObject(jsonObject);
										// The list is edited only when the response's "favorite"
										// field is true; a missing field throws, which is printed
										// and shows no toast.
										boolean state = jo.getBoolean("favorite");
										if(state) {
											if (userFavotite != null) {
												userFavotite.getPage().remove(page);
												// A section left with no pages is dropped. Otherwise
												// it stays where it is, so the adapter sees the
												// shortened page list.
												if (userFavotite.getPageCount() == 0) {
													data.remove(userFavotite);
												}
												mUserFavoriteAdapter.setData(data);
												mUserFavoriteAdapter.notifyDataSetChanged();
											}
											// Removing the last section switches the screen to its
											// empty state.
											if(data.size()==0) {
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
									// On failure only a toast is shown, and the list is unchanged.
									ToastUtil.showToast(R.string.delete_fail);
								}
							});
							task.execute();
						}
					});
					dialog.show();

				}
			}
		});
	}

	private void executeDeleteFavorite(String jnId, String pageId, String userId) {
		
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void invalidateXListView(List<?> retList, boolean isAppendData) {
		final List<UserFavotite> data = mUserFavoriteAdapter.getData();
		if (isAppendData) {
			// Appending assumes at least one section is already loaded, since the last one is read
			// by index.
			UserFavotite last = data.get(data.size() - 1);
			if (retList != null && retList.size() != 0) {
				UserFavotite first = (UserFavotite) retList.get(0);
				// merge the first new section into the last loaded one when they belong to the same guide
				if (last.getId() == first.getId()) {
					// Example: loaded [A(id 5, 3 pages)] and new [B(id 5, 2 pages), C(id 7)] give
					// A 5 pages, and A moves from data to the front of the new list, so the append
					// yields A then C.
					last.getPage().addAll(first.getPage());
					retList.remove(0);
					data.remove(data.size() - 1);
					((List<Object>) retList).add(0, last);
					mUserFavoriteAdapter.setData(data);
				}
			}
		}
		super.invalidateXListView(retList, isAppendData);
	}
	
	@Override
	protected List<?> getListOnInvalidateContent(UserFavoriteBean result) {
		return result.getFavorites().getList();
	}
	
	@Override
	protected HttpFrameParams getXListViewHttpParams(int nextPageStartIndex, int pageLimit) {
		// Offset is (start index - 1) * 10, so start index 3 asks from item 20; the limit is sent
		// as given.
		return new HttpFrameParams(UserHtpUtil.getUserFavoriteList(mUid, pageLimit+"", (nextPageStartIndex - 1) * 10 + ""), UserFavoriteBean.class);
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... args) {
		// The first frame request uses the same paging as later list loads.
		return getXListViewHttpParams(getPageStartIndex(), getPageLimit());
	}

	public static void startActivity(Activity activity, String uid) {
		Intent intent = new Intent(activity, UserFavoriteActivity.class);
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
	}

}

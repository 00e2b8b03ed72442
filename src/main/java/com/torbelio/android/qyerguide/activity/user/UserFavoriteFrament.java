/*
 * Shows one user's favorites as a paged list of groups, each holding pages. newInstance stores the
 * uid argument that initData reads and that every list request sends. The base fragment asks
 * getXListViewHttpParams for each page and takes the group list from the response through
 * getListOnInvalidateContent. That list then passes through invalidateXListView, which joins a
 * group that was split across two pages. A click on a group opens its detail, a click on a page
 * opens a browser or the page reader, and a long click asks for confirmation and then sends a
 * delete request that edits the adapter's list in place.
 */
package com.torbelio.android.qyerguide.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameXlvFragment;
import com.torbelio.android.qyerguide.activity.page.PageDetailActivity;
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

public class UserFavoriteFrament extends QaHttpFrameXlvFragment<UserFavoriteBean> {

    /**
     * Shared by the click listeners and invalidateXListView; its data list is changed in place
     * both when a favorite is deleted and when a split group is merged.
     */
    private UserFavoriteAdapter mUserFavoriteAdapter;
    /**
     * Id of the user whose favorites are listed, used as the owner in every list request.
     */
    private String              mUid;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentListView();
        executeFrameRefresh();
    }

    @Override
    protected void initData() {
        // getArguments() returns null when the fragment was not given a Bundle, so the fragment
        // must be built through newInstance or with its own "uid" argument.
        mUid = getArguments().getString("uid");
    }

    @Override
    protected void initContentView() {
        // Ten items are requested per page, which matches the literal 10 used to compute the
        // offset in getXListViewHttpParams.
        setPageLimit(10);
        setSwipeRefreshEnable(false);
        getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mUserFavoriteAdapter = new UserFavoriteAdapter(false);
        setListener();
        // The 10dp blank header is added before setAdapter, which older Android versions require
        // for header views.
        getListView().addHeaderView(ViewUtil.inflateSpaceViewBydp(10));
        getListView().setAdapter(mUserFavoriteAdapter);
    }

    private void setListener() {
        mUserFavoriteAdapter.setOnItemGroupViewClickListener(new OnItemGroupViewClickListener() {
            @Override
            public void onGroupViewClick(int groupPos, View view) {
                // A null section means nothing is opened.
                UserFavotite userFavotite = mUserFavoriteAdapter.getSection(groupPos);
                if (userFavotite != null) {
                    PageDetailActivity.startActivity(getActivity(), userFavotite.getId() + "", null);
                }
            }
        });
        mUserFavoriteAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onChildViewClick(final int groupPos, final int childPos, View view) {
                // With no network the user sees a toast and nothing is opened.
                if (DeviceUtil.isNetworkDisable()) {
                    ToastUtil.showToast(R.string.toast_common_no_network);
                    return;
                }
                mUserFavoriteAdapter.getData();
                UserFavotite userFavotite = mUserFavoriteAdapter.getSection(groupPos);
                if (userFavotite != null) {
                    Page page = userFavotite.getPageInfo(childPos);
                    if (page != null) {
                        // Pages in the group with id 0 open their URL in the web browser with
                        // "?source=app" appended, so ".../a" becomes ".../a?source=app". Pages in
                        // every other group open in the page reader.
                        if (userFavotite.getId() == 0) {
                            WebBrowserActivity.startActivityFixTitle(getActivity(), page.getUrl() + "?source=app");
                        } else {
                            PageReaderPresenter presenter = new PageReaderPresenter();
                            presenter.setOnDeleteHistoryListener(new PageReaderPresenter.OnDeleteHistoryListener() {
                                @Override
                                public void deleteHistory() {

                                }
                            });
                            // The reader receives only the page id, the group id as jn_id, and
                            // childPos as the position.
                            PageInfo pageInfo = new PageInfo();
                            pageInfo.setPage_id(page.getPage_id());
                            pageInfo.setJn_id(userFavotite.getId());
                            presenter.startPageReaderActivity(getActivity(), null, pageInfo, childPos);
                        }
                    }
                }
            }
        });
        mUserFavoriteAdapter.setOnItemChildViewLongClickListener(new OnItemChildViewLongClickListener() {
            @Override
            public void onChildViewLongClick(final int groupPos, final int childPos, View v) {
                if (DeviceUtil.isNetworkDisable()) {
                    ToastUtil.showToast(R.string.toast_common_no_network);
                    return;
                }
                // This is the adapter's own list, so removing a group here changes the shown data
                // even before setData is called.
                final List<UserFavotite> data = mUserFavoriteAdapter.getData();
                final UserFavotite userFavotite = mUserFavoriteAdapter.getSection(groupPos);
                // Nothing is deleted until the user confirms; the dialog closes before the request
                // starts.
                QaDialogUtil.getConfirmTitleDialog(getActivity(), getString(R.string.cofirm_cancel_favorite), new QaBaseDialog.OnViewClickListener() {
                    @Override
                    public void onViewClick(QaBaseDialog dialog, View v) {
                        dialog.dismiss();
                        final Page page = userFavotite.getPageInfo(childPos);

                        // The request sends the group id, the page id and the id of the logged-in
                        // user, not mUid.
                        HttpTask httpTask=new HttpTask(UserHtpUtil.deleteUserFavorite(userFavotite.getId() + "", page.getPage_id() + "", QaApplication.getUserManager().getUserId()));
                        httpTask.setListener(new QyerJsonListener<String>(String.class) {
                            @Override
                            public void onTaskResult(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // When "favorite" is false, nothing changes and no toast
                                    // appears; a missing key or bad JSON only logs the
                                    // JSONException.
                                    boolean deleteSuccess = jsonObject.getBoolean("favorite");
                                    if (deleteSuccess) {
                                        if (userFavotite != null) {
                                            userFavotite.getPage().remove(page);
                                            // A group whose last page was removed is dropped from
                                            // the list; otherwise the group stays where it is with
                                            // one page fewer.
                                            if (userFavotite.getPageCount() == 0) {
                                                data.remove(userFavotite);
                                            }
                                            mUserFavoriteAdapter.setData(data);
                                            mUserFavoriteAdapter.notifyDataSetChanged();
                                        }
                                        // Once the last group is gone, the fragment switches to
                                        // its empty content state.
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
                            public void onTaskFailed(int errId, String errMsg) {
                                // A failed request leaves the list unchanged and shows only the
                                // failure toast.
                                ToastUtil.showToast(R.string.delete_fail);
                            }
                        });
                        httpTask.execute();
                    }
                }).show();


            }
        });
    }

    private void executeDeleteFavorite(String jnId, String pageId, String userId) {


    }

    @Override
    protected void invalidateXListView(List<?> list, boolean isAddData) {
        // A group can be split across two loaded pages. When more data is appended and the first
        // new group has the same id as the last shown group, the new pages are added to the shown
        // group. The duplicate is dropped, and the shown group moves from the end of data to the
        // front of the new list. Example: data [A, B(3)] and new list [B(2), C] become data [A]
        // and list [B(5), C], so appending the list gives [A, B(5), C].
        List<UserFavotite> data = mUserFavoriteAdapter.getData();
        if (isAddData) {
            UserFavotite userFavotite = data.get(data.size() - 1);
            if (list != null && list.size() != 0) {
                UserFavotite userFavotite2 = (UserFavotite) list.get(0);
                if (userFavotite.getId() == userFavotite2.getId()) {
                    userFavotite.getPage().addAll(userFavotite2.getPage());
                    list.remove(0);
                    data.remove(data.size() - 1);
                    ((List) list).add(0, userFavotite);
                    mUserFavoriteAdapter.setData(data);
                }
            }
        }

        super.invalidateXListView(list, isAddData);
    }

    @Override
    protected List<?> getListOnInvalidateContent(UserFavoriteBean t) {
        // The group list sits under favorites, then list, in the response bean.
        return t.getFavorites().getList();
    }

    @Override
    protected HttpFrameParams getXListViewHttpParams(int startIndex, int pageLimit) {
        // The offset is (startIndex - 1) * 10: page index 1 asks from offset 0 and page index 3
        // from offset 20.
        return new HttpFrameParams(UserHtpUtil.getUserFavoriteList(mUid, pageLimit + "", (startIndex - 1) * 10 + ""), UserFavoriteBean.class);
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... arg0) {
        // A frame refresh requests the current start page with the current page limit.
        return getXListViewHttpParams(getPageStartIndex(), getPageLimit());
    }


    //************************************public statics************************************************************//

    /**
     * 启动activity
     *
     * @param uid 个人界面用户的id
     */
    public static void startActivity(Activity activity, String uid) {
        // This starts UserFavoriteActivity, passing the uid as the "uid" extra.
        Intent it = new Intent(activity, UserFavoriteActivity.class);
        it.putExtra("uid", uid);
        activity.startActivity(it);
    }

    /**
     * The uid goes into the fragment arguments so that initData can read it, including after the
     * system re-creates the fragment.
     */
    public static UserFavoriteFrament newInstance(Context context, String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        return (UserFavoriteFrament) Fragment.instantiate(context,
                UserFavoriteFrament.class.getName(), bundle);
    }


}

/*
 * Lists the user's local guides, with new download tasks first followed by locally stored ones,
 * all read from the shared guide manager instead of an HTTP frame request. If the manager has not
 * finished its asynchronous init, the refresh waits for the JnInitListener callbacks. Once content
 * is shown, an update check is sent for the guides already downloaded. Download broadcasts set
 * mJnNeedUpdate, and the list is rebuilt only while the fragment is started. mJnManualInvalidated
 * skips one rebuild after the fragment has started a download and already refreshed the list
 * itself.
 */
package com.torbelio.android.qyerguide.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.adapter.OnItemViewLongClickListener;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameLvFragment;
import com.torbelio.android.qyerguide.activity.guide.GuideJnDetailActivity;
import com.torbelio.android.qyerguide.adapter.guide.GuideJnInfoUserListAdapter;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.GuideHtpUtil;
import com.torbelio.android.qyerguide.manager.guide.GuideManager;
import com.torbelio.android.qyerguide.manager.guide.GuidePresenter;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaConfirmTitleDialog;

import java.util.List;

public class MainHaveDownloadFragment extends QaHttpFrameLvFragment<List<JnDownloadInfo>> implements GuideManager.JnInitListener,
        UmengEvent {

    private GuideJnInfoUserListAdapter mAdapter;
    /**
     * This is true between onStop and onStart. Broadcasts that arrive in that window only mark
     * mJnNeedUpdate, and onStart applies the change.
     */
    private boolean mActivityIsStoped;
    /**
     * This is set by the download receiver and cleared once notifyGuideJnDownloadChanged has
     * handled it.
     */
    private boolean mJnNeedUpdate;
    /**
     * 用于在任务下载开始时触发的手动invalidate数据 + 广播
     */
    private boolean mJnManualInvalidated;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentListView();
        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired with the same activity.
        registerJnDownloadBroadcast();
        // The name set here is reset to an empty string in onDestroy.
        QaApplication.getGuideManager().setFromName("Dld");
        executeFrameRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        mActivityIsStoped = false;
        // Any download change that was received while stopped is applied here.
        notifyGuideJnDownloadChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivityIsStoped = true;
    }

    @Override
    public void onDestroy() {
        QaApplication.getGuideManager().setFromName("");
        super.onDestroy();
        unRegisterJnDownloadBroadcast();
    }

    @Override
    protected void initData() {
        mAdapter = new GuideJnInfoUserListAdapter();
        mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, View clickView) {
                onJnItemClick(position);
            }
        });
        mAdapter.setOnItemViewLongClickListener(new OnItemViewLongClickListener() {
            @Override
            public void onItemViewLongClick(int position, View clickView) {
                onJnItemLongClick(position);
            }
        });
        mAdapter.setOnJnBrokenDialogListener(new GuidePresenter.OnJnBrokenDialogListener() {
            @Override
            public boolean onDialogDownloadViewClick(QaBaseDialog dialog, JnInfo jnInfo) {
                dialog.dismiss();
                if (jnInfo != null) {
                    // After the download starts, the list is rebuilt at once and the flag is set,
                    // so the next broadcast handled while started skips a second rebuild.
                    QaApplication.getGuideManager().startDownloadByJnInfo(jnInfo);
                    switchContentOnFrameRefresh(getJnLocalListBean().jnLocalList);
                    mJnManualInvalidated = true;
                }
                return true;
            }

            @Override
            public boolean onDialogDelViewClick(QaBaseDialog dialog, JnInfo jnInfo) {
                dialog.dismiss();
                if (jnInfo != null) {
                    // Deletion does not set mJnManualInvalidated, so a later broadcast still
                    // rebuilds the list normally.
                    QaApplication.getGuideManager().deleteJnDownloadInfoByJnId(jnInfo.getJnId());
                    switchContentOnFrameRefresh(getJnLocalListBean().jnLocalList);
                }
                return true;
            }
        });
        mAdapter.setOnJnDownloadClickListener(new GuidePresenter.OnJnDownloadClickListener() {
            @Override
            public boolean onJnDownloadClick(JnInfo jnInfo) {
                if (jnInfo != null) {
                    QaApplication.getGuideManager().startDownloadByJnInfo(jnInfo);
                    switchContentOnFrameRefresh(getJnLocalListBean().jnLocalList);
                    mJnManualInvalidated = true;
                }
                return true;
            }
        });
    }

    @Override
    protected void initContentView() {
        getListView().setAdapter(mAdapter);
        getFrameView().setBackgroundColor(getActivity().getResources().getColor(R.color.black_trans10));
    }

    @Override
    protected boolean executeFrameRefresh(Object... params) {
        // When init is already complete, the lists are built synchronously. Otherwise this
        // fragment is passed as the listener, and onJnInitSuccess calls this method again. The
        // method returns true in both cases.
        if (QaApplication.getGuideManager().isAsyncInitCompleted()) {
            JnLocalListBean bean = getJnLocalListBean();
            switchContentOnFrameRefresh(bean.jnLocalList);
            executeJnUpdateData(bean.jnLocalDownloadedList);
        } else {
            QaApplication.getGuideManager().asyncInit(this);
        }
        return true;
    }

    @Override
    public void onJnInitPre() {
        switchLoadingOnFrameRefresh();
    }

    @Override
    public void onJnInitSuccess(GuideManager guideManager) {
        // Init callbacks are ignored once the activity is finishing.
        if (!isActivityFinishing()) {
            executeFrameRefresh();
        }
    }

    @Override
    public void onJnInitFailed() {
        if (!isActivityFinishing()) {
            // The failed state is shown with code -1 and an empty message.
            switchFailedOnFrameRefresh(-1, "");
        }
    }

    @Override
    protected void showContent() {
        super.showContent();
        // Showing content also removes the disabled overlay.
        hideContentDisable();
    }

    private void executeJnUpdateData(List<JnDownloadInfo> JnDownloadedInfos) {
        // The update check runs only when there is at least one downloaded guide and the network
        // is available. Failures are ignored, so the list simply keeps its current state.
        if (!CollectionUtil.isEmpty(JnDownloadedInfos) && !DeviceUtil.isNetworkDisable()) {
            executeHttpTask(0, GuideHtpUtil.getJnUpdateByIds(JnDownloadedInfos), new QyerJsonListener<String>(String.class) {

                @Override
                public void onTaskPre() {
                }

                @Override
                public void onTaskResult(String result) {
                    // The response is parsed as an object and its "updateguide" array is read. If
                    // that array is absent, the adapter receives null.
                    JSONObject json = JSONObject.parseObject(result);
                    JSONArray array1 = json.getJSONArray("updateguide");
                    List<JnInfoJson> resultList = null;
                    if (array1 != null) {
                        resultList = JSON.parseArray(array1.toJSONString(), JnInfoJson.class);
                    }
                    mAdapter.notifyDataSetChangedByUpdateData(resultList);
                }

                @Override
                public void onTaskFailed(int failedCode, String desc) {

                }
            });
        }
    }

    private void notifyGuideJnDownloadChanged() {
        // A change is handled only when started and flagged. If the fragment triggered the
        // download itself, the flag pair is cleared without rebuilding. Example: a download button
        // tap sets manual to true, the start broadcast sets need-update to true, and this branch
        // then clears both without touching the list.
        if (!mActivityIsStoped && mJnNeedUpdate) {
            if (mJnManualInvalidated) {
                mJnManualInvalidated = false;
            } else {
                switchContentOnFrameRefresh(getJnLocalListBean().jnLocalList);
            }
            mJnNeedUpdate = false;
        }
    }

    /**
     * The combined list is built as follows. If there are no new tasks, only the local list is
     * used. Otherwise the local entries are appended after the task list, so pending downloads
     * appear on top.
     */
    private JnLocalListBean getJnLocalListBean() {
        JnLocalListBean bean = new JnLocalListBean();
        bean.jnLocalDownloadedList = QaApplication.getGuideManager().getJnDownloadedLocalList();
        bean.jnLocalList = QaApplication.getGuideManager().getJnDownloadNewTaskList();
        if (CollectionUtil.isEmpty(bean.jnLocalList)) {
            bean.jnLocalList = QaApplication.getGuideManager().getJnDownloadLocalList();
        } else {
            List<JnDownloadInfo> localJns = QaApplication.getGuideManager().getJnDownloadLocalList();
            if (!CollectionUtil.isEmpty(localJns)) {
                bean.jnLocalList.addAll(localJns);
            }
        }
        return bean;
    }

    /**
     * jnLocalList feeds the visible list, and jnLocalDownloadedList feeds the update check.
     */
    private static final class JnLocalListBean {

        public List<JnDownloadInfo> jnLocalList;
        public List<JnDownloadInfo> jnLocalDownloadedList;
    }

    private void onJnItemClick(int position) {
        // Items are cast to JnDownloadInfo, and a null item makes the tap do nothing.
        JnDownloadInfo downloadInfo = (JnDownloadInfo) mAdapter.getItem(position);
        if (downloadInfo != null) {
            GuideJnDetailActivity.startActivity(getActivity(), downloadInfo.getJnId(),
                    getActivity().getString(R.string.havedownload), downloadInfo.getKeyword());
        }
    }

    protected void onJnItemLongClick(int position) {
        JnDownloadInfo jnInfo = (JnDownloadInfo) mAdapter.getItem(position);
        if (jnInfo != null) {
            showDeleteTipDialog(jnInfo);
        }
    }

    private void showDeleteTipDialog(final JnDownloadInfo jnInfo) {
        QaConfirmTitleDialog dialog = QaDialogUtil.getConfirmTitleDialog(getActivity(),
                getString(R.string.fmt_guide_confirm_delete_jn, jnInfo.getNameCn()), new QaBaseDialog.OnViewClickListener() {

                    @Override
                    public void onViewClick(QaBaseDialog dialog, View view) {
                        dialog.dismiss();
                        // The download is cancelled before its record is deleted. The list is then
                        // rebuilt, and the id is passed to postDelJnId as a decimal string.
                        int jnId = jnInfo.getJnId();
                        String jnNameCn = jnInfo.getNameCn();
                        QaApplication.getGuideManager().cancelDownload(jnId);
                        QaApplication.getGuideManager().deleteJnDownloadInfo(jnInfo);
                        switchContentOnFrameRefresh(getJnLocalListBean().jnLocalList);
                        String strJnId = Integer.toString(jnId);
                        QaApplication.getGuideManager().postDelJnId(strJnId);
                    }
                });
        dialog.setConfirmText(R.string.toast_delete);
        dialog.show();
    }

    /*******************
     * JnDownload / jn Update / Broadcast Recevier
     *****************************************/
    private BroadcastReceiver mJnDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts received while the activity is finishing are dropped.
            if (!isActivityFinishing()) {
                mJnNeedUpdate = true;
                notifyGuideJnDownloadChanged();
            }
        }
    };

    private void registerJnDownloadBroadcast() {
        IntentFilter filter = new IntentFilter();
        // Only start, completion and cancellation of downloads mark the list for rebuilding.
        filter.addAction("guide.jn.intent.action.download.start");
        filter.addAction("guide.jn.intent.action.download.completed");
        filter.addAction("guide.jn.intent.action.download.cancelled");
        getActivity().registerReceiver(mJnDownloadReceiver, filter);
    }

    private void unRegisterJnDownloadBroadcast() {
        getActivity().unregisterReceiver(mJnDownloadReceiver);
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        // Null is returned because this screen's data comes from the guide manager, and
        // executeFrameRefresh is overridden to load it.
        return null;
    }

    public static MainHaveDownloadFragment instantiate(FragmentActivity context) {
        return (MainHaveDownloadFragment) Fragment.instantiate(context, MainHaveDownloadFragment.class.getName(), new Bundle());
    }
}

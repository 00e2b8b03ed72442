/*
 * Shows the user's locally downloaded travel notes in a list and asks the server whether any
 * downloaded ones have updates. executeFrameRefresh loads the lists from the guide manager once
 * its async init has completed; otherwise it starts that init with this activity as listener, and
 * a successful init calls executeFrameRefresh again. A download broadcast receiver and the
 * adapter's click callbacks each rebuild the list from the manager. Three flags coordinate
 * broadcast-driven redraws: mJnNeedUpdate marks pending work, mActivityIsStoped defers it until
 * onStart, and mJnManualInvalidated skips one redraw after a user-started download has already
 * redrawn the list.
 */
package com.torbelio.android.qyerguide.activity.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rentalor.adapter.OnItemViewLongClickListener;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameLvActivity;
import com.torbelio.android.qyerguide.adapter.guide.GuideJnInfoUserListAdapter;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.httptask.GuideHtpUtil;
import com.torbelio.android.qyerguide.manager.guide.GuideManager;
import com.torbelio.android.qyerguide.manager.guide.GuidePresenter;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

import java.util.List;

/**
 * <p>
 * 旅记本地数据管理
 */
public class GuideJnListForUserActivity extends QaHttpFrameLvActivity<List<JnDownloadInfo>> implements GuideManager.JnInitListener {
    private GuideJnInfoUserListAdapter mAdapter;

    /**
     * Set by start and completed broadcasts; cleared only when notifyGuideJnDownloadChanged runs
     * while the activity is started.
     */
    private boolean mJnNeedUpdate;
    /**
     * Set when a user-started download redraws the list at once, so that the next pending
     * broadcast update is consumed without a second redraw.
     */
    private boolean mJnManualInvalidated;
    /**
     * True from onStop until the next onStart; while true, broadcasts only set mJnNeedUpdate.
     */
    private boolean mActivityIsStoped;


    /**
     * The cancelled action runs a full frame refresh, which also repeats the update query. Start
     * and completed only mark and attempt a redraw, and they are ignored once the activity is
     * finishing.
     */
    private BroadcastReceiver mJnDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("guide.jn.intent.action.download.cancelled".equals(intent.getAction())) {
                executeFrameRefresh();
            } else if (!isFinishing()) {
                mJnNeedUpdate = true;
                notifyGuideJnDownloadChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentListView();
        // The receiver stays registered from here until onDestroy, including while stopped, which
        // is why redraws are deferred through mActivityIsStoped rather than the receiver being
        // removed.
        registerJnDownloadBroadcast();
        executeFrameRefresh();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rereads only the local list on each resume once init has completed, without the server update query.
        if (QaApplication.getGuideManager().isAsyncInitCompleted()) {
            executeJnRefresh();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityIsStoped = false;
        // Applies any redraw deferred by broadcasts received while stopped.
        notifyGuideJnDownloadChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityIsStoped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterJnDownloadBroadcast();
    }

    @Override
    protected void initData() {
        // The adapter is created here and attached to the list view in initContentView.
        mAdapter = new GuideJnInfoUserListAdapter();
        mAdapter.setOnItemViewLongClickListener(new OnItemViewLongClickListener() {
            @Override
            public void onItemViewLongClick(int index, View itemview) {
                onJnItemLongClick(index);
            }
        });
        mAdapter.setOnJnBrokenDialogListener(new GuidePresenter.OnJnBrokenDialogListener() {
            @Override
            public boolean onDialogDownloadViewClick(QaBaseDialog dialog, JnInfo jnInfo) {
                dialog.dismiss();
                if (jnInfo != null) {
                    QaApplication.getGuideManager().startDownloadByJnInfo(jnInfo);
                    // Redraws at once to show the new download state, then sets the manual flag so
                    // the start broadcast that follows does not redraw again.
                    switchContentOnFrameRefresh(getJnLocalListBean().jnLocalList);
                    mJnManualInvalidated = true;
                }
                return true;
            }

            @Override
            public boolean onDialogDelViewClick(QaBaseDialog dialog, JnInfo jnInfo) {
                dialog.dismiss();
                if (jnInfo != null) {
                    // Deletion redraws directly and leaves mJnManualInvalidated untouched.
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
    protected void initTitleView() {
        addTitleMiddleTextViewWithBack(R.string.have_offline_guide);
    }

    @Override
    protected void initContentView() {
        getListView().setBackgroundResource(android.R.color.white);
        getListView().setAdapter(mAdapter);
    }


    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... extras) {
        // No request parameters for the frame: executeFrameRefresh is overridden, and the update
        // request is built in executeJnUpdateData.
        return null;
    }

    @Override
    protected boolean executeFrameRefresh(Object... extras) {
        // Shows the full local list, then sends only the downloaded subset to the update query.
        if (QaApplication.getGuideManager().isAsyncInitCompleted()) {//旅记初始化完成后才加载列表
            JnLocalListBean jnLocalListBean = getJnLocalListBean();
            switchContentOnFrameRefresh(jnLocalListBean.jnLocalList);
            executeJnUpdateData(jnLocalListBean.jnLocalDownloadedList);
        } else {
            // Init reports through onJnInitPre (loading view), onJnInitSuccess (which re-enters
            // here and now takes the first branch) or onJnInitFailed.
            QaApplication.getGuideManager().asyncInit(this);
        }
        return true;
    }

    /**
     * 刷新本地旅记列表
     */
    protected void executeJnRefresh() {
        JnLocalListBean jnLocalListBean = getJnLocalListBean();
        switchContentOnFrameRefresh(jnLocalListBean.jnLocalList);
    }

    @Override
    public void onJnInitPre() {
        switchLoadingOnFrameRefresh();
    }

    @Override
    public void onJnInitSuccess(GuideManager guideManager) {
        // Init finishes asynchronously, so the activity may already be finishing when this
        // arrives.
        if (!isFinishing()) {
            executeFrameRefresh();
        }
    }

    @Override
    public void onJnInitFailed() {
        if (!isFinishing()) {
            // Shows the failure frame with code -1 and an empty message.
            switchFailedOnFrameRefresh(-1, "");
        }
    }

    /**
     * 更新涉及到的攻略
     */
    private void executeJnUpdateData(List<JnDownloadInfo> JnDownloadedInfos) {
        // No request is sent when nothing is downloaded or the network is disabled. The task uses
        // id 0.
        if (!CollectionUtil.isEmpty(JnDownloadedInfos) && !DeviceUtil.isNetworkDisable()) {
            executeHttpTask(0, GuideHtpUtil.getJnUpdateByIds(JnDownloadedInfos), new QyerJsonListener<String>(String.class) {

                @Override
                public void onTaskPre() {
                }

                @Override
                public void onTaskResult(String result) {
                    // When the response has no "updateguide" array, resultList stays null and the
                    // adapter receives null. An array is parsed into JnInfoJson items. Failures
                    // are ignored, so the list simply shows no update marks.
                    JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("updateguide");
                    List<JnInfoJson> resultList = null;
                    if (jsonArray != null) {
                        resultList = JSON.parseArray(jsonArray.toJSONString(), JnInfoJson.class);
                    }
                    mAdapter.notifyDataSetChangedByUpdateData(resultList);
                }

                @Override
                public void onTaskFailed(int errcode, String errmsg) {
                }
            });
        }
    }

    /**
     * 通知旅记下载完成改变
     */
    private void notifyGuideJnDownloadChanged() {
        //Activity停止期间收到广播只设置标志位，再次启动时检查标志位后刷新并重置标志位
        if (!mActivityIsStoped && mJnNeedUpdate) {
            // Trace: the user taps download, so the flag is set and the list redraws. The start
            // broadcast sets mJnNeedUpdate, and this branch clears the flag without redrawing. The
            // later completed broadcast then redraws normally.
            if (mJnManualInvalidated) {
                mJnManualInvalidated = false;
            } else {
                switchContentOnFrameRefresh(getJnLocalListBean().jnLocalList);
            }
            mJnNeedUpdate = false;
        }
    }

    /**
     * Queries the manager afresh on every call. The downloaded list feeds the update query, and
     * the full list feeds the display.
     */
    private JnLocalListBean getJnLocalListBean() {
        JnLocalListBean jnLocalListBean = new JnLocalListBean();
        jnLocalListBean.jnLocalDownloadedList = QaApplication.getGuideManager().getJnDownloadedLocalList();
        jnLocalListBean.jnLocalList = QaApplication.getGuideManager().getAllJnDownloadList();
        return jnLocalListBean;
    }

    /**
     * 长按删除旅记
     */
    protected void onJnItemLongClick(int positon) {
        // The item is looked up again by id so that the downloading check uses the manager's
        // current record rather than the adapter's copy.
        JnDownloadInfo jnDownInfo = (JnDownloadInfo) mAdapter.getItem(positon);
        if (jnDownInfo != null) {
            GuideManager manager = QaApplication.getGuideManager();
            if (manager != null) {
                JnDownloadInfo jnDownInfoReal = manager.getJnDownloadInfoById(jnDownInfo.getJnId());
                //下载中的旅记不能删除
                if (jnDownInfoReal != null && !jnDownInfoReal.isDownloading()) {
                    showDeleteTipDialog(jnDownInfo);
                }
            }
        }
    }

    /**
     * 显示弹窗删除旅记
     */
    private void showDeleteTipDialog(final JnDownloadInfo jnDownInfo) {
        QaDialogUtil.getConfirmTitleDialog(this, getString(R.string.fmt_guide_confirm_delete_jn, jnDownInfo.getNameCn()), new QaBaseDialog.OnViewClickListener() {
            @Override
            public void onViewClick(QaBaseDialog dialog, View v) {
                dialog.dismiss();
                // On confirmation, the reading history for this note is removed using an offline
                // PageInfo carrying its id, any download is cancelled, the download record is
                // deleted, and the list is redrawn from the manager.
                PageInfo pageInfo = new PageInfo();
                pageInfo.setJn_id(jnDownInfo.getJnId());
                pageInfo.setOffline(true);
                QaApplication.getGuideManager().removeJnLocalHistory(pageInfo);
                QaApplication.getGuideManager().cancelDownload(jnDownInfo.getJnId());
                QaApplication.getGuideManager().deleteJnDownloadInfo(jnDownInfo);
                switchContentOnFrameRefresh(getJnLocalListBean().jnLocalList);
            }
        }).show();
    }

    /**
     * Holds both lists read together in getJnLocalListBean.
     */
    private static final class JnLocalListBean {
        public List<JnDownloadInfo> jnLocalDownloadedList;
        public List<JnDownloadInfo> jnLocalList;
    }

    /************************************** 下载相关 *************************************/
    /**
     * 注册下载广播
     */
    private void registerJnDownloadBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // These strings must match the cancelled action checked in the receiver; every other
        // registered action takes the mark-and-redraw path.
        intentFilter.addAction("guide.jn.intent.action.download.start");
        intentFilter.addAction("guide.jn.intent.action.download.completed");
        intentFilter.addAction("guide.jn.intent.action.download.cancelled");
        registerReceiver(mJnDownloadReceiver, intentFilter);
    }

    /**
     * 注销下载广播
     */
    private void unRegisterJnDownloadBroadcast() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(mJnDownloadReceiver);
    }

    /**
     * Launches this screen from the given activity with an explicit intent and no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, GuideJnListForUserActivity.class);
        activity.startActivity(intent);
    }
}

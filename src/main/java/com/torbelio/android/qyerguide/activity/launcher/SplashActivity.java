/*
 * Runs the launch screen and moves on only when two things both hold: a fixed three-second delay
 * has passed, and the app is ready, meaning guide init has completed, an app token is stored and
 * the activity is in front. initData reads the stored version code, token and first-launch flag to
 * decide three things: whether to wipe the user session and request a new access token through the
 * frame request, whether to fetch an ad, and whether to open the onboarding guide instead. The
 * delayed handler, onResume, onJnInitSuccess and invalidateContent each re-check canEnter together
 * with m2Seconde, so whichever of them sees both conditions first moves on to the ad or main
 * screen. mLastFailedCode keeps a request failure so it can be shown again on resume.
 */
package com.torbelio.android.qyerguide.activity.launcher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.rentalor.http.task.HttpTask;
import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.CookieUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.TimeUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVActivity;
import com.torbelio.android.qyerguide.activity.main.MainActivity;
import com.torbelio.android.qyerguide.bean.ad.AdDataBean;
import com.torbelio.android.qyerguide.bean.ad.AdJson;
import com.torbelio.android.qyerguide.httptask.ADHtpUtil;
import com.torbelio.android.qyerguide.httptask.MainHtpUtil;
import com.torbelio.android.qyerguide.manager.guide.GuideManager;
import com.torbelio.android.qyerguide.prefs.CommonPrefs;
import com.torbelio.android.qyerguide.utils.ChannelUtils;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;
import com.torbelio.android.qyerguide.utils.TokenUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.PushAgent;

import java.io.File;

import org.json.JSONException;

public class SplashActivity extends QaHttpFrameVActivity<String> implements GuideManager.JnInitListener {
    /**
     * m2Seconde turns true when the three-second message fires; mIsTop is false between onPause
     * and onResume and blocks entry while the screen is in the background.
     */
    private boolean mIsUpdata = false, mIsTop = true, m2Seconde = false;

    private HttpTask          mAdHttpTask;
    private AdDataBean        mAdDataBean;
    private boolean           mIsStartGuid = false, mIsNewApp = false, isFirstRun = false;
    /**
     * Stored version codes below mShowGuideVersion get the guide and no ad request;
     * mLastFailedCode holds -123 while no failure has been recorded.
     */
    private int               mShowGuideVersion = 2000, mLastFailedCode = -123;

    @Override
    public void onJnInitPre() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_launcher_splash);
        initNbsAndChannel();
        // Completion arrives in onJnInitSuccess, which may start this init again until the guide
        // manager reports it complete.
        executeGuideJnInit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsTop = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsTop = true;
        // Entry is refused while paused because canEnterData needs mIsTop, so a move that came due
        // in the background happens here; once the guide was opened, returning from it goes
        // straight to main without an ad.
        if (canEnter() && m2Seconde) {
            if (mIsStartGuid) {
                enter();
            } else {
                enterMainAd();
            }
        } else if (mLastFailedCode != -123) {
            super.hideContent();
            super.showFailed(mLastFailedCode, "");
        } else if (mIsStartGuid) {
            super.showLoading();
        }
    }

    @Override
    public void finish() {
        super.finish();
        //未执行完毕，3秒到了就关闭了
        if (mAdHttpTask != null && !mAdHttpTask.isFinished()) {
            mAdHttpTask.abort();
            mAdHttpTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only with a token present is the current version code saved, so a launch that ended
        // before a token arrived is still treated as an update next time.
        CommonPrefs commonPrefs = QaApplication.getCommonPrefs();
        String                       token        = commonPrefs.getAppToken();
        if (!TextUtil.isEmpty(token)) {
            commonPrefs.saveVersionCodeIfLessThan(AppInfoUtil.getVersionCode());
        }
    }

    @Override
    protected void showFailed(int failedCode, String msg) {
        // The code is stored before any branch runs, so onResume and showLoading see it even when
        // nothing is displayed now.
        mLastFailedCode = failedCode;
        LogMgr.d(SplashActivity.class.getSimpleName(), " failedCode = " + failedCode);
        LogMgr.d(SplashActivity.class.getSimpleName(), " mIsUpdata = " + mIsUpdata);
        LogMgr.d(SplashActivity.class.getSimpleName(), " mIsNewApp = " + mIsNewApp);
        LogMgr.d(SplashActivity.class.getSimpleName(), " mIsTop = " + mIsTop);
        LogMgr.d(SplashActivity.class.getSimpleName(), " isFirstRun = " + isFirstRun);
        LogMgr.d(SplashActivity.class.getSimpleName(), " m2Seconde = " + m2Seconde);

        // After an update or on a fresh install, only codes -4 and -5 are displayed; for example,
        // mIsUpdata true with code -1 shows nothing but is kept. On a first run before the three
        // seconds are up nothing is shown; every other case shows the failure.
        if ((mIsUpdata || mIsNewApp)) {
            if ((failedCode == -4 || failedCode == -5) && mIsUpdata) {
                super.hideContent();
                super.showFailed(failedCode, msg);
                quitFullScreen();
            } else if ((failedCode == -4 || failedCode == -5) && mIsNewApp) {
                super.hideContent();
                super.showFailed(failedCode, msg);
                quitFullScreen();
            }
        } else if (isFirstRun && !m2Seconde) {

        } else {
            super.hideContent();
            super.showFailed(failedCode, msg);
            quitFullScreen();
        }
    }

    @Override
    protected void onCreateClearImageCache() {
        AsyncImageView.clearCache();
    }

    /**
     * 清除全屏标记,让系统状态栏显示出来
     */
    private void quitFullScreen() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setAttributes(params);
        // FLAG_LAYOUT_NO_LIMITS is cleared as well, otherwise the window would still be laid out
        // under the status bar.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    protected void initData() {
        final CommonPrefs commonPrefs = QaApplication.getCommonPrefs();
        String                       token        = commonPrefs.getAppToken();

        // For example, with stored code 150 and installed code 160, mIsUpdata is true; with
        // nothing stored, getVersionCode is 0 or less and mIsNewApp is set too.
        mIsUpdata = commonPrefs.isVersionCodeLessThan(AppInfoUtil.getVersionCode());
        isFirstRun = commonPrefs.isFirstLaunch();
        if (commonPrefs.getVersionCode() <= 0) {
            mIsNewApp = true;
        }

        //需要显示版本  第一次升级版本、第一次安装、从其他版本升级过来的 这三种情况下是需要显示引导图，处理数据
        final int    lastVersion = QaApplication.getCommonPrefs().getVersionCode();//上一个版本
        final boolean isSmall=lastVersion < mShowGuideVersion;//是否小于引导页版本,==2000
        //有更新时，重置参数，更新之后即刷新token
        if (mIsUpdata) {
            // Setting isFirstRun and blanking the local token makes an update take the same
            // token-refresh path as a fresh install.
            commonPrefs.saveVersionCodeIfLessThan(AppInfoUtil.getVersionCode());//保存最新版本号
            isFirstRun = true;
            token = "";
        }

        //token为空是首次安装，全新安装同样会刷新token
        if (TextUtil.isEmpty(token) || mIsNewApp || mIsUpdata) {
            //清空用户数据
            if (isSmall) {
                // The session is wiped only when the previous version is below 2000; any exception
                // is printed and swallowed so startup continues.
                try {
                    QaApplication.getUserManager().clearUser();
                    QaApplication.getUserManager().updateUserLoginState(false);
                    CookieUtil.clearCookieInfo();
                    QaApplication.getUserManager().loginOut(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Clearing the stored token keeps canEnterData false until the refreshed token
            // response has been handled.
            QaApplication.getCommonPrefs().saveAppToken("");
            executeFrameRefresh();
            //非首次更新显示loading
            if (!isFirstRun) {
                // This calls the base showLoading directly, because the override below would hide
                // it while no failure is recorded.
                super.showLoading();
            }
        }

        //广告
        if (lastVersion >= mShowGuideVersion) {
            // Users who are shown the guide get no ad request.
            asyncAD();
        }

        // The message fires once, 3000 ms later, on the main thread; nothing happens if the
        // activity is already finishing.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isFinishing()) {
                    return;
                }
                // The flag is set even when data is not ready, so a later onResume,
                // onJnInitSuccess or invalidateContent can do the entry.
                m2Seconde = true;

                // For example, lastVersion 0 on a fresh install is below 2000, so the guide opens
                // and mIsStartGuid sends the next ready onResume straight to main.
                if (lastVersion < mShowGuideVersion) {
                    SplashGuideActivity.startActivity(SplashActivity.this);
                    QaApplication.getCommonPrefs().turnOffFirstLaunchIfOn();
                    mIsStartGuid = true;
                } else if (canEnter()) {
                    enterMainAd();
                }
            }
        }.sendEmptyMessageDelayed(0, 3 * 1000);
    }

    private void enterMainAd() {
        // The order of preference is an ad downloaded in this session, then a cached ad that has
        // not expired and whose image is on disk, then the main screen; the splash finishes in
        // every case.
        if (mAdDataBean != null) {
            SplashAdActivity.startActivity(SplashActivity.this, mAdDataBean.getContent_url(),
                    mAdDataBean.getTarget_url(), mAdDataBean.getContent_type());
        } else {
            AdDataBean adDataBean = getCacheAD();
            if (adDataBean != null) {
                SplashAdActivity.startActivity(SplashActivity.this, adDataBean.getContent_url(),
                        adDataBean.getTarget_url(), adDataBean.getContent_type());
            } else {
                MainActivity.startActivity(SplashActivity.this);
            }
        }
        finish();
    }

    /**
     * Left empty so base-class calls do nothing; this class hides content only through
     * super.hideContent just before showing a failure.
     */
    @Override
    protected void hideContent() {
    }

    @Override
    protected void showContent() {
        super.showContent();
    }

    @Override
    protected void showLoading() {
        // The base loading view appears only after a failure has been recorded; before that the
        // splash layout stays visible.
        if (mLastFailedCode != -123) {
            super.showLoading();
        }
    }

    @Override
    protected void initTitleView() {
    }

    @Override
    protected void initContentView() {
        getFrameView().setBackgroundResource(android.R.color.white);
        String channel = ChannelUtils.getChannel(this);
        ImageView ivChannelIcon = (ImageView) findViewById(R.id.ivChannelIcon);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setMessageChannel(channel);
    }

    private AdDataBean getCacheAD() {
        CommonPrefs commonPrefs = QaApplication.getCommonPrefs();
        String ad = commonPrefs.getAd();
        if (!TextUtil.isEmpty(ad)) {
            // An ad is usable only if both URLs are set, it has not expired and its image file
            // exists; any missing piece returns null.
            AdDataBean adData = JSON.parseObject(ad, AdDataBean.class);
            if (adData != null && !TextUtil.isEmpty(adData.getContent_url()) && !TextUtil.isEmpty(adData.getTarget_url())) {
                // Expiry is compared in seconds; for example, now = 999,500 ms gives 999, which is
                // at or below expire 1000, so the ad is still valid.
                long currentTimeInLong = TimeUtil.getCurrentTimeInLong() / 1000L;
                //未过期。并且本地存在缓存图片
                if (currentTimeInLong <= adData.getExpire()) {
                    // The cache file is named by the content URL's hashCode in the pics dir, the
                    // same name SplashAdActivity opens for GIFs.
                    File                            file = new File(QaStorageUtil.getPicsDir(), String.valueOf(adData.getContent_url().hashCode()));
                    if (file != null && file.exists()) {
                        return adData;
                    }
                }
            }
        }
        return null;
    }

    private void asyncAD() {
        mAdHttpTask = new HttpTask();
        // The user id is passed to filterEmpty with "0" as the fallback.
        mAdHttpTask.setHttpTaskParams(ADHtpUtil.getAD(TextUtil.filterEmpty(QaApplication.getUserManager().getUserId(), "0")));
        mAdHttpTask.setListener(new QyerJsonListener<AdJson>(AdJson.class) {
            @Override
            public void onTaskResult(final AdJson result) {
                if (result != null && result.getAd() != null && !TextUtil.isEmpty(result.getAd().getContent_url()) && !TextUtil.isEmpty(result.getAd().getTarget_url())) {
                    // An off-screen AsyncImageView downloads and caches the image; the ad is kept
                    // and saved to prefs only after the local load succeeds, so enterMainAd uses
                    // it only once its image is available.
                    AsyncImageView asyncImageView = new AsyncImageView(SplashActivity.this);
                    asyncImageView.setAsyncCacheImage(result.getAd().getContent_url());
                    asyncImageView.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
                        @Override
                        public void onImageLocalCompleted(String url, boolean loadOk) {
                            CommonPrefs commonPrefs = QaApplication.getCommonPrefs();
                            if (loadOk) {
                                mAdDataBean = result.getAd();
                                commonPrefs.saveAd(JSON.toJSONString(mAdDataBean));
                            }
                        }
                    });

                }
            }

            @Override
            public void onTaskFailed(int failedCode, String msg) {
                // If the request fails, the previously cached ad is used if it is still valid.
                mAdDataBean = getCacheAD();
            }
        });
        mAdHttpTask.execute();


    }

    private void enterMain() {
        // This skips the ad; it is used after the guide and when guide init completes late.
        MainActivity.startActivity(this);
        QaStorageUtil.asyncCreateNomediaFileInHomeDir();
    }

    private void enter() {
        enterMain();
        finish();
    }

    @Override
    public void onJnInitSuccess(GuideManager guideManager) {
        // If ready after the delay, this goes straight to main; if init is still incomplete it
        // starts again; otherwise it waits for onResume or invalidateContent.
        if (!isFinishing()) {
            if (canEnter() && m2Seconde) {
                enter();
            } else if (!QaApplication.getGuideManager().isAsyncInitCompleted()) {//未加载完成则再次加载
                executeGuideJnInit();
            }
        }
    }

    private boolean canEnterData() {
        LogMgr.d("canEnterData guide=" + QaApplication.getGuideManager().isAsyncInitCompleted() + "  token=" + QaApplication.getCommonPrefs().getAppToken() + " isTop=" + mIsTop);
        // All three must hold: guide init is complete, a token is stored and the activity is in
        // the foreground.
        return QaApplication.getGuideManager().isAsyncInitCompleted() && !TextUtil.isEmpty(QaApplication.getCommonPrefs().getAppToken()) && mIsTop;
    }

    private boolean canEnter() {
        return canEnterData() && !isFinishing();
    }

    @Override
    public void onJnInitFailed() {

    }

    public void executeGuideJnInit() {
        QaApplication.getGuideManager().asyncInit(this);
    }

    private void initNbsAndChannel() {
        String channel = ChannelUtils.getChannel(this);
        AnalyticsConfig.setChannel(channel);
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... objects) {
        // The access-token request takes mIsNewApp, and its response comes back as a raw string
        // for invalidateContent.
        return new HttpFrameParams(MainHtpUtil.getAccessToken(mIsNewApp), String.class);
    }

    @Override
    protected boolean invalidateContent(String dataJson) {
        // A non-empty response that is handled without JSONException counts as valid. Any other
        // response is invalid.
        boolean isValidateSuccess = false;
        if (!TextUtil.isEmpty(dataJson)) {
            try {
                TokenUtil.handleResule(dataJson);
                isValidateSuccess = true;
                // When the token arrives after the delay has passed, this is where the screen
                // moves on.
                if (canEnter() && m2Seconde) {
                    enterMainAd();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isValidateSuccess;
    }
}

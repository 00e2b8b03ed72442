/*
 * Shows the about screen, with a back title and a label giving the app's version name.
 */
package com.torbelio.android.qyerguide.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentalor.util.AppInfoUtil;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.view.QaTextView;

/**
 * 关于穷游攻略
 */
public class AboutQyerActivity extends QyerActivity  implements UmengEvent{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_about_qyer);
        // Lets the user close the screen with a swipe-back gesture.
        setSwipeBackEnable(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleView() {
        addTitleMiddleTextViewWithBack(R.string.about_qyer);
    }

    @Override
    protected void initContentView() {
        QaTextView mQtvVersion = (QaTextView) findViewById(R.id.tvVersion);
        // The label is the localized version prefix, one space, then the version name reported by
        // AppInfoUtil.
        mQtvVersion.setText(getString(R.string.about_version) + " " + AppInfoUtil.getVersionName());
    }

    /**
     * Starts the screen with an explicit intent from the given activity.
     */
    public static void startActivity(Activity act) {
        Intent intent = new Intent();
        intent.setClass(act, AboutQyerActivity.class);
        act.startActivity(intent);
    }
}

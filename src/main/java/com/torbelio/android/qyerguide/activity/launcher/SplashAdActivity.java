/*
 * Shows a splash ad full screen during a three-second countdown, then opens the main screen. The
 * caller passes the image URL, the click URL and the type as extras. Type "img" loads through
 * AsyncImageView; any other type plays a GIF from the cached file named by the image URL's
 * hashCode, and if that fails it goes straight to main. Tapping the ad cancels the timer and opens
 * main, adding the click URL when the network is up; tapping the outer area skips to main.
 * mIsClick and isFinishing keep the timer from opening main a second time.
 */
package com.torbelio.android.qyerguide.activity.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;

import com.rentalor.util.DeviceUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.main.MainActivity;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashAdActivity extends Activity {
    private AsyncImageView  mImageView;
    private QaTextView      mTextView;
    private GifImageView    mGifImageView;
    private DisTime         mDisTime;
    /**
     * This holds the seconds shown in the label; it starts at 3 and drops by one on each tick
     * instead of being read from millisUntilFinished.
     */
    private int             time    = 3;
    private boolean         mIsClick = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.act_ad_splash);
        mImageView = (AsyncImageView) findViewById(R.id.ivImage);
        mTextView = (QaTextView) findViewById(R.id.tvTime);
        mGifImageView = (GifImageView) findViewById(R.id.ivGifImage);
        mImageView.setOnClickListener(mImageViewClick);
        mGifImageView.setOnClickListener(mImageViewClick);
        initData();
        //点击外围跳过
        findViewById(R.id.llOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.startActivity(SplashAdActivity.this);
                finish();
            }
        });
        // With a 3000 ms span and 1000 ms interval, ticks normally show 3, 2 and 1 before
        // onFinish.
        mDisTime = new DisTime(3000, 1000);//倒计时三秒
        mDisTime.start();
    }

    private void initData() {
        String imageUrl = getIntent().getStringExtra("imageUrl");

        // The type comparison ignores case; a null type falls to the GIF branch.
        if ("img".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
            mImageView.setAsyncCacheImage(imageUrl);
        } else {
            try {
                File file = new File(QaStorageUtil.getPicsDir(), String.valueOf(imageUrl.hashCode()));
                GifDrawable gifFromPath = new GifDrawable(file.getPath());
                mGifImageView.setImageDrawable(gifFromPath);
            } catch (Exception e) {
                e.printStackTrace();
                //gif加载失败时直接进入主页
                MainActivity.startActivity(this);
                finish();
            }
        }
    }

    View.OnClickListener mImageViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mIsClick = true;
            mDisTime.cancel();
            //有网络时打开广告链接
            if (DeviceUtil.isNetworkEnable()) {
                Intent intent = new Intent();
                intent.setClass(SplashAdActivity.this, MainActivity.class);
                // The extras intent_type = 1 and intent_url carry the ad's click URL to
                // MainActivity.
                intent.putExtra("intent_type", 1);
                intent.putExtra("intent_url", getIntent().getStringExtra("url"));
                startActivity(intent);
            } else {
                MainActivity.startActivity(SplashAdActivity.this);
            }
            finish();
        }
    };

    /**
     * These extra keys must match the ones initData and the click listener read.
     */
    public static void startActivity(Activity activity, String imageUrl, String url, String type) {
        Intent intent = new Intent();
        intent.setClass(activity, SplashAdActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    class DisTime extends CountDownTimer {
        public DisTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //已点击广告或页面已关闭时不再进入主页
            if (!mIsClick && !isFinishing()) {
                mTextView.setText(getString(R.string.splash_jump, time));
                // The timer is already over here; cancel is just extra, and finish stops the
                // outer-click path from launching main again.
                mDisTime.cancel();
                MainActivity.startActivity(SplashAdActivity.this);
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTextView.setText(getString(R.string.splash_jump, time));
            time--;
        }
    }

}

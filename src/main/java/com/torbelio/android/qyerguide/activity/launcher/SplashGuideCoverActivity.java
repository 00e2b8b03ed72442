/*
 * Runs a launch screen that plays a scripted cover sequence while it fetches an app token over
 * HTTP, then opens the main screen. initContentView scales a cover bitmap to the screen height
 * and, after a 300 ms delay, scrolls it twice; when the second scroll completes, a colour layer
 * fades away over a second cover image. Whichever finishes last, the fade or the token request,
 * calls enter: invalidateContent enters if isAnimationEnd is already set, and OnAnimationEnd
 * enters if a token is already stored. Failure and loading feedback stay hidden until the user
 * taps the frame's tip view.
 */
package com.torbelio.android.qyerguide.activity.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVActivity;
import com.torbelio.android.qyerguide.activity.main.MainActivity;
import com.torbelio.android.qyerguide.httptask.MainHtpUtil;
import com.torbelio.android.qyerguide.prefs.CommonPrefs;
import com.torbelio.android.qyerguide.view.GuideJnReaderCoverImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed with String, so the framework hands the raw response body to invalidateContent.
 */
public class SplashGuideCoverActivity extends QaHttpFrameVActivity<String>{

	private GuideJnReaderCoverImageView mIvJnCoverView;
	private ImageView ivJnCover;
	private LayerDrawable mLayerDrawable;
	private FlashLampAnimation flashLampAnimation;
	/**
	 * Set when no token was stored at launch, and passed as the flag to getAccessToken.
	 */
	private boolean shouldInit=false;
	/**
	 * Set by OnAnimationEnd, so a token that arrives after the fade enters right away.
	 */
	private boolean isAnimationEnd;
	/**
	 * Stays false until the user taps the tip view, and gates every failure and loading override
	 * below.
	 */
	private boolean mTipViewClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_launcher_splash_guide_cover);
		initData();
		initTitleView();
		initContentView();
		// Starts the token request alongside the cover animation set up just above.
		executeFrameRefresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the cover scroll only when the activity is really leaving, so the scroll does not
		// go on after finish().
		if(isFinishing() && mIvJnCoverView!=null){
			mIvJnCoverView.abortScroll();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleAllCover();
		CommonPrefs commonPrefs= QaApplication.getCommonPrefs();
		String appToken = commonPrefs.getAppToken();
		// The flags are updated only once a token has been saved, so a launch that never got one
		// leaves the first-launch flag on.
		if(!TextUtil.isEmpty(appToken)){
			//关闭首次安装标识以及保存期间使用过的过版本号
			QaApplication.getCommonPrefs().turnOffFirstLaunchIfOn();
			QaApplication.getCommonPrefs().saveVersionCodeIfLessThan(AppInfoUtil.getVersionCode());
		}
	}

	@Override
	protected void initData() {
		CommonPrefs commonPrefs= QaApplication.getCommonPrefs();
		String appToken = commonPrefs.getAppToken();
		if(TextUtil.isEmpty(appToken)){
			shouldInit=true;
		}
		mTipViewClick=false;
		isAnimationEnd=false;
	}

	@Override
	protected void initTitleView() {

	}


	@Override
	protected void initContentView() {
		ivJnCover= (ImageView) findViewById(R.id.ivJnCover);
		// Layer 0 is the cover image and layer 1, drawn on top, is the app background colour;
		// FlashLampAnimation fades only layer 1, which uncovers the image.
		Drawable before = getResources().getDrawable(R.drawable.cover2);
		Drawable after = getResources().getDrawable(R.color.qa_bg_app_main);
		mLayerDrawable = new LayerDrawable(new Drawable[]{before,after});
		before.setAlpha(255);
		after.setAlpha(255);
		ivJnCover.setBackgroundDrawable(mLayerDrawable);
		flashLampAnimation = new FlashLampAnimation(mLayerDrawable,2000);
		flashLampAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				OnAnimationEnd();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// Keeps the final frame applied after the animation ends.
		flashLampAnimation.setFillAfter(true);
		int screenWidth= DeviceUtil.getScreenWidth();
		int screenHeight = DeviceUtil.getScreenHeight();
		// Two thirds of the screen height, e.g. 1280 for a screen 1920 pixels tall.
		int jnCoverHeight = (int) (screenHeight * 0.6666666666666666);

		//打开阅读器前保证图片缓存没有OOM
		AsyncImageView.clearCacheIfOverFlow(screenWidth*jnCoverHeight+screenWidth*(screenHeight-jnCoverHeight));
		initJnCoverView(screenWidth, jnCoverHeight);

		// A null drawable means getJnCoverBitmap failed, so the animation is skipped and the main
		// screen opens at once.
		if(mIvJnCoverView.getDrawable()==null){
			enter();
		}else{
			delayEnter();
		}
	}

	/**
	 * Called when the fade finishes. Without a token it forces the retry state through the
	 * parent's showFailed and hideContent, which bypasses the overrides that hide these before a
	 * tip tap; with a token it enters.
	 */
	private void OnAnimationEnd() {
		isAnimationEnd=true;
		CommonPrefs commonPrefs= QaApplication.getCommonPrefs();
		String appToken = commonPrefs.getAppToken();
		if(TextUtil.isEmpty(appToken)){
			super.showFailed(-1,"");
			super.hideContent();
			showToast(R.string.toast_common_splash);
		}else{
			enter();
		}
	}

	/**
	 * coverWidth and coverHeight are not read; getJnCoverBitmap alone sets the bitmap size.
	 */
	private void initJnCoverView(int coverWidth, int coverHeight) {
		mIvJnCoverView = (GuideJnReaderCoverImageView) findViewById(R.id.grivJnCover);
		mIvJnCoverView.setImageBitmap(getJnCoverBitmap());
	}

	/**
	 * Waits 300 ms, then runs a chain of two scrolls on the cover view, and the last step starts
	 * the fade.
	 */
	public void delayEnter(){
		mIvJnCoverView.postDelayed(new Runnable(){

			@Override
			public void run() {
				if(isFinishing()){
					return;
				}
				Drawable drawable = mIvJnCoverView.getDrawable();
				if(mIvJnCoverView==null || drawable==null || drawable.getBounds()==null){
					enter();
				}else{
					// First scroll: dx = drawable width - screen width over 3000 ms, e.g. an image
					// 2000 pixels wide on a 1080-pixel screen gives dx 920.
					mIvJnCoverView.startScroll(0, 0, -(DeviceUtil.getScreenWidth()-mIvJnCoverView.getDrawable().getBounds().width()), 0, 3000);

					// Each listener installs the next one, so the stages run in order: first
					// scroll, second scroll, fade.
					mIvJnCoverView.setOnSmoothScrollCompletedListener(new GuideJnReaderCoverImageView.OnSmoothScrollCompletedListener() {

						@Override
						public void onSmoothScrollCompleted(boolean isAborted) {
							// The second scroll starts at the first scroll's end offset (920 in
							// the example) and moves by -276 dp over 1000 ms.
							mIvJnCoverView.startScroll(mIvJnCoverView.getDrawable().getBounds().width()-DeviceUtil.getScreenWidth(), 0, -DensityUtil.dip2px(276), 0, 1000);
							mIvJnCoverView.setOnSmoothScrollCompletedListener(new GuideJnReaderCoverImageView.OnSmoothScrollCompletedListener() {
								@Override
								public void onSmoothScrollCompleted(boolean isAborted) {
									// Final stage: shows the layered cover view and starts the 2 s
									// fade, whose end calls OnAnimationEnd.
									mIvJnCoverView.setInvoked(true);
									ivJnCover.setVisibility(View.VISIBLE);
									ivJnCover.startAnimation(flashLampAnimation);
								}
							});
						}
					});
				}
			}
		}, 300);
	}

	/**
	 * 加入阅读器内容,保证第一次打开阅读器没有黑屏现象
	 **/
	public Bitmap getJnCoverBitmap(){
		// Scales the cover evenly so its height matches the screen height, e.g. an image 1000
		// pixels tall on a 1920-pixel screen is scaled by 1.92 both ways, which keeps its aspect
		// ratio; any Throwable, including running out of memory, yields null.
		Bitmap bitmap=null;
		try{
			bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.cover);
			int w = bitmap.getWidth(); 
			int h = bitmap.getHeight(); 
			float hs = DeviceUtil.getScreenHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(hs/h, hs/h); //长和宽放大缩小的比例
			return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		}catch(Throwable e){
			e.printStackTrace();
		}finally{
			// Runs after the return value is computed, so the decoded source is released whether
			// scaling succeeded or not.
			ImageUtil.recycleBitmap(bitmap);
		}
		return null;
	}

	/**
	 * Detaches each drawable from its view before recycling its bitmap, so the view no longer
	 * draws it.
	 */
	private void recycleAllCover() {
		if(mIvJnCoverView!=null){
			Drawable drawable = mIvJnCoverView.getDrawable();
			if(drawable!=null){
				mIvJnCoverView.setImageDrawable(null);
				ImageUtil.recycleBitmap(((BitmapDrawable)drawable).getBitmap());
			}
		}
		if(ivJnCover!=null){
			Drawable drawable = ivJnCover.getDrawable();
			if(drawable!=null){
				ivJnCover.setImageDrawable(null);
				ImageUtil.recycleBitmap(((BitmapDrawable)drawable).getBitmap());
			}
		}
	}

	private void enter(){
		MainActivity.startActivity(this);
		finish();
	}

	public static void startActivity(Activity activity){
		Intent intent=new Intent();
		intent.setClass(activity, SplashGuideCoverActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... args) {
		// shouldInit is fixed in initData, so retries send the same flag.
		return new HttpFrameParams(MainHtpUtil.getAccessToken(shouldInit), String.class);
	}

	@Override
	protected boolean invalidateContent(String data){
		// An empty body, or JSON without a string "token", counts as invalid and leaves no token
		// saved.
		if(TextUtil.isEmpty(data)){
			return false;
		}
		try {
			JSONObject jsonObject=new JSONObject(data);
			//token
			String token=jsonObject.getString("token");
			CommonPrefs commonPrefs=QaApplication.getCommonPrefs();
			commonPrefs.saveAppToken(token);
			// If the fade has already ended, this response must do the entering; otherwise
			// OnAnimationEnd will find the saved token.
			if(isAnimationEnd){
				enter();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void showLoading() {
		// The loading indicator appears only for retries started from the tip view.
		if(mTipViewClick){
			super.showLoading();
		}
	}
	/**
	 * Left empty so the framework cannot hide the cover; OnAnimationEnd calls the parent directly
	 * when it must.
	 */
	@Override
	protected void hideContent() {
	}
	@Override
	public void onFrameTipViewClick() {
		super.onFrameTipViewClick();
		mTipViewClick=true;
	}
	@Override
	protected void showFailed(int errorCode,String errorMsg) {
		// Before any tip tap, failures stay silent and the animation goes on; the retry state then
		// comes from OnAnimationEnd.
		if(mTipViewClick){
			super.showFailed(errorCode,errorMsg);
			super.hideLoading();
			showToast(R.string.toast_common_network_failed_try);
		}
	}
	@Override
	protected void showContentDisable() {
		if(mTipViewClick){
			super.showContentDisable();
			super.hideLoading();
			showToast(R.string.toast_common_network_failed_try);
		}
	}

	/**
	 * Fades layer 1 of the given LayerDrawable from opaque to transparent over the given duration,
	 * without transforming the view itself.
	 */
	protected class FlashLampAnimation extends Animation{

		private LayerDrawable mLayerDrawable;

		public FlashLampAnimation(LayerDrawable layerDrawable, int animationDuration) {
			mLayerDrawable=layerDrawable;
			setDuration(animationDuration);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t)
		{
			// Linear in interpolatedTime: 0 gives 255, 0.5 gives 127 (127.5 truncated), 1 gives 0.
			int alpha = (int) (255.0f - 255.0f*interpolatedTime);
			LogMgr.v(SplashGuideCoverActivity.class.getSimpleName(), "applyTransformation alpha = "+alpha);

			mLayerDrawable.getDrawable(1).setAlpha(alpha);

		}
	}
}

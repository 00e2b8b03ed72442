/*
 * Plays a bundled video full screen as a looping splash, with a button centred at the bottom that
 * opens the main screen and finishes this one. The layout is built in code: a black FrameLayout
 * holding a full-size SurfaceView and the button. The player's life follows the surface:
 * surfaceCreated opens the player and prepares it asynchronously, onPrepared starts playback from
 * 700 ms, and surfaceDestroyed or a player error releases it. The screen is kept on while the
 * window is shown.
 */
package com.torbelio.android.qyerguide.activity.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalor.util.AssetsUtil;
import com.rentalor.util.LogMgr;
import com.torbelio.android.qyerguide.activity.main.MainActivity;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;

/**
 * Serves as its own surface and player callback; QaDimenConstant supplies DP_1_PX.
 */
public class SplashVideoActivity extends Activity implements SurfaceHolder.Callback,
															 MediaPlayer.OnPreparedListener,
															 MediaPlayer.OnVideoSizeChangedListener,
															 MediaPlayer.OnCompletionListener,
															 MediaPlayer.OnErrorListener,
															 QaDimenConstant {

	private SurfaceHolder mSurfaceHolder;
	/**
	 * Null whenever no player is open; videoStart and videoRelease both treat null as nothing to
	 * do.
	 */
	private MediaPlayer mPlayer;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        keepScreenOn();
    }
	
	private FrameLayout getContentView(){
		FrameLayout frame = new FrameLayout(this);
		frame.setBackgroundResource(android.R.color.black);
		
		VideoView vv = new VideoView(this);
		
		mSurfaceHolder = vv.getHolder();
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); //SURFACE_TYPE_PUSH_BUFFERS 表明该Surface不包含原生数据，Surface用到的数据由其他对象提供
		// Registering this activity lets surface creation and destruction drive videoOpen and
		// videoRelease.
		mSurfaceHolder.addCallback(this);
		
		frame.addView(vv, new FrameLayout.LayoutParams(
				   FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		
		// Placed 48 dp above the bottom edge and centred horizontally; no image is set on it in
		// this code.
		ImageView ivNewVersion = new ImageView(this);
		FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				                                                     FrameLayout.LayoutParams.WRAP_CONTENT);
		fllp.bottomMargin = 48 * DP_1_PX;
		fllp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		frame.addView(ivNewVersion, fllp);
		
		ivNewVersion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaving by the button goes straight to the main screen and removes this activity
				// from the back stack.
				MainActivity.startActivity(SplashVideoActivity.this);
				finish();
			}
		});
		
		return frame;
	}
	
	private void keepScreenOn(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕一直亮
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(LogMgr.isDebug()){ LogMgr.d(simpleTag(), "surfaceCreated()" ); }
		videoOpen();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int w, int h) { //横屏竖屏切换，输入法切换，都会调用此方法
		if(LogMgr.isDebug()){ LogMgr.d(simpleTag(), " surfaceChanged() format=" + format + " w = " + w + " h = " + h); }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(LogMgr.isDebug()){ LogMgr.d(simpleTag(), " surfaceDestroyed()" );}
		// Releasing here keeps the player from drawing to a surface that is gone; a new player is
		// built if the surface is created again.
		videoRelease();
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if(LogMgr.isDebug()){ LogMgr.d(simpleTag(), " onCompletion()" );}
		// Playback restarts from 0 on completion, even though looping is also set in videoOpen.
		videoStart(0);
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		if(LogMgr.isDebug()){ LogMgr.d(simpleTag(), " onPrepared()" );}
		// The first start skips the first 700 ms of the video.
		videoStart(700);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
		if(LogMgr.isDebug()){ LogMgr.d(simpleTag(), " onVideoSizeChanged() w = " + w + ", h = " + h );}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		if(LogMgr.isDebug()){ LogMgr.d(simpleTag(), " onError()" );}
		videoRelease();
		// Returning false lets MediaPlayer call onCompletion, where videoStart sees the null
		// player and does nothing.
		return false;
    }
	
	/**
	 * A negative timeMillis starts from the current position without seeking; exceptions are
	 * swallowed and logged only in debug builds.
	 */
	private void videoStart(int timeMillis){
		if(null != mPlayer){
			try {
				if(timeMillis >= 0){
					mPlayer.seekTo(timeMillis);
				}
            	mPlayer.start();
        	} catch (Exception e) {
        		if(LogMgr.isDebug()){ LogMgr.e(simpleTag(),"videoStart error");e.printStackTrace();}
        	} 
		}
	}
	
	private void videoOpen(){
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setLooping(true);
			mPlayer.setDisplay(mSurfaceHolder);
			mPlayer.setScreenOnWhilePlaying(true);
			// Listeners are set before prepareAsync, so onPrepared is received.
			mPlayer.setOnPreparedListener(SplashVideoActivity.this);
			mPlayer.setOnVideoSizeChangedListener(SplashVideoActivity.this);
			mPlayer.setOnCompletionListener(SplashVideoActivity.this);
			mPlayer.setOnErrorListener(SplashVideoActivity.this);

			AssetFileDescriptor afd = AssetsUtil.getAssetFileDescriptor("video.mp4");
			try {
				mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				// MediaPlayer allows closing the descriptor once setDataSource returns, so it is
				// closed whether or not that call succeeds.
				afd.close();
			}
			mPlayer.prepareAsync();
		} catch (Exception e) { //java.lang.IllegalStateException 、 java.lang.IllegalArgumentException、 java.io.IOException
			// Any failure while opening discards the partly set-up player and leaves mPlayer null.
			videoRelease();
			if(LogMgr.isDebug()){ LogMgr.e(simpleTag(), "videoOpen exception"); e.printStackTrace(); }
		}
	}
	
	/**
	 * Resets before releasing, then sets mPlayer to null so later calls are no-ops; any Throwable
	 * is swallowed.
	 */
	private void videoRelease(){
		try {
			if (mPlayer != null) {
	            mPlayer.reset();
	            mPlayer.release();
	            mPlayer = null;
	        }
		} catch (Throwable e) {
			if(LogMgr.isDebug()){ LogMgr.e(simpleTag(), "videoRelease exception"); e.printStackTrace(); }
		}
	}

	private String simpleTag(){
		return getClass().getSimpleName();
	}
	
	/**
	 * Plain SurfaceView subclass that adds no behaviour.
	 */
	private static class VideoView extends SurfaceView{

		public VideoView(Context context) {
			super(context);
		}
	}
	
	/**
	 * Static launcher, so callers do not build the Intent themselves.
	 */
	public static void startActivity(Activity context){
		Intent intent = new Intent(context, SplashVideoActivity.class);
		context.startActivity(intent);
	}
}

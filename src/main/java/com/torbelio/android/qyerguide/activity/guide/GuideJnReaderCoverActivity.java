/*
 * Shows a guide's cover and title images as a splash screen, then opens GuideJnReaderActivity with
 * the same intent extras and finishes. The English name from the JnDownloadInfo extra selects the
 * image files, and without a name the screen is skipped. Once both images are loaded, it enters at
 * once if no cover bitmap loaded. Otherwise, after 300 ms, it scrolls the cover and enters when
 * the scroll completes without an abort. A tap on the cover enters immediately.
 */
package com.torbelio.android.qyerguide.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;
import com.torbelio.android.qyerguide.view.GuideJnReaderCoverImageView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class GuideJnReaderCoverActivity extends QyerActivity {

	private GuideJnReaderCoverImageView	mIvJnCoverView;
	private ImageView					mIvJnCoverTitleView;
	/**
	 * Starts empty, so a missing extra and a null name both take the skip path in
	 * setContentViewByParams.
	 */
	private String						mJnNameEn	= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewByParams();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Aborting while finishing makes the scroll complete as an abort, and that callback does
		// not call enter() a second time.
		if (isFinishing() && mIvJnCoverView != null) {
			mIvJnCoverView.abortScroll();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleAllCover();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initTitleView() {

	}

	private void setContentViewByParams() {
		JnDownloadInfo jnDownloadInfo = (JnDownloadInfo) getIntent().getSerializableExtra("jnDownloadInfo");
		if (jnDownloadInfo != null) {
			mJnNameEn = TextUtil.filterNull(jnDownloadInfo.getNameEn());
		}

		// Without a name there are no images to load, so no layout is set.
		if (TextUtils.isEmpty(mJnNameEn)) {
			enter();
		} else {
			setContentView(R.layout.act_guide_jn_reader_cover);
		}
	}

	@Override
	protected void initContentView() {
		int width = DeviceUtil.getScreenWidth();
		int height = DeviceUtil.getScreenHeight();
		// The cover takes two thirds of the screen and the title the rest. On a 1080x1920 screen
		// that is 1280 and 640 rows, and numOfPixels is 1080*1920 = 2,073,600, the pixel count of
		// both images together.
		int coverHeight = (int) (height * (2 / 3.0));
		int coverTitleHeight = height - coverHeight;
		int numOfPixels = coverHeight * width + coverTitleHeight * width;
		AsyncImageView.clearCacheIfOverFlow(numOfPixels);

		initJnCoverView(mJnNameEn, width, coverHeight);
		initJnCoverTitleView(mJnNameEn, width, coverTitleHeight);

		if (mIvJnCoverView.getDrawable() == null) {
			enter();
		} else {
			delayEnter();
		}
	}

	private void initJnCoverTitleView(String jnNameEn, int width, int height) {
		mIvJnCoverTitleView = (ImageView) findViewById(R.id.ivJnCoverTitle);
		mIvJnCoverTitleView.getLayoutParams().height = height;
		File imageFile = QaStorageUtil.getJnHtmlFileCoverTitleFile(jnNameEn);
		mIvJnCoverTitleView.setImageBitmap(ImageUtil.loadBitmap(imageFile, width * height));
	}

	private void initJnCoverView(String jnNameEn, int width, int height) {
		mIvJnCoverView = (GuideJnReaderCoverImageView) findViewById(R.id.grivJnCover);
		mIvJnCoverView.getLayoutParams().height = height;
		mIvJnCoverView.setImageBitmap(getJnCoverBitmap(jnNameEn, width * height));
		mIvJnCoverView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIvJnCoverView.setInvoked(true);
				mIvJnCoverView.abortScroll();
				enter();
			}
		});
	}

	public void delayEnter() {
		mIvJnCoverView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// enter() may already have run through a click, which finishes the activity, so
				// the scroll is skipped.
				if (isFinishing()) {
					return;
				}
				Drawable drawable = mIvJnCoverView.getDrawable();
				if (mIvJnCoverView != null && drawable != null && drawable.getBounds() != null) {

					// The horizontal distance is the drawable width minus the screen width, e.g.
					// -(1080 - 1600) = 520 px, covered in 3000 ms.
					mIvJnCoverView.startScroll(0, 0,
							-(DeviceUtil.getScreenWidth() - mIvJnCoverView.getDrawable().getBounds().width()), 0, 3000);
					mIvJnCoverView.setOnSmoothScrollCompletedListener(new GuideJnReaderCoverImageView.OnSmoothScrollCompletedListener() {

						@Override
						public void onSmoothScrollCompleted(boolean fromAbort) {
							mIvJnCoverView.setInvoked(true);
							if (!fromAbort) {
								enter();
							}
						}
					});
				} else {
					enter();
				}
			}
		}, 300);
	}

	public Bitmap getJnCoverBitmap(String jnNameEn, int maxNumOfPixels) {
		Bitmap bmp = null;
		try {
			bmp = ImageUtil.loadBitmap(QaStorageUtil.getGuideJnHtmlFileCoverFile(jnNameEn), maxNumOfPixels);
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			// The arithmetic is integer before it becomes a float: 1920 * 2 / 3 = 1280. The scale
			// maps the bitmap height to that value, so an 800x1000 bitmap becomes 1024x1280.
			float hS = DeviceUtil.getScreenHeight() * 2 / 3;
			Matrix matrix = new Matrix();
			matrix.postScale(hS / h, hS / h);
			Bitmap resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
			// createBitmap may hand back the source itself; it must not be recycled then
			if (resizeBitmap == bmp) {
				bmp = null;
			}
			return resizeBitmap;
		} catch (Throwable e) {
			// Any failure ends in a null return, including a null bitmap from loadBitmap, which
			// makes getWidth throw.
			e.printStackTrace();
		} finally {
			// Recycles the unscaled source on every path unless it was handed back as the result.
			ImageUtil.recycleBitmap(bmp);
		}
		return null;
	}

	private void recycleAllCover() {
		if (mIvJnCoverView != null) {
			Drawable drawable = mIvJnCoverView.getDrawable();
			if (drawable != null) {
				// The image is detached before its bitmap is recycled, so the view is not left
				// holding a recycled bitmap. The cast relies on the views having been given
				// bitmaps.
				mIvJnCoverView.setImageDrawable(null);
				ImageUtil.recycleBitmap(((BitmapDrawable) drawable).getBitmap());
			}
		}
		if (mIvJnCoverTitleView != null) {
			Drawable drawable = mIvJnCoverTitleView.getDrawable();
			if (drawable != null) {
				mIvJnCoverTitleView.setImageDrawable(null);
				ImageUtil.recycleBitmap(((BitmapDrawable) drawable).getBitmap());
			}
		}
	}

	private void enter() {
		// Forwards both extras unchanged, and finish() keeps the cover off the back stack.
		GuideJnReaderActivity.startActivity(this, (JnDownloadInfo) getIntent().getSerializableExtra("jnDownloadInfo"),
				(List<PageInfo>) getIntent().getSerializableExtra("jnBookCatalogs"));
		finish();
	}

	protected static void startActivity(Activity activity, JnDownloadInfo downloadInfo, List<PageInfo> catalogs) {
		Intent it = new Intent();
		it.setClass(activity, GuideJnReaderCoverActivity.class);
		it.putExtra("jnDownloadInfo", (Parcelable) downloadInfo);
		it.putExtra("jnBookCatalogs", (Serializable) catalogs);
		activity.startActivity(it);
	}
}

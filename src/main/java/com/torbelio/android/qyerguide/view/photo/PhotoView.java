/*
 * An async-loading image view whose zoom and pan gestures are delegated to a PhotoViewAttacher.
 * Each way of setting an image resets the attacher so the new picture is fitted again.
 */
package com.torbelio.android.qyerguide.view.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.rentalor.view.asyncimage.AsyncImageView;

/**
 * 可缩放、平移的异步图片，手势由{@link PhotoViewAttacher}处理。
 */
public class PhotoView extends AsyncImageView {

	private PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		super(context);
		init();
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Fits any image already set and clears leftover zoom.
		mAttacher = new PhotoViewAttacher(this);
		mAttacher.update();
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mAttacher.setOnPhotoTapListener(listener);
	}

	/**
	 * 长按由手势识别触发
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		// Not passed to View, so the attacher's gesture detector fires the listener instead of the
		// view's own long-click handling.
		mAttacher.setOnLongClickListener(l);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor sets its drawable before the attacher exists.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Same guard as setImageDrawable, for the same reason.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}
}

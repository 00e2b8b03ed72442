/*
 * Wraps one decoded bitmap for shared use by several views: the constructor builds a
 * BitmapDrawable and a TransitionDrawable that fades from transparent to that bitmap, and both
 * share the same Bitmap. Callers bump the reference count as they take or release the entry, and
 * the bitmap is recycled once the count is zero or below. Equality and hashing use only the URI
 * and the pixel limit, so two instances for the same source and size count as the same cache key.
 */
package com.rentalor.view.asyncimage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.rentalor.context.ExApplication;
import com.rentalor.util.LogMgr;

public class RecycleDrawable implements IRecycleDrawable {

	private static final String TAG = "RecycleDrawable";

	private int mMaxNumOfPixels;
	private String mUri = "";
	private int mRefCount;
	private BitmapDrawable mBmpDrawable;
	private TransitionDrawable mTransDrawable;

	public RecycleDrawable(String uri, int maxNumOfPixels, Bitmap bmp) {
		setUri(uri);
		mBmpDrawable = new BitmapDrawable(
				ExApplication.getContext().getResources(), bmp);
		mTransDrawable = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(android.graphics.Color.TRANSPARENT), mBmpDrawable });
		mMaxNumOfPixels = maxNumOfPixels;
	}

	public void setUri(String uri) {
		// A null URI is stored as an empty string so that hashCode and equals never dereference
		// null.
		mUri = uri == null ? "" : uri;
	}

	public String getUri() {
		return mUri;
	}

	public int getMaxNumOfPixels() {
		return mMaxNumOfPixels;
	}

	public int getByteSize() {

		int byteSize = 0;

		if (mBmpDrawable != null) {
			Bitmap bmp = mBmpDrawable.getBitmap();
			if ((bmp != null) && (bmp.isRecycled() == false)) {
				// For example, a bitmap 100 pixels wide in ARGB_8888 has 400 row bytes, so a
				// height of 50 gives 20000 bytes; a recycled or missing bitmap reports 0.
				byteSize = bmp.getRowBytes() * bmp.getHeight();
			}
		}

		return byteSize;
	}

	public void refCountAdd1() {
		mRefCount += 1;
		checkState();
	}

	public void refCountMinus1() {
		mRefCount -= 1;
		checkState();
	}

	private void checkState() {
		// The count starts at 0, so a release before any add recycles at once; a later add does
		// not bring the bitmap back.
		if (mRefCount <= 0) {
			Bitmap bmp = mBmpDrawable.getBitmap();
			if ((bmp != null) && (bmp.isRecycled() == false)) {
				bmp.recycle();
				if (LogMgr.isDebug())
					LogMgr.w(TAG, "recycle drawable=" + mUri);
			}
		}
	}

	public int getRefCount() {
		return mRefCount;
	}

	public int hashCode() {
		// Sums the same two fields equals compares, so equal instances always hash alike.
		int hashCode = mUri.hashCode() + mMaxNumOfPixels;
		return hashCode;
	}

	public boolean equals(Object o) {
		boolean ret = false;
		if (o instanceof RecycleDrawable) {
			RecycleDrawable rd = (RecycleDrawable) o;
			if (this.mUri.equals(rd.mUri)
					&& this.mMaxNumOfPixels == rd.mMaxNumOfPixels)
				ret = true;
		}
		return ret;
	}

	public BitmapDrawable getBitmapDrawable() {
		return mBmpDrawable;
	}

	public TransitionDrawable getTransitionDrawable() {
		return mTransDrawable;
	}

	public boolean checkDrawable(Drawable drawable) {
		// Identity comparison lets a caller tell whether a view still shows one of this entry's
		// two drawables.
		return ((drawable != null) && ((drawable == mBmpDrawable) || (drawable == mTransDrawable)));
	}

}

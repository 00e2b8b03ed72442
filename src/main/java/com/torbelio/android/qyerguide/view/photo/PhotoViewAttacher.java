/*
 * Adds pinch zoom, drag, double-tap zoom and tap callbacks to an ImageView by driving its image
 * matrix. Two matrices combine: a base one fits the drawable to the view, and a gesture one holds
 * the user's zoom and pan. Every change passes through applyMatrix, which corrects the bounds and
 * then sets base followed by gesture as the image matrix. Touches go first to a scale detector and
 * a gesture detector, then to a switch that handles dragging and hands horizontal drags to the
 * parent at the edges. update must be called whenever the drawable changes.
 */
package com.torbelio.android.qyerguide.view.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * 给ImageView加上图片的缩放与平移：双指缩放、缩放后拖动、双击放大/还原、单击回调点击位置。
 * 图片先按FIT_CENTER放入视图，手势的变化叠加在其上。拖到图片边缘时把手势交还给父视图(如ViewPager)。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/**
	 * Scales are relative to the fitted image, with 1 being the fit itself.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;
	/**
	 * Length of the double-tap and snap-back animation, in milliseconds.
	 */
	private static final int ZOOM_DURATION = 200;

	private final ImageView mImageView;
	/**
	 * The fit-to-view transform, rebuilt when the drawable or the view size changes.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * Zoom and pan from gestures, applied after the base transform.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Scratch holder for the combined matrix, so no new Matrix is built per frame.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * Buffer for reading matrix values in getScale.
	 */
	private final float[] mValues = new float[9];
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	private OnPhotoTapListener mPhotoTapListener;
	private View.OnLongClickListener mLongClickListener;
	/**
	 * The last touch point, used as the reference for each drag step.
	 */
	private float mLastTouchX, mLastTouchY;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// setImageMatrix only takes effect with the MATRIX scale type.
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setOnTouchListener(this);
		mImageView.addOnLayoutChangeListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// Growing is allowed below 3x and shrinking above 0.5x, so a pinch can briefly go
				// under 1x and the release snaps it back.
				if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE / 2 || factor > 1f)) {
					mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					applyMatrix();
				}
				return true;
			}
		});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				// Taps outside the image's shown rectangle, such as on letterbox bars, are not
				// reported.
				if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					// With the image shown from x=100 to x=500, a tap at x=300 reports 0.5.
					float xResult = (e.getX() - rect.left) / rect.width();
					float yResult = (e.getY() - rect.top) / rect.height();
					mPhotoTapListener.onPhotoTap(mImageView, xResult, yResult);
					return true;
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2x a double tap zooms to 2x at the tap point; at 2x or above it returns to
				// 1x.
				zoomTo(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mLongClickListener != null) {
					mLongClickListener.onLongClick(mImageView);
				}
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	/**
	 * 图片换了之后调用：重新适配并还原缩放
	 */
	public void update() {
		updateBaseMatrix();
		mSuppMatrix.reset();
		applyMatrix();
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// Reads only the X scale of the gesture matrix, so 1 means fitted.
		return mValues[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		Drawable d = mImageView.getDrawable();
		mBaseMatrix.reset();
		float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		// Until the view has a size and the drawable has an intrinsic size, the base matrix stays
		// identity.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		// CENTER keeps the aspect ratio and centres the image, like FIT_CENTER.
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// Base comes first and gesture second, so gesture pivots are in view coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Mapping the drawable's bounds through the combined matrix gives where it sits in the
		// view.
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/**
	 * Keeps the image centred when smaller than the view and its edges on the view's edges otherwise.
	 */
	private void checkMatrixBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		float viewWidth = mImageView.getWidth();
		float viewHeight = mImageView.getHeight();
		float deltaX = 0, deltaY = 0;
		if (rect.height() <= viewHeight) {
			// In a 1000px-high view, an image 600px tall with its top at 100 moves down by 100 to
			// a top of 200, which centres it.
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		if (rect.width() <= viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		// Only the gesture matrix moves, so the base fit stays unchanged.
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	private void applyMatrix() {
		// Correcting first means an out-of-bounds state is never drawn.
		checkMatrixBounds();
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private void zoomTo(final float targetScale, final float focalX, final float focalY) {
		final float startScale = getScale();
		final long startTime = System.currentTimeMillis();
		SDK16.postOnAnimation(mImageView, new Runnable() {
			@Override
			public void run() {
				float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
				float scale = startScale + mInterpolator.getInterpolation(t) * (targetScale - startScale);
				// postScale multiplies the current scale, so the step is a ratio; going from 1.5x
				// to a frame value of 2.0x, the step is 2.0/1.5.
				float deltaScale = scale / getScale();
				mSuppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
				applyMatrix();
				if (t < 1f) {
					// Reposts itself each frame until the duration elapses; capping t at 1 makes
					// the last frame land exactly on the target.
					SDK16.postOnAnimation(mImageView, this);
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			// Without a drawable the touch is left to other handlers.
			return false;
		}
		ViewParent parent = v.getParent();
		// Both detectors see every event, including the ones the switch below then uses for
		// dragging.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (parent != null) {
					// The parent is blocked from taking the gesture until a drag reaches an edge.
					parent.requestDisallowInterceptTouchEvent(true);
				}
				mLastTouchX = ev.getX();
				mLastTouchY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging pauses while pinching or while more than one finger is down.
				if (!mScaleDetector.isInProgress() && ev.getPointerCount() == 1) {
					float dx = ev.getX() - mLastTouchX;
					float dy = ev.getY() - mLastTouchY;
					mSuppMatrix.postTranslate(dx, dy);
					applyMatrix();
					RectF rect = getDisplayRect();
					// At an edge (or not zoomed) a horizontal drag goes to the parent, e.g. to page.
					boolean atEdge = rect == null || (dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= mImageView.getWidth());
					// The parent may intercept again only when the move is mostly horizontal.
					if (parent != null && atEdge && Math.abs(dx) > Math.abs(dy)) {
						parent.requestDisallowInterceptTouchEvent(false);
					}
				}
				mLastTouchX = ev.getX();
				mLastTouchY = ev.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The remaining finger becomes the reference so the image does not jump.
				int index = ev.getActionIndex() == 0 ? 1 : 0;
				mLastTouchX = ev.getX(index);
				mLastTouchY = ev.getY(index);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A pinch that ended below 1x animates back to 1x around the image's centre.
				if (getScale() < MIN_SCALE) {
					RectF rect = getDisplayRect();
					if (rect != null) {
						zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
					}
				}
				break;
		}
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only size changes refit the image; a pure move leaves the matrices alone.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			updateBaseMatrix();
			applyMatrix();
		}
	}

	/**
	 * 单击图片的回调
	 */
	public interface OnPhotoTapListener {
		/**
		 * @param x 点击位置在图片宽度上的比例，0到1
		 * @param y 点击位置在图片高度上的比例，0到1
		 */
		void onPhotoTap(View view, float x, float y);
	}
}

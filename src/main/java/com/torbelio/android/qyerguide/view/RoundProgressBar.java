/*
 * Draws a grey ring with a green arc over it starting at twelve o'clock, sized to the largest
 * square inside the padding. Progress is clamped to 0–100.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rentalor.util.DensityUtil;

/**
 * 环形进度条：灰色圆环上从顶部顺时针画出进度，进度为0到100。
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private static final int RING_COLOR = 0xFFDDDDDD;
	private static final int PROGRESS_COLOR = 0xFF2BBB7C;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final float mStrokeWidth;
	private int mProgress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Uses a 2dp stroke.
		mStrokeWidth = DensityUtil.dip2px(2);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStrokeWidth);
	}

	public void setProgress(int progress) {
		// 150 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(progress, MAX));
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		// Centres the square and insets it by half the stroke, because a stroke is drawn centred
		// on the oval's edge.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + mStrokeWidth / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + mStrokeWidth / 2f;
		mOval.set(left, top, left + size - mStrokeWidth, top + size - mStrokeWidth);
		mPaint.setColor(RING_COLOR);
		canvas.drawOval(mOval, mPaint);
		mPaint.setColor(PROGRESS_COLOR);
		// -90 degrees is the top, so progress 25 sweeps 90 degrees clockwise from there.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
	}
}

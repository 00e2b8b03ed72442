/*
 * A vertical letter index. It measures its height from the letter count and draws each letter
 * centred in an equal slot. It reports the letter under the finger whenever that letter changes
 * during a press or drag.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rentalor.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母索引条：竖排显示字母，手指按下或滑过某个字母时回调。
 */
public class SideBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * A fixed 16dp per letter, used only for measuring.
	 */
	private final int mLetterHeight;
	private List<String> mLetters = new ArrayList<String>();
	/**
	 * Index of the last reported letter, or -1 when none is held.
	 */
	private int mChoose = -1;
	private OnTouchingLetterChangedListener mListener;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLetterHeight = DensityUtil.dip2px(16);
		mPaint.setTextSize(DensityUtil.dip2px(11));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * @param textColorResId 字母颜色
	 */
	public SideBar(Context context, int textColorResId) {
		this(context, (AttributeSet) null);
		mPaint.setColor(context.getResources().getColor(textColorResId));
	}

	public void setCharArray(ArrayList<String> letters) {
		mLetters = letters;
		requestLayout();
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With 26 letters the wanted height is the padding plus 26 × 16dp; resolveSize then
		// reconciles it with the parent's constraint.
		int height = getPaddingTop() + getPaddingBottom() + mLetters.size() * mLetterHeight;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mLetters.isEmpty()) {
			return;
		}
		// Slots divide the actual height, which may differ from the measured wish.
		float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.size();
		float x = getWidth() / 2f;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		for (int i = 0; i < mLetters.size(); i++) {
			float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
			// Shifting by the middle of ascent and descent puts the glyph's vertical centre on
			// centerY.
			canvas.drawText(mLetters.get(i), x, centerY - (fm.ascent + fm.descent) / 2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mLetters.isEmpty()) {
			// With no letters, touches are not taken.
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Reset so that the same letter fires again on the next press.
			mChoose = -1;
			return true;
		}
		float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.size();
		// With 40px slots and no padding, y=95 gives index 2.
		int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
		// Touches above or below the letters are ignored, and staying on the same letter fires
		// nothing.
		if (index >= 0 && index < mLetters.size() && index != mChoose) {
			mChoose = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(mLetters.get(index));
			}
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}

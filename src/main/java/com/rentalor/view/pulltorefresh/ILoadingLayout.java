package com.rentalor.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 刷新提示试图
 * 
 */
public interface ILoadingLayout {

	/**
	 * 设置字体
	 * 
	 * @param tf
	 *            - Typeface to set
	 */
	public void setTextTypeface(Typeface tf);

	/**
	 * Set the drawable used in the loading layout. This is the same drawable
	 * that would be displayed in Header/Footer Loading Views.
	 * 
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the text to be displayed when the header/footer is in the Pull to
	 * Refresh state
	 * 
	 * @param pullLabel
	 *            - Label to set
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the text to be displayed when the header/footer is in the Refreshing
	 * state
	 * 
	 * @param refreshingLabel
	 *            - Label to set
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the text to be displayed when the header/footer is in the Release to
	 * Refresh state
	 * 
	 * @param releaseLabel
	 *            - Label to set
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the last update time text
	 *
	 * @param label
	 *            - Label to set
	 */
	public void setLastUpdatedLabel(CharSequence label);
}

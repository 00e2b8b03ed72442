/*
 * Cross-fades two drawables stacked in one LayerDrawable. The bottom layer gets alpha a and the
 * top gets 255 − a, so the two always add up to 255. The caller uses getLayerDrawable as a
 * background and drives the fade through exchangeAlpha. getTitleMainExchanger pairs the main
 * title-bar color with a top shadow.
 */
package com.torbelio.android.qyerguide.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.torbelio.android.qyerguide.R;

public class QaDrawableUtil {

	public static DrawableAlphaExchanger getTitleMainExchanger(Resources resource) {
		// Starts with the shadow fully visible and the title color fully transparent.
		return new DrawableAlphaExchanger(resource.getDrawable(R.color.qa_bg_title_bar_main), resource.getDrawable(R.drawable.bg_cover_shadow_top));
	}

	/**
	 * 实现两个drawable动态切换alpha<br>
	 */
	public static class DrawableAlphaExchanger {

		private LayerDrawable mLayerDrawable;
		/**
		 * Last alpha applied to the bottom layer; it starts at 0 to match the constructor.
		 */
		private int           mBtmDrawableAlpha = 0;

		public DrawableAlphaExchanger(Drawable btmDrawable, Drawable topDrawable) {
			btmDrawable.setAlpha(0);
			mLayerDrawable = new LayerDrawable(new Drawable[] { btmDrawable, topDrawable });
			topDrawable.setAlpha(255);
		}

		public LayerDrawable getLayerDrawable() {
			return mLayerDrawable;
		}

		public int getCurrentAlpha() {
			return mBtmDrawableAlpha;
		}

		public void resetCurrentAlpha() {
			// Re-applies the stored pair without changing state; exchangeAlpha would skip this
			// because the value has not changed.
			mLayerDrawable.getDrawable(0).setAlpha(mBtmDrawableAlpha);
			mLayerDrawable.getDrawable(1).setAlpha(255 - mBtmDrawableAlpha);
		}

		/**
		 * @param alpha
		 *            [0-255]
		 * @return 是否成功切换alpha了，true切换了，false未切换
		 */
		public boolean exchangeAlpha(int alpha) {
			// Clamps to 0–255. For example, 300 becomes 255, making the bottom layer opaque and
			// the top layer 0.
			if (alpha < 0) {
				alpha = 0;
			}
			if (alpha > 255) {
				alpha = 255;
			}
			// Returns false when the clamped value equals the current one, so repeated calls leave
			// the layers untouched.
			if (mBtmDrawableAlpha != alpha) {
				mLayerDrawable.getDrawable(0).setAlpha(alpha);
				mLayerDrawable.getDrawable(1).setAlpha(255 - alpha);
				mBtmDrawableAlpha = alpha;
				return true;
			}
			return false;
		}
	}
}

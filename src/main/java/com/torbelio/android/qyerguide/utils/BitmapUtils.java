/*
 * Loads and shrinks bitmaps so that the longer side is at most maxSide pixels. The file loader
 * first reads only the bounds, picks a power-of-two sample size, decodes, and then scales exactly.
 * The in-memory overload only scales. Both end in the same private scale step, which recycles the
 * input whenever it makes a new bitmap.
 */
package com.torbelio.android.qyerguide.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentalor.util.LogMgr;

/**
 * 按边长限制加载、缩放图片
 */
public class BitmapUtils {

	/**
	 * 读取图片文件，长边不超过 maxSide 像素；文件读不出时返回 null
	 */
	public static Bitmap getImage(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight. An unreadable
		// file leaves them negative, and longSide <= 0 then returns null.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		if (longSide <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample size while the halved side still reaches maxSide. For example, 4000
		// px with maxSide 1000 gives sample 4 (decoded about 1000 px), and 3000 px gives sample 2
		// (about 1500 px, scaled next).
		while (longSide / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		// Must be reset, otherwise the second decode would again return only bounds and no pixels.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		return bmp == null ? null : scale(bmp, maxSide);
	}

	/**
	 * 下载好的大图缩到长边不超过 maxSide 像素，避免超出绘制尺寸；url 只用于日志
	 */
	public static Bitmap getImage(Bitmap bitmap, int maxSide, String url) {
		if (bitmap == null) {
			return null;
		}
		if (LogMgr.isDebug())
			LogMgr.d(BitmapUtils.class.getSimpleName(), "getImage " + bitmap.getWidth() + "x" + bitmap.getHeight() + " url = " + url);
		// When scaling happens, the passed bitmap is recycled, so the caller must use only the
		// returned one afterwards.
		return scale(bitmap, maxSide);
	}

	private static Bitmap scale(Bitmap bmp, int maxSide) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int longSide = Math.max(w, h);
		if (longSide <= maxSide) {
			return bmp;
		}
		// Scales both sides by the same ratio, for example 4000x3000 with maxSide 1000 gives 0.25
		// and so 1000x750. Math.max keeps each side at least 1 px.
		float ratio = (float) maxSide / longSide;
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(w * ratio)), Math.max(1, Math.round(h * ratio)), true);
		// createScaledBitmap may hand back the same instance, which must not be recycled while it
		// is being returned.
		if (scaled != bmp) {
			bmp.recycle();
		}
		return scaled;
	}
}

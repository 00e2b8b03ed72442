package com.rentalor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;

import com.rentalor.context.ExApplication;
import com.rentalor.http.task.HttpTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 图片的加载、压缩、旋转、裁圆及回收
 */
public class ImageUtil {

	/**
	 * 加载图片：http(s)地址经Http任务的请求执行者下载，resource://资源id 从应用资源解码，其余按本地路径(可带file://)读取。失败时返回null
	 */
	public static Bitmap loadBitmap(String uri) {
		if (TextUtil.isEmpty(uri)) {
			return null;
		}
		if (uri.startsWith("resource://")) {
			return BitmapFactory.decodeResource(ExApplication.getContext().getResources(), Integer.parseInt(uri.substring("resource://".length())));
		}
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			byte[] data = download(uri);
			return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return BitmapFactory.decodeFile(toPath(uri));
	}

	public static Bitmap loadBitmap(Uri uri) {
		return uri == null ? null : loadBitmap(uri.toString());
	}

	/**
	 * 按最大像素数缩小采样加载本地图片
	 */
	public static Bitmap loadBitmap(File file, int maxNumOfPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sampleSize = 1;
		if (maxNumOfPixels > 0) {
			while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxNumOfPixels) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * 把uri指向的图片保存到file
	 * 
	 * @param format
	 *            为null时原样保存，否则解码后按该格式重新压缩
	 * @return 是否保存成功
	 */
	public static boolean saveAsImageFile(String uri, File file, Bitmap.CompressFormat format) {
		if (TextUtil.isEmpty(uri)) {
			return false;
		}
		byte[] data;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			data = download(uri);
			if (data == null) {
				return false;
			}
		} else {
			try {
				data = java.nio.file.Files.readAllBytes(new File(toPath(uri)).toPath());
			} catch (IOException e) {
				return false;
			}
		}
		if (format != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				return false;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(format, 100, baos);
			data = baos.toByteArray();
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			IOUtil.deleteFile(file);
			return false;
		} finally {
			IOUtil.closeOutStream(fos);
		}
	}

	private static byte[] download(String url) {
		try {
			HttpEntity entity = HttpTask.getmHttpTaskClient().executeHttpEntity(new HttpGet(url));
			return entity == null ? null : EntityUtils.toByteArray(entity);
		} catch (Exception e) {
			if (LogMgr.isDebug())
				LogMgr.w("ImageUtil", "download failed: " + url + " " + e);
			return null;
		}
	}

	private static String toPath(String uri) {
		return uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
	}

	/**
	 * 以JPEG按质量压缩为字节数组
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return baos.toByteArray();
	}

	/**
	 * 以JPEG压缩，逐步降低质量直到不超过maxBytes(质量最低到10)
	 */
	public static byte[] compressBitmapToByteArray(Bitmap bitmap, int maxBytes) {
		if (bitmap == null) {
			return null;
		}
		int quality = 100;
		byte[] data = bitmapToByteArray(bitmap, quality);
		while (data.length > maxBytes && quality > 10) {
			quality -= 10;
			data = bitmapToByteArray(bitmap, quality);
		}
		return data;
	}

	/**
	 * 读取本地图片的EXIF旋转角度，读不到时为0
	 */
	public static int getImageDegree(String imageUri) {
		if (TextUtil.isEmpty(imageUri)) {
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(toPath(imageUri));
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * 按角度旋转图片，角度为0时返回原图
	 */
	public static Bitmap rotateImageView(int degree, Bitmap bitmap) {
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 以短边为直径从中间裁出圆形图片
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 解除回调，并回收BitmapDrawable中的图片
	 */
	public static void recycleDrawable(Drawable drawable) {
		if (drawable == null) {
			return;
		}
		drawable.setCallback(null);
		if (drawable instanceof BitmapDrawable) {
			recycleBitmap(((BitmapDrawable) drawable).getBitmap());
		}
	}
}

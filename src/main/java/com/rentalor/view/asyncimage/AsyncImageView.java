/*
 * Loads an image named by a URI string through Fresco's pipeline and shows a default picture until
 * the decoded bitmap arrives. It then displays its own copy of the bitmap, optionally fading in.
 * Each view keeps at most one live request: starting a load or clearing closes the previous data
 * source, and each result callback compares its source with the current one to drop stale results.
 * Remote images loaded with disk caching are also saved once as raw bytes under a hash-named file.
 * On detach, the view can evict its image from Fresco's memory cache.
 */
package com.rentalor.view.asyncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.HandlerExecutorServiceImpl;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.rentalor.context.ExApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 异步加载图片的ImageView：网络地址、本地路径或资源URI经Fresco的图片管线解码后显示，
 * 加载前和失败时显示默认图。
 */
public class AsyncImageView extends ImageView {

	/** 淡入时长 */
	private static final int FADE_IN_MILLIS = 300;
	/** 结果总在主线程稍后交回（缓存命中也一样），调用处可在发起加载之后再设监听器 */
	private static final HandlerExecutorServiceImpl MAIN_THREAD = new HandlerExecutorServiceImpl(new Handler(Looper.getMainLooper()));

	/**
	 * The last requested address; onDetachedFromWindow uses it to evict the image.
	 */
	private String mUri;
	/**
	 * The drawable wrapping the bitmap now shown; it is set to null whenever a new load starts or
	 * the view is cleared.
	 */
	private IRecycleDrawable mRecycleDrawable;
	/**
	 * The request in flight, or null once it finished, failed or was closed. Callbacks compare
	 * against it to see whether they still belong to the current request.
	 */
	private DataSource<CloseableReference<CloseableImage>> mDataSource;
	private AsyncImageListener mAsyncImageListener;
	private boolean mFadeIn = true;
	private boolean mRemoveCacheOnDetachedFromWindow = true;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAsyncImageListener(AsyncImageListener lisn) {
		mAsyncImageListener = lisn;
	}

	public void setFadeIn(boolean fadeIn) {
		mFadeIn = fadeIn;
	}

	/**
	 * 离开窗口时是否把本图从内存缓存中移除，默认移除
	 */
	public void setRemoveCacheOnDetachedFromWindow(boolean remove) {
		mRemoveCacheOnDetachedFromWindow = remove;
	}

	public void setAsyncCacheImage(String uri) {
		setAsyncCacheImage(uri, 0);
	}

	/**
	 * 加载原尺寸图片，使用磁盘缓存
	 */
	public void setAsyncCacheImage(String uri, int defResId) {
		loadImage(uri, defResId, null, true);
	}

	/**
	 * 按像素总数缩小加载，使用磁盘缓存。例如 1080*1920 的上限对应边长不超过 1440 的正方形范围。
	 */
	public void setAsyncCacheScaleImage(String uri, int maxNumOfPixels, int defResId) {
		// Zero or negative input gives side 0, since the square root of a negative is NaN and
		// casts to 0. The image then loads with no resize.
		int side = (int) Math.sqrt(maxNumOfPixels);
		loadImage(uri, defResId, side > 0 ? new ResizeOptions(side, side) : null, true);
	}

	/**
	 * 按LayoutParams的宽高缩小加载，使用磁盘缓存
	 */
	public void setAsyncCacheScaleImageByLp(String uri, int defResId) {
		loadImage(uri, defResId, getLpResizeOptions(), true);
	}

	/**
	 * 按LayoutParams的宽高缩小加载，不写磁盘缓存
	 */
	public void setAsyncScaleImageByLp(String uri, int defResId) {
		loadImage(uri, defResId, getLpResizeOptions(), false);
	}

	/**
	 * 取消加载
	 * 
	 * @param clearDrawable 同时清除当前显示的图片
	 */
	public void clearAsyncImage(boolean clearDrawable) {
		closeDataSource();
		mUri = null;
		mRecycleDrawable = null;
		if (clearDrawable) {
			setImageDrawable(null);
		}
	}

	private ResizeOptions getLpResizeOptions() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Only fixed positive sizes count. MATCH_PARENT and WRAP_CONTENT are negative constants,
		// so they give no resize.
		return lp != null && lp.width > 0 && lp.height > 0 ? new ResizeOptions(lp.width, lp.height) : null;
	}

	private void closeDataSource() {
		if (mDataSource != null) {
			mDataSource.close();
			mDataSource = null;
		}
	}

	private void loadImage(final String uri, int defResId, ResizeOptions resize, boolean diskCache) {
		// The previous request is closed and replaced before anything else, so its callbacks fail
		// the mDataSource check and ignore a late result.
		closeDataSource();
		mUri = uri;
		mRecycleDrawable = null;
		if (defResId != 0) {
			setImageResource(defResId);
		} else {
			setImageDrawable(null);
		}
		// A null or empty URI leaves only the default image and starts no request.
		// onDetachedFromWindow skips such a value.
		if (uri == null || uri.length() == 0) {
			return;
		}
		ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(toUri(uri));
		if (resize != null) {
			builder.setResizeOptions(resize);
		}
		if (!diskCache) {
			builder.disableDiskCache();
		}
		if (mAsyncImageListener != null) {
			// This runs synchronously before the fetch starts, on the caller's thread.
			mAsyncImageListener.onImageLocalPre(uri);
		}
		// Only addresses starting with "http" (which includes https) get a raw copy, and only when
		// disk caching is on.
		if (diskCache && uri.startsWith("http")) {
			keepRemoteImage(uri);
		}
		// The view itself is passed as the request's caller context.
		final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(builder.build(), this);
		mDataSource = dataSource;
		dataSource.subscribe(new BaseBitmapDataSubscriber() {
			@Override
			protected void onNewResultImpl(Bitmap bitmap) {
				// A newer request or clearAsyncImage replaced this one.
				if (dataSource != mDataSource) {
					return;
				}
				// Clearing the field marks the request as finished, so a later load or clear does
				// not close it again.
				mDataSource = null;
				Bitmap bmp = null;
				if (bitmap != null) {
					// Fresco reuses the decoded bitmap once the request closes, so the view keeps a copy.
					bmp = bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
					if (mAsyncImageListener != null) {
						bmp = mAsyncImageListener.onImageLocalBitmap(uri, bmp);
					}
				}
				// If the listener returns null, nothing is displayed and the completion callback
				// reports failure.
				if (bmp != null) {
					showBitmap(uri, bmp);
				}
				if (mAsyncImageListener != null) {
					mAsyncImageListener.onImageLocalCompleted(uri, bmp != null);
				}
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> ds) {
				// A stale request's failure is ignored in the same way as its result.
				if (dataSource != mDataSource) {
					return;
				}
				mDataSource = null;
				if (mAsyncImageListener != null) {
					mAsyncImageListener.onImageLocalCompleted(uri, false);
				}
			}
		}, MAIN_THREAD);
	}

	/**
	 * 网络图片的原始数据另存到 getRemoteImageDir()，文件名为地址的hashCode（保存图片、分享、开屏广告按此名读取）
	 */
	private static void keepRemoteImage(String uri) {
		// The file name depends only on String.hashCode of the address. Two addresses with the
		// same hash share one file, and an existing file is never refreshed.
		final File file = new File(getRemoteImageDir(), String.valueOf(uri.hashCode()));
		if (file.exists()) {
			return;
		}
		// Results are handled on the thread that delivers them, through CallerThreadExecutor, not
		// on the main-thread executor used for display.
		Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(uri), null).subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
			@Override
			protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> ds) {
				CloseableReference<PooledByteBuffer> ref = ds.getResult();
				if (ref == null) {
					return;
				}
				// 先写临时文件再改名，读取方不会读到写了一半的图片
				File tmp = new File(file.getPath() + ".tmp");
				try {
					// The whole encoded image is read into one byte array before it is written.
					byte[] bytes = new byte[ref.get().size()];
					ref.get().read(0, bytes, 0, bytes.length);
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(tmp);
					try {
						out.write(bytes);
					} finally {
						out.close();
					}
					tmp.renameTo(file);
				} catch (IOException e) {
					// A failed write removes the partial temporary file. The pooled reference is
					// closed in every case by the finally block.
					tmp.delete();
				} finally {
					CloseableReference.closeSafely(ref);
				}
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> ds) {
			}
		}, CallerThreadExecutor.getInstance());
	}

	private void showBitmap(String uri, Bitmap bmp) {
		mRecycleDrawable = new RecycleDrawable(uri, bmp.getWidth() * bmp.getHeight(), bmp);
		if (mFadeIn) {
			TransitionDrawable td = mRecycleDrawable.getTransitionDrawable();
			setImageDrawable(td);
			td.startTransition(FADE_IN_MILLIS);
		} else {
			setImageDrawable(mRecycleDrawable.getBitmapDrawable());
		}
	}

	/**
	 * 以"/"开头的本地路径转为file URI，其他(http、file、res、asset等)按原样解析
	 */
	private static Uri toUri(String uri) {
		return uri.startsWith("/") ? Uri.fromFile(new File(uri)) : Uri.parse(uri);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The same toUri mapping as the load is used, so the eviction targets the URI that was
		// requested. The initialization check avoids calling into Fresco before it is set up.
		if (mRemoveCacheOnDetachedFromWindow && mUri != null && mUri.length() > 0 && Fresco.hasBeenInitialized()) {
			Fresco.getImagePipeline().evictFromMemoryCache(toUri(mUri));
		}
	}

	/**
	 * 清空内存中的图片缓存
	 */
	public static void clearCache() {
		if (Fresco.hasBeenInitialized()) {
			Fresco.getImagePipeline().clearMemoryCaches();
		}
	}

	/**
	 * 即将加载numOfPixels个像素(按每像素4字节)而剩余内存不够时，清空内存中的图片缓存
	 */
	public static void clearCacheIfOverFlow(int numOfPixels) {
		Runtime rt = Runtime.getRuntime();
		// Free heap is the maximum heap minus what is now in use (total minus free). For example,
		// a 256 MB limit with 200 MB in use leaves 56 MB. 1080×1920 pixels need 8,294,400 bytes,
		// so the cache would be kept.
		long free = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
		// 4L makes the product a long, so large pixel counts do not overflow int.
		if (free < numOfPixels * 4L) {
			clearCache();
		}
	}

	/**
	 * 网络图片的磁盘目录：按地址保存的图片，以及其下Fresco的主磁盘缓存(见QaApplication)
	 */
	public static File getRemoteImageDir() {
		return new File(ExApplication.getContext().getCacheDir(), "image_cache");
	}

	/**
	 * 加载过程回调，都在主线程
	 */
	public static abstract class AsyncImageListener {

		public void onImageLocalPre(String imageUri) {
		}

		/**
		 * 解码得到的图片，可返回处理后的图片；返回null则不显示
		 */
		public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
			return bitmap;
		}

		public void onImageLocalCompleted(String imageUri, boolean isSuccess) {
		}
	}
}

/*
 * Application entry that sets up shared services at startup and gives static access to app-wide
 * singletons. onCreate configures Fresco so image fetches go through HttpTaskUtil.redirect and its
 * disk cache sits under the AsyncImageView remote image directory. It then turns on Umeng
 * analytics, installs the push handler and initializes payment. The static getters build managers
 * and preferences from the application context. releaseForExitApp drops those singletons and both
 * image caches.
 */
package com.torbelio.android.qyerguide;

import com.torbelio.payment.ParamsConfig;
import com.torbelio.payment.QYPay;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.rentalor.context.ExApplication;
import com.rentalor.http.task.HttpTaskUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.bean.main.QaPushMessage;
import com.torbelio.android.qyerguide.manager.guide.GuideManager;
import com.torbelio.android.qyerguide.manager.user.UserManager;
import com.torbelio.android.qyerguide.prefs.CommonPrefs;
import com.torbelio.android.qyerguide.prefs.GuideJnReaderPrefs;
import com.torbelio.android.qyerguide.receiver.QaPushMessageHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * 应用入口：初始化图片库、统计和推送，提供全局的管理器和配置
 */
public class QaApplication extends ExApplication {

	/**
	 * 剩余可用内存低于此值时清理图片缓存
	 */
	private static final long MIN_FREE_MEMORY = 8 * 1024 * 1024;

	@Override
	public void onCreate() {
		super.onCreate();
		// 图片也按 guide.api.redirect 改发（同 HttpTaskClient）；图片数据放在 Java 内存里，不靠 libimagepipeline.so
		ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this);
		config.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
		// 磁盘缓存放在 AsyncImageView.getRemoteImageDir() 之下，与按地址保存的图片一起计入、清除
		config.setMainDiskCacheConfig(DiskCacheConfig.newBuilder(this).setBaseDirectoryPath(AsyncImageView.getRemoteImageDir()).build());
		Fresco.initialize(this, config.setNetworkFetcher(new HttpUrlConnectionNetworkFetcher() {
			@Override
			public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
				return new FetchState(consumer, context) {
					@Override
					public Uri getUri() {
						// Overriding getUri in each FetchState makes the network fetcher load from
						// the address that HttpTaskUtil.redirect returns for the requested URI.
						return Uri.parse(HttpTaskUtil.redirect(super.getUri().toString()));
					}
				};
			}
		}).build());

		// Umeng debug mode follows the app's own debug logging flag.
		MobclickAgent.setDebugMode(LogMgr.isDebug());
		UmengAgent.turnOn();

		initPush();
		initPay();
	}

	/**
	 * 支付模块：与其他接口相同的 client 参数，微信支付的 appid
	 */
	private void initPay() {
		ParamsConfig params = new ParamsConfig();
		params.client_id = "YOUR_CLIENT_ID";
		params.client_secret = "YOUR_CLIENT_SECRET";
		params.wx_app_id = "YOUR_WX_APP_ID";
		// Payment is set up once here, with the client credentials and the WeChat app id, on the
		// default QYPay instance.
		QYPay.getDefaultInstance().initialize(this, params);
	}

	/**
	 * 收到推送时记下消息（点击后上报）并发通知，链接在 extra 的 uri 中
	 */
	private void initPush() {
		PushAgent.getInstance(this).setMessageHandler(new UmengMessageHandler() {
			@Override
			public void handleMessage(Context context, UMessage msg) {
				QaPushMessageHelper.putMessage(msg);
				QaPushMessage pushMessage = new QaPushMessage();
				pushMessage.setMessageId(msg.msg_id);
				pushMessage.setTitle(msg.title);
				pushMessage.setMessage(msg.text);
				// msg.extra is dereferenced directly, so the handler expects an extra map on every
				// message. A message without a uri key gives the push message a null uri.
				pushMessage.setUri(msg.extra.get("uri"));
				QaPushMessageHelper.sendPushNotification(context, pushMessage);
			}
		});
	}

	public static Resources getExResources() {
		return getContext().getResources();
	}

	public static UserManager getUserManager() {
		// Managers and preferences are all obtained with the application context, and
		// releaseForExitApp releases these same four singletons.
		return UserManager.getInstance(getContext());
	}

	public static GuideManager getGuideManager() {
		return GuideManager.getInstance(getContext());
	}

	public static CommonPrefs getCommonPrefs() {
		return CommonPrefs.getInstance(getContext());
	}

	public static GuideJnReaderPrefs getGuideJnReaderPrefs() {
		return GuideJnReaderPrefs.getInstance(getContext());
	}

	/**
	 * 首次安装时间，毫秒；取不到时为 0
	 */
	public static long getInstallTime() {
		try {
			// Reads firstInstallTime for the app's own package. The 0 fallback covers only
			// NameNotFoundException.
			return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 打开大图页面前调用：剩余内存不足时清掉内存中的图片缓存
	 */
	public static void checkMemoryAndClearCache() {
		Runtime rt = Runtime.getRuntime();
		// Free memory is measured against the heap ceiling, not the current heap: maxMemory minus
		// the bytes in use (totalMemory minus freeMemory). For example, max 256 MiB, total 250 MiB
		// and free 1 MiB give 7 MiB, which is under the 8 MiB limit and triggers clearing.
		long free = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
		if (free < MIN_FREE_MEMORY) {
			if (LogMgr.isDebug())
				LogMgr.d(QaApplication.class.getSimpleName(), "checkMemoryAndClearCache free = " + free);
			clearImageCache();
		}
	}

	/**
	 * 退出应用（主页面销毁）时释放全局的管理器、配置和图片缓存
	 */
	public static void releaseForExitApp() {
		GuideManager.releaseInstance();
		UserManager.releaseInstance();
		GuideJnReaderPrefs.releaseInstance();
		CommonPrefs.releaseInstance();
		clearImageCache();
	}

	private static void clearImageCache() {
		// AsyncImageView keeps its own cache apart from Fresco's, so both are cleared. Fresco is
		// touched only once it has been initialized, because getImagePipeline needs that.
		AsyncImageView.clearCache();
		if (Fresco.hasBeenInitialized()) {
			Fresco.getImagePipeline().clearMemoryCaches();
		}
	}
}

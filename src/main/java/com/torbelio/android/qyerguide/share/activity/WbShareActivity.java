/*
 * Shares text and an optional image to Sina Weibo through the Weibo SDK. share() checks that the
 * Weibo client is installed and starts this activity with the text, link and image URL as extras.
 * onCreate installs the SDK, appends the link to the text and, on first creation only, builds and
 * sends the message on a worker thread. The client's answer arrives through onNewIntent, and each
 * of the three result callbacks shows a toast and finishes the activity.
 */
package com.torbelio.android.qyerguide.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.qyerguide.R;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 微博分享
 */
public class WbShareActivity extends Activity implements WbShareCallback {

	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;
	public static final String KEY_SHARE_TYPE = "key_share_type";

	private int mShareType = SHARE_CLIENT;
	private WbShareHandler    shareHandler;
	/** 获取授权的结果 */
	private Oauth2AccessToken accessToken;
	/** 分享的文字信息 */
	private String            mContext   = "";
	/** 分享的链接 */
	private String            mLinkUrl   = "";
	/** 分享的图片链接 */
	private String            mImageUrl  = "";

	public static void share(Activity activity, String context, String linkUrl, String imgUrl) {
		if (activity != null) {
			// Without the Weibo client only a toast is shown and nothing is started; a null
			// activity is ignored.
			if (!DeviceUtil.hasSinaWeiboClient()) {
				ToastUtil.showToast("您还没有安装微博客户端，请安装后再分享");
				return;
			}
			Intent intent = new Intent(activity, WbShareActivity.class);
			intent.putExtra("text", context);
			intent.putExtra("link", linkUrl);
			intent.putExtra("img", imgUrl);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String appKey = "YOUR_WEIBO_APP_KEY";
		String reUrl = "http://sns.whalecloud.com/sina2/callback";
		String   scope =
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
		AuthInfo authInfo = new AuthInfo(this, appKey, reUrl, scope);

		// The SDK is installed with this auth info before the share handler is created and
		// registered below.
		WbSdk.install(this, authInfo);

		mContext = getIntent().getStringExtra("text");
		mLinkUrl = getIntent().getStringExtra("link");
		mImageUrl = getIntent().getStringExtra("img");
		// The link goes out at the end of the text.
		if (!TextUtil.isEmptyTrim(mLinkUrl)) {
			mContext = TextUtil.isEmptyTrim(mContext) ? mLinkUrl : mContext + " " + mLinkUrl;
		}

		// 创建微博分享接口实例
		shareHandler = new WbShareHandler(this);
		shareHandler.registerApp();

		// Skipped when the activity is recreated from saved state, so the same post is not sent
		// twice.
		if (savedInstanceState == null) {
			sendMessage(!TextUtil.isEmptyTrim(mContext), !TextUtil.isEmptyTrim(mImageUrl));
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 接收微博客户端返回的分享结果
		shareHandler.doResultIntent(intent, this);
	}


	private void sendMessage(final boolean hasText, final boolean hasImage) {

		// Runs on a new thread so the image load in getImageObj does not block the UI thread; each
		// part is attached only when its string is non-blank.
		Thread t = new Thread() {

			@Override
			public void run() {

				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				if (hasText) {
					weiboMessage.textObject = getTextObj();
				}

				if (hasImage) {
					weiboMessage.imageObject = getImageObj();
				}

				// 发送微博消息
				shareHandler.shareMessage(weiboMessage, false);
			}
		};
		t.start();

	}

	/**
	 * 创建文本消息对象。
	 *
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = mContext;
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 *
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(getThumbData(mImageUrl));
		return imageObject;
	}

	/**
	 * 从URI中加载图片。
	 *
	 * @param iconUrl 图片的URI
	 * @return 图片。
	 */
	private Bitmap getThumbData(String iconUrl) {
		// Parses the string as a URI and lets ImageUtil load it; sendMessage calls this only when
		// the image URL is non-blank.
		Bitmap bitmap = ImageUtil.loadBitmap(Uri.parse(iconUrl));
		return bitmap;
	}

	@Override
	public void onWbShareSuccess() {
		ToastUtil.showToast(R.string.toast_share_succeed);
		finish();
	}

	@Override
	public void onWbShareFail() {
		ToastUtil.showToast(R.string.toast_share_failed);
		finish();
	}

	@Override
	public void onWbShareCancel() {
		ToastUtil.showToast("分享取消");
		finish();
	}
}

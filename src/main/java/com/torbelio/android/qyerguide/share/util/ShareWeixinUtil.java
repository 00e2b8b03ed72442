/*
 * Shares web pages and mini programs to WeChat through the OpenSDK handle held in wxapi. initApi
 * must run first on an instance, because every send path dereferences wxapi. Web page shares go
 * through send, which scales the thumbnail and sends at once for the chat or timeline scene.
 * sendWxMiniProgram2Session compresses the cover on an io thread and sends to chat on the main
 * thread.
 */
package com.torbelio.android.qyerguide.share.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.rentalor.util.ImageUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.qyerguide.Consts;
import com.torbelio.android.qyerguide.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareWeixinUtil implements Consts {

	private IWXAPI wxapi;

	/**
	 * The same app id is passed to createWXAPI and registerApp; true asks the SDK to check the app
	 * signature.
	 */
	public void initApi(Activity act){
		wxapi = WXAPIFactory.createWXAPI(act, "YOUR_WX_APP_ID", true);
		wxapi.registerApp("YOUR_WX_APP_ID");
	}

	public IWXAPI getWxapi(){
		return wxapi;
	}

	/**
	 * 发送到聊天界面
	 *
	 * @param iconBmp
	 *            缩略图
	 */
	public boolean sendWeixinFriend(String title, String desc, String url, Bitmap iconBmp) {
		// WXSceneSession targets a chat; the result is false when WeChat is too old or sendReq
		// fails.
		return send(title, desc, url, iconBmp, SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * 发送到朋友圈，desc同时用作标题
	 *
	 * @param iconBmp
	 *            缩略图
	 */
	public boolean send2Weixin(String url, String desc, Bitmap iconBmp) {
		return send(desc, desc, url, iconBmp, SendMessageToWX.Req.WXSceneTimeline);
	}

	private boolean send(String title, String desc, String url, Bitmap iconBmp, int scene) {
		// 微信客户端支持朋友圈分享的最低API版本
		if (wxapi.getWXAppSupportAPI() < 553779201) {
			return false;
		} else {
			// 初始化一个WXWebpageObject对象
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			// 填写url
			localWXWebpageObject.webpageUrl = url;
			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
			// 文字内容
			localWXMediaMessage.title = title;
			localWXMediaMessage.description = desc;
			// 缩略图
			Bitmap createScaledBitmap = Bitmap.createScaledBitmap(iconBmp, 150, 150, true);
			// createScaledBitmap may return the source itself when it is already 150 by 150, so
			// only a new copy triggers recycling. In every other case the caller's bitmap is
			// recycled and must not be drawn again.
			if (createScaledBitmap != iconBmp) {
				iconBmp.recycle();
			}
			localWXMediaMessage.thumbData = ImageUtil.bitmapToByteArray(createScaledBitmap, 100);

			// 构造一个Req,用于发送请求
			SendMessageToWX.Req localReq = new SendMessageToWX.Req();
			// The transaction string lets WeChat's response be matched to this request.
			localReq.transaction = String.valueOf(System.currentTimeMillis());
			localReq.message = localWXMediaMessage;
			localReq.scene = scene;
			// 调用api接口发送数据到微信
			return wxapi.sendReq(localReq);
		}
	}

	/**
	 * Prefixes the millisecond clock with type, as in "webpage" followed by the count; a null type
	 * yields the count alone.
	 */
	public String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * The {id} and {url} tokens in the paths below are not filled in by this class.
	 */
	public static final String JN_MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
	public static final String JN_MINI_PROGRAM_PATH = "/pages/cover/cover?guideid={id}";
	public static final String JN_PAGE_MINI_PROGRAM_PATH = "/pages/webview/webview?url={url}";

	/**
	 * Compression runs on an io thread, and the request is built and sent on the main thread. A
	 * null bitmap is only logged. On an error nothing is sent and a failure toast is shown.
	 */
	public void sendWxMiniProgram2Session(final String id, final String path, final String url, final String title,
										  final String description, final Bitmap bitmap){
		if(bitmap == null){
			LogMgr.d("weixin share","微信小程序分享 bitmap = null");
			return;
		}
		Observable.just(bitmap).subscribeOn(Schedulers.io())
				.map(new Func1<Bitmap, byte[]>() {
					@Override
					public byte[] call(Bitmap bitmap) {

						// The limit argument is 128 * 1024 = 131072 bytes, matching the cover size
						// rule noted below.
						byte[] imgData = ImageUtil.compressBitmapToByteArray(bitmap, 128 * 1024);
						return imgData;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<byte[]>() {
					@Override
					public void call(byte[] imgData) {
						WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
						wxMiniProgramObject.webpageUrl = url; // 兼容低版本的网页链接
						wxMiniProgramObject.userName = id;     // 小程序原始id
						wxMiniProgramObject.path = path;            //小程序页面路径

						WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
						msg.title = title;                     // 小程序消息title
						msg.description = description;   // 小程序消息desc
						msg.thumbData = imgData;                      // 小程序消息封面图片，小于128k

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
						// The boolean from sendReq is dropped, so a refused request shows no
						// toast; only an error raised in the chain reaches the error handler.
						wxapi.sendReq(req);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						ToastUtil.showToast(R.string.toast_share_failed);
					}
				});

	}
}

/*
 * Holds request constants read once, when the interface is first initialized: device IMEI, app
 * version name, channel and install time in seconds. Being interface fields, they are static and
 * final, so none of them changes afterwards.
 */
package com.torbelio.android.qyerguide.httptask;

import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.DeviceUtil;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.utils.ChannelUtils;

/**
 * 请求公共参数，接口加载时读取一次设备和应用信息
 */
public interface HttpApi {

	String DEVICE_IMEI = DeviceUtil.getIMEI();

	String APP_VERSION_NAME = AppInfoUtil.getVersionName();

	/**
	 * ChannelUtils also caches its result, so this value matches every later
	 * ChannelUtils.getChannel call.
	 */
	String APP_CHANNEL_NAME = ChannelUtils.getChannel(QaApplication.getContext());

	/**
	 * 首次安装时间，秒
	 */
	String APP_INSTALL_TIME = String.valueOf(QaApplication.getInstallTime() / 1000);
}

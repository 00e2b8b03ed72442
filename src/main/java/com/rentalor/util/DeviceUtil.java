package com.rentalor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rentalor.context.ExApplication;

import java.io.File;

/**
 * 设备信息：屏幕、网络、存储及已安装应用
 */
public class DeviceUtil {

	public static int getScreenWidth() {
		return ExApplication.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return ExApplication.getContext().getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 系统状态栏高度，取不到时为0
	 */
	public static int getStatusBarHeight() {
		Context context = ExApplication.getContext();
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * 设备号；无权限读取时用ANDROID_ID
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMEI() {
		Context context = ExApplication.getContext();
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			// Android 10起普通应用无权读取
		}
		if (TextUtil.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return TextUtil.filterNull(id);
	}

	public static boolean hasApp(String packageName) {
		try {
			ExApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean hasSinaWeiboClient() {
		return hasApp("com.sina.weibo");
	}

	/**
	 * 设备能否打电话
	 */
	public static boolean hasPhone() {
		TelephonyManager tm = (TelephonyManager) ExApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	public static boolean isNetworkEnable() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkDisable() {
		return !isNetworkEnable();
	}

	public static boolean isWifiNetWork() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) ExApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean sdcardIsEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 相机照片目录(DCIM/Camera)，不存在时创建
	 */
	public static File getCameraDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		return dir;
	}
}

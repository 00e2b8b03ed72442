package com.rentalor.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rentalor.context.ExApplication;

/**
 * 当前应用的版本信息
 */
public class AppInfoUtil {

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 取不到时返回""
	 */
	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo() {
		try {
			return ExApplication.getContext().getPackageManager()
					.getPackageInfo(ExApplication.getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}

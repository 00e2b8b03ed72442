/*
 * Holds a few dp sizes converted to pixels, plus the screen width, as interface constants. They
 * are computed once when the interface is first initialized and never change afterwards.
 */
package com.torbelio.android.qyerguide.utils;

import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;

/**
 * 常用的 dp 转 px 尺寸，类加载时按屏幕密度计算一次
 */
public interface QaDimenConstant {

	int DP_1_PX = DensityUtil.dip2px(1);
	int DP_10_PX = DensityUtil.dip2px(10);
	int DP_16_PX = DensityUtil.dip2px(16);
	int DP_35_PX = DensityUtil.dip2px(35);
	int DP_40_PX = DensityUtil.dip2px(40);
	int DP_80_PX = DensityUtil.dip2px(80);

	int SCREEN_WIDTH = DeviceUtil.getScreenWidth();
}

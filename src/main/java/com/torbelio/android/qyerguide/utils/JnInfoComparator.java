/*
 * Orders guide entries by download file count, largest first.
 */
package com.torbelio.android.qyerguide.utils;

import com.rentalor.util.NumberUtil;
import com.torbelio.android.qyerguide.bean.guide.JnInfoOnWay;

import java.util.Comparator;

public class JnInfoComparator implements Comparator<JnInfoOnWay> {

	@Override
	public int compare(JnInfoOnWay lhs, JnInfoOnWay rhs) {
		// Counts are parsed with NumberUtil.parseInt and 0 as its second argument; equal counts
		// compare as 0.
		if (NumberUtil.parseInt(lhs.getJnInfo()
				.getDownloadFileCount(), 0) > NumberUtil.parseInt(rhs.getJnInfo()
				.getDownloadFileCount(), 0)) {
			return -1;
		}else if (NumberUtil.parseInt(lhs.getJnInfo()
				.getDownloadFileCount(), 0) < NumberUtil.parseInt(rhs.getJnInfo()
				.getDownloadFileCount(), 0)) {
			return 1;
		}else {
			return 0;
		}
	}

	
}

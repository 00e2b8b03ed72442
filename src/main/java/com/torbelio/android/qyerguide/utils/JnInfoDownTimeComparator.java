/*
 * Orders guide entries by their index, smallest first, returning 0 when the indexes are equal.
 */
package com.torbelio.android.qyerguide.utils;

import com.torbelio.android.qyerguide.bean.guide.JnInfoOnWay;

import java.util.Comparator;

public class JnInfoDownTimeComparator implements Comparator<JnInfoOnWay> {

	@Override
	public int compare(JnInfoOnWay lhs, JnInfoOnWay rhs) {
		
		return lhs.getIndex() > rhs.getIndex() ? 1 : (lhs.getIndex() < rhs.getIndex() ? -1 : 0);
	}

	
}

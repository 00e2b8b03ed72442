package com.rentalor.util;

import java.util.Collection;

public class CollectionUtil {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * null时为0
	 */
	public static int size(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}
}

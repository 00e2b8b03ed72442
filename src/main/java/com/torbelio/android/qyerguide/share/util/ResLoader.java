/*
 * Static helpers that resolve Android resources through the context from
 * QaApplication.getContext(). They turn resource names into identifiers, and identifiers into
 * strings, colors and dimensions.
 */
package com.torbelio.android.qyerguide.share.util;

import com.torbelio.android.qyerguide.QaApplication;

/**
 * 
 * 类说明： 获取res相关信息
 * 
 */
public class ResLoader {

	public static final String TYPE_DEF_STRING = "string";
	public static final String TYPE_DEF_LAYOUT = "layout";
	public static final String TYPE_DEF_ID = "id";
	public static final String TYPE_DEF_DRAWABLE = "drawable";
	
	/**
	 * Searches the app's own package; the TYPE_DEF_ constants supply defType, and getIdentifier
	 * returns 0 when nothing matches.
	 */
	public static int getResIdentifier(String name, String defType){
		return QaApplication.getContext().getResources().getIdentifier(name, defType, QaApplication.getContext().getPackageName());
	}
	
	public static String getStringById(int id){
		return QaApplication.getContext().getString(id);
	}
	public static int getColorById(int id){
		return QaApplication.getContext().getResources().getColor(id);
	}
	public static float getDimentionById(int id){
		 return QaApplication.getContext().getResources().getDimension(id);
	}

	/** 格式化输出 */
	public static String getStringById(int id, Object... objs) {
		return QaApplication.getContext().getString(id, objs);
	}
}

/*
 * Applies one font from the app's assets to TextViews, loading it once into a static cache shared
 * by all callers of the lazily created single instance. A load failure sets a static flag that
 * stops every later attempt, and release() drops the cached font so the next call reloads it while
 * leaving that flag set.
 */
package com.rentalor.util;

import android.graphics.Typeface;
import android.widget.TextView;

public class QaTypeFaceUtil {
	public static final String CHECK_UNICODE = "的一是在不了有和人这中大为上个国我以要他时来用们";
	
	private static final String TYPEFACE_NAME = "HYQiH18030F45.ttf";
	private static final String MD5VALUE = "3f65e984df436cae9fb34eed2fd84d5b";
	private static final String ASSETS_FONT_DIR = "fonts/HYQiH18030F45.ttf";
	private static final String POSTFIX_NEW_TTF = "_new.ttf";
	
	private static Typeface mTypeFaceHYQiHei=null;
	private static boolean mTypeFaceHYQiHeiException;
	
	private boolean mConvertFromMemory=true;//从内存转

	private boolean mLoadFullTypeFileIntoMemory=true;//全部转成内存byte数组
	
	private boolean mLoadTrueTypeFileIntoMemory=false;//TrueType文件转成内存byte数组

	private boolean mCheckTrueTypeFileByMD5=true;//通过MD5来进行修改的验证

	private boolean mCheckTrueTypeFileByNativeCheck=true;//C++通过TFF文件功能是否可用来进行修改的验证
	
	private static QaTypeFaceUtil typeFaceUtil;
	
	private QaTypeFaceUtil() {
		
	}
	
	public static QaTypeFaceUtil getInstance() {
		if(typeFaceUtil==null) {
			typeFaceUtil=new QaTypeFaceUtil();
		}
		return typeFaceUtil;
	}
	
	public void setHYQiHeiTypeFace(TextView tv) {
		if(!mTypeFaceHYQiHeiException) {
			try{
				if(mTypeFaceHYQiHei==null) {
					mTypeFaceHYQiHei=Typeface.createFromAsset(tv.getContext().getAssets(), "fonts/HYQiHei-45S.otf");
				}
				if(mTypeFaceHYQiHei!=null&&!mTypeFaceHYQiHeiException){
					tv.setTypeface(mTypeFaceHYQiHei);
				}
			}catch(Exception e) {
				// Set once and never cleared, so after one failure no later call touches any
				// TextView.
				mTypeFaceHYQiHeiException=true;
				if(LogMgr.isDebug()) LogMgr.d("QaTypeFaceUtil","~~load HYQiHei-45S type face error : "+e.toString());
			}
		}
	}
	
	public static void release() {
		mTypeFaceHYQiHei=null;
		
	}
	

}

/*
 * Starts other activities and alters the current one, each method catching its own failures so
 * callers get a boolean or nothing instead of an exception. Translucency conversion reaches a
 * non-public Activity method by reflection and picks its signature by platform level.
 */
package com.rentalor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActivityUtil {
	/**
	 * True only means startActivity returned; a missing handler or any other error is printed and
	 * gives false. Set intentWithNewTask when context is not an Activity, as Android then requires
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static boolean startUriActivity(Context context,String uriStr,boolean intentWithNewTask) {
		boolean result=false;
		try{
			//view activities
			Uri uri = Uri.parse(uriStr); 
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if(intentWithNewTask) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			result=true;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * A null outputFile gives false with nothing started. The camera writes to outputFile and
	 * replies through the activity's onActivityResult under requestCode.
	 */
	public static boolean startCameraActivityForResult(Activity activity,File outputFile,int requestCode) {
		boolean result=false;
		if(outputFile!=null)
		try {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			final Uri outputUri = Uri.fromFile(outputFile);
			cameraIntent.putExtra("orientation", 0);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			activity.startActivityForResult(cameraIntent, requestCode);
			result=true;
					
		}catch (Exception e) {
			if(LogMgr.isDebug()) LogMgr.e("startCameraActivityForResult", e.toString());
		}
		
		return result;
		
	}
	
    @SuppressLint("NewApi")
	public static void convertActivityToTranslucent(Activity activity) {
	    try {
	        // Picks the nested type whose simple name contains the listener name, the last one if
	        // several match; with none, the null class makes the proxy step throw into the catch
	        // below.
	        Class<?>[] classes = Activity.class.getDeclaredClasses();
	        Class<?> translucentConversionListenerClazz = null;
	        for (Class clazz : classes) {
	            if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
	                translucentConversionListenerClazz = clazz;
	            }
	        }

	        // A proxy gives the hidden method an argument of its listener type; every callback on
	        // it is only logged and returns null.
	        Object callback = Proxy.newProxyInstance(translucentConversionListenerClazz.getClassLoader(),
	                new Class[] { translucentConversionListenerClazz }, new InvocationHandler() {

	            @Override
	            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
	            	LogMgr.i(ActivityUtil.class.getSimpleName(), "invoke");
	            	if(args != null && args.length > 0){
	            		boolean isBoolean = args[0] instanceof Boolean ;
	            		if(isBoolean){
	            			boolean switchValue = ((Boolean) args[0]).booleanValue();
	            		}
	            	}
	                return null;
	            }
	        });

	        // From Lollipop the method also takes ActivityOptions, passed as null; before that it
	        // takes only the listener, which is given as null.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            Method mMethod = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
	            mMethod.setAccessible(true);
	            mMethod.invoke(activity, callback, null);
	        } else {
	            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
	            method.setAccessible(true);
	            method.invoke(activity, new Object[] { null });
	        }
	    } catch (Throwable t) {
	    	LogMgr.d(ActivityUtil.class.getSimpleName(), "convertActivityToTranslucent  error message  = "+t.getMessage());
	    }
	}
}

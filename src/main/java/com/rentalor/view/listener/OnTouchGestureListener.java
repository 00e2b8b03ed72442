/*
 * Reports vertical swipe direction by comparing each move event's Y with the previous one, calling
 * onGestureChanged when a single step exceeds 10 pixels. It always returns false, so the view
 * still receives and handles every touch.
 */
package com.rentalor.view.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * 检测onTouch Gesture Listener.
 * 纵向滑动超过10像素时回调onGestureChanged.
 */
public abstract class OnTouchGestureListener implements View.OnTouchListener{
	//手势
	public final int GESTURE_MOVE_UP = 1;   
	public final int GESTURE_MOVE_DOWN = 2; 

	private boolean mEnable = true;
	private int mStartY = 0;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {			
		if (mEnable){
			switch (event.getAction()) {			      
		        case MotionEvent.ACTION_DOWN:   
		        	 mStartY = (int) event.getY();   
		            break;    
		        case MotionEvent.ACTION_MOVE:    
		        	 int endY = (int) event.getY();   
		        	 // Zero means no baseline, so the first move after a reset only records its
		        	 // position; a touch exactly at y 0 is treated the same way.
		        	 if(mStartY!=0){
			        	 // For example, from 100 to 115 is +15, which reports GESTURE_MOVE_DOWN.
			        	 if(endY - mStartY>10){   
			        		 onGestureChanged(GESTURE_MOVE_DOWN);
			             } else if(endY - mStartY<-10){   
			                  onGestureChanged(GESTURE_MOVE_UP);
			             } 
		        	 }
		             // The baseline moves on each event, so the threshold applies per step, and
		             // steps of 10 pixels or less never fire.
		             mStartY = endY;
		        break;    
				default:
					mStartY = 0;
			}
		}
		return false;
	}

	/**
	 * 手势变化回调
	 */
	public abstract void onGestureChanged(int gestureModel);

	public void setEnable(boolean isOnTouchScrollListenerEnable) {
		this.mEnable = isOnTouchScrollListenerEnable;
	}

}

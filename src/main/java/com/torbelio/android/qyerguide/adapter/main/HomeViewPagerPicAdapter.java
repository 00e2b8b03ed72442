/*
 * Pager adapter for the home slideshow that makes a short list of slides appear endless. Once
 * there are two or more slides, getCount reports a huge page count, and getItem(container,
 * position) folds each page position back onto a real slide with a modulo of getLoopCount. Each
 * page inflates an image view and loads the slide image into it. Clicks go to the item callback,
 * and touches go to a listener set through setOnViewTouchListener.
 */
package com.torbelio.android.qyerguide.adapter.main;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rentalor.adapter.ExPagerAdapter;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.rentalor.view.pageindicator.LoopPagerAdapter;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.main.HomeSlide;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;

public class HomeViewPagerPicAdapter extends ExPagerAdapter<HomeSlide> implements LoopPagerAdapter, QaDimenConstant {

	@Override
	protected View getItem(ViewGroup container, int position) {
		// With 3 slides, page 7 maps to slide 7 % 3 = 1; click callbacks also report this folded
		// index.
		final int realPositon  = position % getLoopCount();
			
		HomeSlide slide = getItem(realPositon);
		View convertView = ViewUtil.inflateLayout(R.layout.item_main_home_viewpager);
		AsyncImageView aiv = (AsyncImageView) convertView.findViewById(R.id.ivViewPagerItem);
		aiv.setRemoveCacheOnDetachedFromWindow(false);
		// The image area is 1.5 times wider than tall; with a SCREEN_WIDTH of 1080 the height is
		// 720 and the pixel budget is 1080 * 720 = 777600.
		int heightPixels = (int) (SCREEN_WIDTH / 1.5);
		int maxNumOfPixels = SCREEN_WIDTH * heightPixels;
		String imageUrl = slide.getImage();
		aiv.setAsyncCacheScaleImage(imageUrl,maxNumOfPixels,R.drawable.layer_bg_feed_cover_def_90);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callbackItemViewClick(realPositon, v);
			}
		});
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (mOnTouchListener != null) {
					mOnTouchListener.onTouch(view, motionEvent);
					// Returning false in both cases leaves the event to the view, so clicks still
					// fire after the outside listener has seen the touch.
					return false;
				}
				return false;
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Consuming long presses keeps them from also producing a click.
				return true;
			}
		});
		View vClicker = convertView.findViewById(R.id.vClicker);
		ViewUtil.setRippleItemBackground(convertView.getContext(), vClicker);
		return convertView;
	}

	private View.OnTouchListener mOnTouchListener;
	
	public void setOnViewTouchListener(View.OnTouchListener l) {
		this.mOnTouchListener = l;
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.selector_ipi_circle;
	}

	@Override
	public int getCount() {
		// With fewer than two slides this returns the real count (0 or 1), so a single slide
		// cannot be scrolled; otherwise it returns Integer.MAX_VALUE pages.
		return super.getCount()<2?super.getCount(): Integer.MAX_VALUE;
	}

	@Override
	public boolean isLoop() {
		return true;
	}

	@Override
	public int getLoopCount() {
		return super.getCount();
	}

	public void clear(){
		if(getData() != null){
			getData().clear();
		}
	}
}

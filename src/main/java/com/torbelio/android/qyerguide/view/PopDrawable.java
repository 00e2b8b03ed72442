/*
 * A map marker view: a 19x28dp image with the pop background in the top-left corner, plus optional
 * text drawn at the center of defaultDrawable's bounds. Only the (Context, String) constructor
 * adds the image and sets the position text. The AttributeSet constructors show neither.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalor.util.DensityUtil;
import com.torbelio.android.qyerguide.R;

public class PopDrawable extends FrameLayout {
	private Drawable		defaultDrawable;
	private Bitmap			defaultBitmap;
	private Paint			paint;
	private String			mPosition;
	private Context			mContext;

	public PopDrawable(Context context, String position) {
		super(context);
		this.mContext = context;
		this.mPosition = position;
		initView();		
	}
	
	private void initView(){
		ImageView imageview = new ImageView(mContext);
		imageview.setBackgroundResource(R.drawable.ic_map_pop);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dip2px(19.0F),
				DensityUtil.dip2px(28.0F));
		addView(imageview, params);
	}

	public PopDrawable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PopDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (defaultDrawable != null && paint != null && mPosition != null) {
			defaultDrawable.draw(canvas);
			// Summing the bounds' edges and halving below gives the center; bounds from left 10 to
			// right 50 give 60 / 2 = 30. The y value is the text baseline, not its middle.
			int x = defaultDrawable.getBounds().left + defaultDrawable.getBounds().right;
			int y = defaultDrawable.getBounds().top + defaultDrawable.getBounds().bottom;
			canvas.drawText(mPosition, x / 2, y / 2, paint);
		}

	}

}

/*
 * A small popup shows either a copy icon or a retry icon above an anchor view. The number of
 * listeners passed in decides which icon is visible. The constructor reads the popup size and
 * offset from dimensions, configures the window to close on outside touches, and inflates the
 * content. show positions the popup relative to the anchor's screen location.
 */
package com.torbelio.android.qyerguide.window.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.torbelio.android.qyerguide.R;

@Deprecated
public class PopupMenu {

	/**
	 * This array is the varargs array from the constructor. Its length picks the icon mode.
	 */
	private View.OnClickListener[] onClickListeners;
	private PopupWindow		  popupWindow;
	private int				  popupWidth;
	private int				  popupHeight;
	private int				  popupOffset;

	/**
	 * Pass one listener for retry mode or two for copy mode. With any other count, neither icon
	 * gets a listener or a visibility change.
	 */
	public PopupMenu( final Context context, View.OnClickListener... onItemClickListener) {
		this.onClickListeners = onItemClickListener;
		// popupWidth and popupHeight are used only for positioning, because the window itself
		// wraps its content.
		popupWidth = context.getResources().getDimensionPixelSize(R.dimen.popup_width);

		popupHeight = context.getResources().getDimensionPixelSize(R.dimen.popup_height);
		popupOffset = context.getResources().getDimensionPixelSize(R.dimen.popup_offset);

		this.popupWindow = new PopupWindow(context, null,R.style.ex_theme_dialog_bg_transparent);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		// 设置背景是为了点击菜单外面的时候自动关闭菜单
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside closes the menu and is consumed. All other touches go on to the
				// content as normal.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		setContentView(LayoutInflater.from(context).inflate(R.layout.popup_menu, null));
	}

	private void setContentView(View contentView) {

		popupWindow.setContentView(contentView);
		ImageView ivCopy = (ImageView) contentView.findViewById(R.id.ivCopy);
		ImageView ivRetry = (ImageView) contentView.findViewById(R.id.ivRetry);
		// With one listener, only retry shows and gets it. With two, only copy shows and gets the
		// first listener.
		if (onClickListeners.length == 1) {
			ivCopy.setVisibility(View.GONE);
			ivRetry.setVisibility(View.VISIBLE);
			ivRetry.setOnClickListener(onClickListeners[0]);
		} else if (onClickListeners.length == 2) {
			ivRetry.setVisibility(View.GONE);
			ivCopy.setVisibility(View.VISIBLE);
			ivCopy.setOnClickListener(onClickListeners[0]);
		}

	}

	public void show(View anchor) {
		// Nothing is shown without listeners or an anchor.
		if (onClickListeners == null ||  anchor == null) {
			return;
		}
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		int offset = 0;

		Object obj = anchor.getTag();
		// A Boolean tag on the anchor shifts the popup: true moves it left by half of popupOffset,
		// false moves it right, and any other tag keeps it centred.
		if (obj != null && obj instanceof Boolean) {
			if ((Boolean)obj) {
				offset = -popupOffset;
			} else {
				offset = popupOffset;
			}
		}

		// The x value centres the popup over the anchor. For example, an anchor at x=100 with
		// width 40, popupWidth 120, popupOffset 20 and tag true gives 100-60+20-10=50. The y value
		// puts the popup's top popupHeight pixels above the anchor's top edge.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 
									location[0] - popupWidth / 2+ anchor.getWidth() / 2 + offset/2, location[1] - popupHeight);
	}

	/**
	 * 关闭PopupWindow
	 */
	public void dismiss() {
		if (isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 判断PopupWindow是否已经显示
	 */
	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}
}

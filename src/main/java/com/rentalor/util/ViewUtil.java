/*
 * View helpers: null-checked visibility toggles, inflation with the application context, factories
 * for list views stripped of dividers, selector and edge effects, ripple backgrounds on API 21 and
 * later, and a reflective override of the ViewPager page-turn duration. The list factories all go
 * through cleanListView, which returns the same generic type it receives, so callers keep the
 * subclass without a cast.
 */
package com.rentalor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.rentalor.context.ExApplication;
import com.rentalor.view.Listview.PinnedHeaderListView;
import com.rentalor.view.Listview.XListView;
import com.rentalor.view.QaExpandableListView;
import com.rentalor.view.QaListView;

import java.lang.reflect.Field;

/**
 * 视图的显示隐藏、填充及无分割线无选择效果的列表
 */
public class ViewUtil {

	/**
	 * The visibility setters ignore a null view instead of throwing.
	 */
	public static void showView(View view) {
		if (view != null)
			view.setVisibility(View.VISIBLE);
	}

	public static void hideView(View view) {
		if (view != null)
			view.setVisibility(View.INVISIBLE);
	}

	public static void goneView(View view) {
		if (view != null)
			view.setVisibility(View.GONE);
	}

	public static boolean isVisibale(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/**
	 * INVISIBLE或GONE时为true
	 */
	public static boolean isInvisibale(View view) {
		// A null view is neither visible nor invisible here: both this and isVisibale return false
		// for it.
		return view != null && view.getVisibility() != View.VISIBLE;
	}

	public static void showImageView(ImageView iv, int resId) {
		if (iv != null) {
			iv.setImageResource(resId);
			iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 清除图片并设为INVISIBLE
	 */
	public static void hideImageView(ImageView iv) {
		if (iv != null) {
			// Clearing the drawable drops the image reference as well as hiding the view.
			iv.setImageDrawable(null);
			iv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 清除图片并设为GONE
	 */
	public static void goneImageView(ImageView iv) {
		if (iv != null) {
			iv.setImageDrawable(null);
			iv.setVisibility(View.GONE);
		}
	}

	/**
	 * 内容为空或只有空白时为true
	 */
	public static boolean checkTextViewEmpty(TextView tv) {
		// A null TextView counts as empty, so a missing field is treated like a blank one.
		return tv == null || TextUtil.isEmptyTrim(tv.getText().toString());
	}

	public static View inflateLayout(int layoutId) {
		// With a null root the view is returned unattached, and the root element's layout
		// attributes produce no LayoutParams.
		return inflateLayout(layoutId, null);
	}

	public static View inflateLayout(int layoutId, ViewGroup root) {
		// With a non-null root the view is attached to it, and the call returns root, not the
		// inflated view.
		return LayoutInflater.from(ExApplication.getContext()).inflate(layoutId, root);
	}

	/**
	 * 列表头尾用的空白，高度为dp
	 */
	public static View inflateSpaceViewBydp(int dp) {
		View view = new View(ExApplication.getContext());
		// Built with AbsListView.LayoutParams, the params type a ListView uses for its header and
		// footer rows; the height goes through DensityUtil.dip2px.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(dp)));
		return view;
	}

	public static ListView getCleanListView(Activity activity, int id) {
		return cleanListView(new ListView(activity), id);
	}

	/**
	 * 同{@link #getCleanListView(Activity, int)}，并关闭滚动及绘制缓存
	 */
	public static ListView getCleanNoCacheListView(Activity activity, int id) {
		ListView lv = cleanListView(new ListView(activity), id);
		// With both caches off, children are drawn directly while scrolling rather than from
		// cached bitmaps.
		lv.setScrollingCacheEnabled(false);
		lv.setDrawingCacheEnabled(false);
		return lv;
	}

	public static QaListView getQaListView(Activity activity, int id) {
		return cleanListView(new QaListView(activity), id);
	}

	public static XListView getCleanXListView(Activity activity, int id) {
		return cleanListView(new XListView(activity), id);
	}

	public static PinnedHeaderListView getCleanPinnedHeaderListView(Activity activity, int id) {
		return cleanListView(new PinnedHeaderListView(activity), id);
	}

	public static ExpandableListView getCleanExpandListView(Activity activity, int id) {
		ExpandableListView elv = cleanListView(new ExpandableListView(activity), id);
		// A null group indicator removes the default expand arrow from each group row.
		elv.setGroupIndicator(null);
		return elv;
	}

	public static QaExpandableListView getExpandListView(Activity activity, int id) {
		QaExpandableListView elv = cleanListView(new QaExpandableListView(activity), id);
		elv.setGroupIndicator(null);
		return elv;
	}

	/**
	 * 去掉分割线、点击效果、缓存底色、边缘渐变及越界效果
	 */
	private static <V extends ListView> V cleanListView(V lv, int id) {
		// The id lets the list be found with findViewById and lets its view state be saved and
		// restored.
		lv.setId(id);
		lv.setDivider(null);
		lv.setDividerHeight(0);
		// A transparent selector hides the press highlight; a transparent cache colour hint keeps
		// a solid colour from being painted behind items while scrolling.
		lv.setSelector(android.R.color.transparent);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setVerticalFadingEdgeEnabled(false);
		// OVER_SCROLL_NEVER removes the glow at both ends of the list.
		lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		return lv;
	}

	/**
	 * 设置水波纹背景(5.0起)
	 */
	public static void setRippleBackground(View view, int rippleResId) {
		// Below API 21 the view keeps its current background.
		if (view != null && Build.VERSION.SDK_INT >= 21) {
			view.setBackgroundResource(rippleResId);
		}
	}

	/**
	 * 设置无边界的系统水波纹背景(5.0起)
	 */
	public static void setRippleBackground(Context context, View view) {
		setThemeBackground(context, view, android.R.attr.selectableItemBackgroundBorderless);
	}

	/**
	 * 设置有边界的系统水波纹背景(5.0起)
	 */
	public static void setRippleItemBackground(Context context, View view) {
		setThemeBackground(context, view, android.R.attr.selectableItemBackground);
	}

	private static void setThemeBackground(Context context, View view, int attr) {
		if (view == null || Build.VERSION.SDK_INT < 21) {
			return;
		}
		TypedValue value = new TypedValue();
		// Resolving with true follows references, so resourceId names the drawable; if the theme
		// lacks the attribute or gives no resource, the background is left as it was.
		if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
			view.setBackgroundResource(value.resourceId);
		}
	}

	/**
	 * 通过反射替换ViewPager的Scroller，使翻页动画固定为duration毫秒
	 */
	public static void setViewPagerScrollDuration(ViewPager viewPager, final int duration) {
		try {
			// The private field is looked up by name; if it is missing or cannot be set, the
			// exception is caught, logged only in debug builds, and the pager keeps its own
			// scroller.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, new Scroller(viewPager.getContext(), new Interpolator() {
				@Override
				public float getInterpolation(float t) {
					t -= 1.0f;
					// Ease-out curve: (t - 1)^5 + 1 maps 0 to 0 and 1 to 1 and rises fastest at
					// the start; input 0.5 gives 1 - 0.03125 = 0.96875.
					return t * t * t * t * t + 1.0f;
				}
			}) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
					// The duration passed in by the caller is replaced by the fixed one, so every
					// animated page change started through this method takes duration milliseconds
					// whatever its distance.
					super.startScroll(startX, startY, dx, dy, duration);
				}
			});
		} catch (Exception e) {
			if (LogMgr.isDebug())
				LogMgr.e("ViewUtil", "setViewPagerScrollDuration error: " + e.getMessage());
		}
	}
}

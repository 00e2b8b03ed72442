/*
 * A text view showing the chosen country calling code. A click opens a drop-down list of countries
 * loaded from an asset file, and picking one updates the shown code. The popup and its adapter are
 * built on the first click and reused after that.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rentalor.util.AssetsUtil;
import com.rentalor.util.DensityUtil;
import com.torbelio.android.qyerguide.adapter.setting.CountryCodeAdapter;
import com.torbelio.android.qyerguide.bean.setting.CountryCode;

/**
 * 手机号的国家码：显示所选国家码，点击后在下方弹出国家列表(取自assets/country.txt)选择。
 */
public class AreaCodeView extends TextView implements View.OnClickListener {

	/** 中国的国家码 */
	private static final String CHINA_CODE = "86";

	/**
	 * Stored without the "+", e.g. "86"; the displayed text adds it.
	 */
	private String mCountryCode;
	/**
	 * Kept so that a width set before the first click applies when the popup is built.
	 */
	private int mPopWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * Null until the first click.
	 */
	private PopupWindow mPopupWindow;
	private CountryCodeAdapter mAdapter;

	public AreaCodeView(Context context) {
		super(context);
		init();
	}

	public AreaCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 默认选中中国
	 */
	private void init() {
		setOnClickListener(this);
		setCountryCode(CHINA_CODE);
	}

	/**
	 * 选中中国
	 */
	public void addChina() {
		setCountryCode(CHINA_CODE);
	}

	/**
	 * 所选的国家码，如"86"
	 */
	public String getCountryCode() {
		return mCountryCode;
	}

	private void setCountryCode(String code) {
		mCountryCode = code;
		// The shown text is "+" followed by the adapter's simplified form of the code.
		setText("+" + CountryCodeAdapter.getSimpleCountryCode(code));
	}

	/**
	 * 弹出列表的宽度，像素
	 */
	public void setPopWidth(int width) {
		mPopWidth = width;
		// A popup that is already built is resized too.
		if (mPopupWindow != null) {
			mPopupWindow.setWidth(width);
		}
	}

	@Override
	public void onClick(View v) {
		if (mPopupWindow == null) {
			ListView listView = new ListView(getContext());
			mAdapter = new CountryCodeAdapter();
			// The asset is read and parsed only once, when the popup is first built.
			mAdapter.setData(JSON.parseArray(AssetsUtil.getTextByUtf8("country.txt"), CountryCode.class));
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					setCountryCode(mAdapter.getItem(position).getCode());
					mPopupWindow.dismiss();
				}
			});
			// The height is POP_HEIGHT dp converted to pixels, and the last argument makes the
			// popup focusable.
			mPopupWindow = new PopupWindow(listView, mPopWidth, DensityUtil.dip2px(CountryCodeAdapter.POP_HEIGHT), true);
			// A background lets a touch outside the list close it.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			mPopupWindow.setOutsideTouchable(true);
		}
		// Anchored under this view on every click.
		mPopupWindow.showAsDropDown(this);
	}
}

/*
 * A settings row whose icon, label and divider visibility come from XML attributes. It inflates
 * item_setting into itself, fills the icon and text, and hides the divider line when asked.
 * getMainView exposes the inner container so subclasses can add extra views to it.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;

public class SettingItem extends RelativeLayout {

    private int mIconResId;
    private String mInfo;
    private boolean mShowLine = true;

    private ImageView mIvIcon;
    private TextView mTvInfo;
    private View mLine;
    private RelativeLayout mRlDiv;

    public SettingItem(Context context) {
        // This constructor reads no attributes and inflates nothing, so the view fields stay null
        // and getMainView returns null.
        super(context);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initView();
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
        initView();
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItem);
        // Attributes are read by index within R.styleable.SettingItem. A missing icon gives
        // resource 0, a missing text gives null, and the line defaults to shown.
        mIconResId = typedArray.getResourceId(0, 0);
        mInfo = typedArray.getString(1);
        mShowLine = typedArray.getBoolean(2, true);
        // Recycling must come after the last read, because the TypedArray cannot be used
        // afterwards.
        typedArray.recycle();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_setting, this);

        mTvInfo = (TextView) view.findViewById(R.id.tvInfo);
        mIvIcon = (ImageView) view.findViewById(R.id.ivIcon);
        mLine = view.findViewById(R.id.vLine);
        mRlDiv = (RelativeLayout) view.findViewById(R.id.rlDiv);

        mTvInfo.setText(mInfo);
        mIvIcon.setImageResource(mIconResId);

        if (!mShowLine) {
            ViewUtil.hideView(mLine);
        }

    }

    public RelativeLayout getMainView() {
        return mRlDiv;
    }


}

package com.rentalor.adapter;

import android.view.View;

/**
 * {@link ExAdapter}的条目ViewHolder：提供布局，初始化控件，按位置刷新数据
 */
public interface ExViewHolder {

    /** 条目的布局资源id */
    int getConvertViewRid();

    /** 布局创建后调用一次，查找控件 */
    void initConvertView(View convertView);

    /** 每次显示时按位置刷新 */
    void invalidateConvertView(int position);
}

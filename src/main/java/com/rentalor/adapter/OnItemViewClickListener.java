/*
 * Callback that receives the position and clicked view of a list row.
 */
package com.rentalor.adapter;

import android.view.View;

/**
 * 列表条目点击回调
 */
public interface OnItemViewClickListener {

    void onItemViewClick(int position, View clickView);
}

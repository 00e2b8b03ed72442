/*
 * Callback that receives the position and long-pressed view of a list row.
 */
package com.rentalor.adapter;

import android.view.View;

/**
 * 列表条目长按回调
 */
public interface OnItemViewLongClickListener {

    void onItemViewLongClick(int position, View clickView);
}

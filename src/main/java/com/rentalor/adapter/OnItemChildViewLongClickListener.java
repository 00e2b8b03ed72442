/*
 * Callback that receives the group position, child position and long-pressed view of a child row.
 */
package com.rentalor.adapter;

import android.view.View;

/**
 * 分组列表子条目长按回调
 */
public interface OnItemChildViewLongClickListener {

    void onChildViewLongClick(int groupPos, int childPos, View clickView);
}

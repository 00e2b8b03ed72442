/*
 * Callback that receives the group position, child position and clicked view of a child row.
 */
package com.rentalor.adapter;

import android.view.View;

/**
 * 分组列表子条目点击回调
 */
public interface OnItemChildViewClickListener {

    void onChildViewClick(int groupPos, int childPos, View clickView);
}

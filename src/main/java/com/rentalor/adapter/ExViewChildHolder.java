/*
 * Holder contract for child rows: a layout id, one-time view setup, and rebinding by group and
 * child position.
 */
package com.rentalor.adapter;

import android.view.View;

/**
 * 分组列表的子条目ViewHolder
 */
public interface ExViewChildHolder {

    int getChildViewRid();

    void initChildView(View childView, boolean isLastChild);

    void invalidateChildView(int groupPos, int childPos, boolean isLastChild);
}

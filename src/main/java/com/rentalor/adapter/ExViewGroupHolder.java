/*
 * Holder contract for group headers: a layout id, one-time view setup, and rebinding by group
 * position and expanded state.
 */
package com.rentalor.adapter;

import android.view.View;

/**
 * 分组列表的组头ViewHolder
 */
public interface ExViewGroupHolder {

    int getGroupViewRid();

    void initGroupView(View groupView, boolean isExpand);

    void invalidateGroupView(int groupPos, boolean isExpand);
}

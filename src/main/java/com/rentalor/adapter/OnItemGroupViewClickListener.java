/*
 * Callback that receives the group position and clicked view of a group header.
 */
package com.rentalor.adapter;

import android.view.View;

/**
 * 分组列表组头点击回调
 */
public interface OnItemGroupViewClickListener {

    void onGroupViewClick(int groupPos, View clickView);
}

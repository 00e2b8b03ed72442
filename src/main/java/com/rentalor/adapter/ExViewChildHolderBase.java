/*
 * Stores the group and child positions before calling the one-argument invalidateChildView, so
 * subclasses read mGroupPos and mChildPos while rebinding.
 */
package com.rentalor.adapter;

/**
 * 记录当前组位置及子位置的{@link ExViewChildHolder}
 */
public abstract class ExViewChildHolderBase implements ExViewChildHolder {

    protected int mGroupPos;
    protected int mChildPos;

    @Override
    public void invalidateChildView(int groupPos, int childPos, boolean isLastChild) {
        mGroupPos = groupPos;
        mChildPos = childPos;
        invalidateChildView(isLastChild);
    }

    public abstract void invalidateChildView(boolean isLastChild);
}

/*
 * Saves the group position in mGroupPos before calling the one-argument invalidateGroupView, so
 * subclasses can read it while rebinding.
 */
package com.rentalor.adapter;

/**
 * 记录当前组位置的{@link ExViewGroupHolder}
 */
public abstract class ExViewGroupHolderBase implements ExViewGroupHolder {

    protected int mGroupPos;

    @Override
    public void invalidateGroupView(int groupPos, boolean isExpand) {
        mGroupPos = groupPos;
        invalidateGroupView(isExpand);
    }

    public abstract void invalidateGroupView(boolean isExpand);
}

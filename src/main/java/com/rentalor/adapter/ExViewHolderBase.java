/*
 * Saves the row position in mPosition before calling the no-argument invalidateConvertView, so the
 * subclass rebinds from that field.
 */
package com.rentalor.adapter;

/**
 * 记录当前位置的{@link ExViewHolder}，子类通过mPosition取数据
 */
public abstract class ExViewHolderBase implements ExViewHolder {

    protected int mPosition;

    @Override
    public void invalidateConvertView(int position) {
        mPosition = position;
        invalidateConvertView();
    }

    public abstract void invalidateConvertView();
}

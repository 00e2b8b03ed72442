/*
 * A BaseAdapter base for a PinnedHeaderListView that flattens a list of sections into rows. Each
 * section gives one header row followed by its children, and a flat position is mapped to a
 * section and a child index by walking the section counts from the start. Header rows go through
 * ExViewGroupHolder and child rows through ExViewChildHolder, each holder kept in its row's tag
 * for recycling. The two view types keep ListView from handing a header view to a child row.
 * Subclasses supply child data and counts and raise clicks through the protected callbacks.
 */
package com.rentalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalor.view.Listview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带悬停分组头的列表Adapter基类（配合{@link PinnedHeaderListView}）：每个分组占一行组头加{@link #getCountForSection(int)}行子条目，
 * 组头和子条目视图分别交给{@link ExViewGroupHolder}和{@link ExViewChildHolder}，
 * 点击、长按连同组位置及子位置回调给外部
 *
 * @param <S> 分组数据类型
 * @param <C> 子条目数据类型
 */
public abstract class ExPinnedHeaderAdapter<S, C> extends BaseAdapter
        implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    /**
     * The type ids must stay below getViewTypeCount, which is 2, so they are 0 and 1.
     */
    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_CHILD = 1;

    private List<S> mData;
    private OnItemChildViewClickListener mOnItemChildViewClickListener;
    private OnItemChildViewLongClickListener mOnItemChildViewLongClickListener;
    private OnItemGroupViewClickListener mOnItemGroupViewClickListener;

    public List<S> getData() {
        return mData;
    }

    @SuppressWarnings("unchecked")
    public void setData(List<? extends S> data) {
        mData = (List<S>) data;
    }

    /**
     * Appends sections and creates a list only when none is held; no refresh is triggered.
     */
    public void addAll(List<? extends S> data) {
        if (data == null) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<S>();
        }
        mData.addAll(data);
    }

    public int getSectionCount() {
        return mData == null ? 0 : mData.size();
    }

    public S getSection(int section) {
        return section >= 0 && section < getSectionCount() ? mData.get(section) : null;
    }

    /** 分组内第position个子条目的数据 */
    public abstract C getItem(int section, int position);

    /** 分组内子条目数 */
    public abstract int getCountForSection(int section);

    /** 所有分组的子条目总数（不含组头），用于分页判断 */
    public abstract int getCountForAllSection();

    public abstract ExViewGroupHolder getViewSectionHolder(int section);

    public abstract ExViewChildHolder getViewChildHolder(int section, int child);

    @Override
    public int getCount() {
        // Each section adds its header row plus its children, e.g. child counts 2 and 0 give 3 + 1
        // = 4 rows; the sum is recomputed on every call.
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += 1 + getCountForSection(i);
        }
        return count;
    }

    /** 组头返回分组数据，子条目返回子条目数据 */
    @Override
    public Object getItem(int position) {
        // A header row has child index -1, so it returns the section object, and a child row
        // returns the child data.
        int section = getSectionForPosition(position);
        int child = getPositionInSectionForPosition(position);
        return child < 0 ? getSection(section) : getItem(section, child);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, ListView recycles header views only into header rows and child views
        // only into child rows, which the tag casts in the view methods need.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_CHILD;
    }

    /** 列表位置是否为组头 */
    @Override
    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) < 0;
    }

    /** 列表位置所在的分组 */
    @Override
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // Section i covers rows start through end - 1; with child counts 2 and 3, section 0 is
            // rows 0-2 and section 1 is rows 3-6, so position 4 gives section 1.
            int end = start + 1 + getCountForSection(i);
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        // A position past the last row, or any position when there are no sections, gives section
        // 0.
        return 0;
    }

    /** 列表位置在分组内的子位置，组头为-1 */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + 1 + getCountForSection(i);
            if (position >= start && position < end) {
                // Removing the header row gives the child index: position 4 in a section starting
                // at 3 gives 4 - 3 - 1 = 0, and the header at 3 gives -1.
                return position - start - 1;
            }
            start = end;
        }
        // Past the last row this returns 0, which reads as a child index, not as a header.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both lookups walk the same sections; child -1 sends the row to the header view.
        int section = getSectionForPosition(position);
        int child = getPositionInSectionForPosition(position);
        if (child < 0) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getChildView(section, child, convertView, parent);
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        // Every section reports the header type, the same type getItemViewType gives header rows.
        return VIEW_TYPE_SECTION;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ExViewGroupHolder holder;
        if (convertView == null) {
            holder = getViewSectionHolder(section);
            convertView = LayoutInflater.from(parent.getContext()).inflate(holder.getGroupViewRid(), parent, false);
            // Headers in this flat list have no expanded state, so false is passed both at
            // creation and on each refresh.
            holder.initGroupView(convertView, false);
            convertView.setTag(holder);
        } else {
            holder = (ExViewGroupHolder) convertView.getTag();
        }
        holder.invalidateGroupView(section, false);
        return convertView;
    }

    public View getChildView(int section, int child, View convertView, ViewGroup parent) {
        // True only for the final child of a section, e.g. child 2 when the section has 3
        // children.
        boolean isLastChild = child == getCountForSection(section) - 1;
        ExViewChildHolder holder;
        if (convertView == null) {
            holder = getViewChildHolder(section, child);
            convertView = LayoutInflater.from(parent.getContext()).inflate(holder.getChildViewRid(), parent, false);
            // As with headers, the holder is created once per fresh view and rebound on every
            // call, so invalidateChildView must reset all row state.
            holder.initChildView(convertView, isLastChild);
            convertView.setTag(holder);
        } else {
            holder = (ExViewChildHolder) convertView.getTag();
        }
        holder.invalidateChildView(section, child, isLastChild);
        return convertView;
    }

    public void setOnItemChildViewClickListener(OnItemChildViewClickListener lisn) {
        mOnItemChildViewClickListener = lisn;
    }

    public void setOnItemChildViewLongClickListener(OnItemChildViewLongClickListener lisn) {
        mOnItemChildViewLongClickListener = lisn;
    }

    public void setOnItemGroupViewClickListener(OnItemGroupViewClickListener lisn) {
        mOnItemGroupViewClickListener = lisn;
    }

    /**
     * Each callback does nothing when its listener is unset, so subclasses may call them without
     * checking.
     */
    protected void callbackItemChildViewClick(int groupPos, int childPos, View clickView) {
        if (mOnItemChildViewClickListener != null) {
            mOnItemChildViewClickListener.onChildViewClick(groupPos, childPos, clickView);
        }
    }

    protected void callbackItemChildViewLongClick(int groupPos, int childPos, View clickView) {
        if (mOnItemChildViewLongClickListener != null) {
            mOnItemChildViewLongClickListener.onChildViewLongClick(groupPos, childPos, clickView);
        }
    }

    protected void callbackItemGroupViewClick(int groupPos, View clickView) {
        if (mOnItemGroupViewClickListener != null) {
            mOnItemGroupViewClickListener.onGroupViewClick(groupPos, clickView);
        }
    }
}

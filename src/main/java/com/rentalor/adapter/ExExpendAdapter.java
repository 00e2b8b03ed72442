/*
 * A BaseExpandableListAdapter base that keeps the group list, while child data, child counts and
 * child ids are left to the subclass. Group headers and child rows are each built through a holder
 * the subclass supplies, stored in the view's tag when the view is first inflated and rebound on
 * every later call. Child-row clicks reach the listener through callbackItemChildViewClick.
 */
package com.rentalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * 可展开列表Adapter基类：持有组数据，组头和子条目视图分别交给
 * {@link ExViewGroupHolder}和{@link ExViewChildHolder}，子条目点击连同组位置及子位置回调给外部
 *
 * @param <G> 组数据类型
 * @param <C> 子条目数据类型
 */
public abstract class ExExpendAdapter<G, C> extends BaseExpandableListAdapter {

    /**
     * Group list; null counts as no groups.
     */
    private List<G> mData;
    private OnItemChildViewClickListener mOnItemChildViewClickListener;

    public List<G> getData() {
        return mData;
    }

    @SuppressWarnings("unchecked")
    public void setData(List<? extends G> data) {
        mData = (List<G>) data;
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public G getGroup(int groupPosition) {
        // The bounds check uses getGroupCount, which is 0 for a null list, so a null list is never
        // dereferenced.
        return groupPosition >= 0 && groupPosition < getGroupCount() ? mData.get(groupPosition) : null;
    }

    @Override
    public abstract C getChild(int groupPosition, int childPosition);

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the group positions themselves, which shift when groups are inserted or removed,
        // so they are reported as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so ExpandableListView reports clicks on any child.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExViewGroupHolder holder;
        if (convertView == null) {
            // The holder is made only for a fresh view; the expanded state at creation goes to
            // initGroupView once, and later states arrive through invalidateGroupView.
            holder = getViewGroupHolder(groupPosition, isExpanded);
            convertView = LayoutInflater.from(parent.getContext()).inflate(holder.getGroupViewRid(), parent, false);
            holder.initGroupView(convertView, isExpanded);
            convertView.setTag(holder);
        } else {
            holder = (ExViewGroupHolder) convertView.getTag();
        }
        // Called for new and recycled views, so the holder must redraw both its data and its
        // expanded state here.
        holder.invalidateGroupView(groupPosition, isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ExViewChildHolder holder;
        if (convertView == null) {
            // The holder may depend on group, child and isLastChild, but a recycled view keeps the
            // holder it was built with, whatever those values are now.
            holder = getViewChildHolder(groupPosition, childPosition, isLastChild);
            convertView = LayoutInflater.from(parent.getContext()).inflate(holder.getChildViewRid(), parent, false);
            holder.initChildView(convertView, isLastChild);
            convertView.setTag(holder);
        } else {
            holder = (ExViewChildHolder) convertView.getTag();
        }
        // isLastChild is passed again on every rebind because a recycled row may move to a
        // different place in a group.
        holder.invalidateChildView(groupPosition, childPosition, isLastChild);
        return convertView;
    }

    protected abstract ExViewGroupHolder getViewGroupHolder(int groupPos, boolean isExpand);

    protected abstract ExViewChildHolder getViewChildHolder(int groupPos, int childPos, boolean isLastChild);

    public void setOnItemChildViewClickListener(OnItemChildViewClickListener lisn) {
        mOnItemChildViewClickListener = lisn;
    }

    /**
     * Does nothing when no listener is set, so subclasses can call it from click handlers without
     * checking.
     */
    protected void callbackItemChildViewClick(int groupPos, int childPos, View clickView) {
        if (mOnItemChildViewClickListener != null) {
            mOnItemChildViewClickListener.onChildViewClick(groupPos, childPos, clickView);
        }
    }
}

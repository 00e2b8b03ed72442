/*
 * Builds a pinned-header search list in which each SearchItem is a section whose header shows its
 * name. Each section has one child row, in which colorTable lays the section's string entries out
 * as tappable chips, wrapping them into horizontal rows by estimated width. Chips use the type 1
 * style when the section is type 1 and is the first or only section, and the type 2 style
 * otherwise. Chip taps go to the OnItemChildViewClickListener and the base child click callback.
 * setIsShow hides everything while the data is kept.
 */
package com.torbelio.android.qyerguide.adapter.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExPinnedHeaderAdapter;
import com.rentalor.adapter.ExViewChildHolder;
import com.rentalor.adapter.ExViewChildHolderBase;
import com.rentalor.adapter.ExViewGroupHolder;
import com.rentalor.adapter.ExViewGroupHolderBase;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.search.SearchItem;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.util.List;

public class HotAdapter extends ExPinnedHeaderAdapter<SearchItem, String> {

    /**
     * Receives entry taps. isTable is true for chips built by colorTable and false for taps from
     * SearchHistoryHolder rows.
     */
    private OnItemChildViewClickListener mOnItemChildViewClickListener;
    /**
     * Set through setOnClearListener and called when a section header's clear button is tapped. It
     * may be null, in which case the tap does nothing.
     */
    private View.OnClickListener clear;

    public interface OnItemChildViewClickListener {
        void onChildViewClick(int sectionPos, int childPos, boolean isTable, View view);
    }

    private boolean isShow = true;

    /**
     * The list is refreshed only when the flag actually changes, so repeated calls with the same
     * value do not trigger a redraw.
     */
    public void setIsShow(boolean isShow) {
        if (isShow != this.isShow) {
            this.isShow = isShow;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // While hidden, the list reports no items, but the sections stay in place for when it is
        // shown again.
        if (!isShow) {
            return 0;
        }
        return super.getCount();
    }

    @Override
    public String getItem(int section, int position) {
        return getSection(section).getEntry().get(position);
    }

    @Override
    public int getCountForSection(int section) {
        getSection(section).getEntry().size();
        // Each section reports exactly one child, and that single child row holds all of the
        // section's entries as chips through colorTable.
        return 1;
    }

    @Override
    public int getCountForAllSection() {
        return 0;
    }

    @Override
    public ExViewGroupHolder getViewSectionHolder(int section) {
        return new SectionHolder();
    }

    @Override
    public ExViewChildHolder getViewChildHolder(int section, int child) {
        SearchItem item = getSection(section);
        // Type 1 chip styling is used only for a type 1 section that is first or alone. For
        // example, a type 1 item in section 1 of two sections gets ChildHolder(2).
        if ((section == 0 || getData().size() == 1) && (item != null && item.getType() == 1)) {
            return new ChildHolder(1);
        }
        return new ChildHolder(2);
    }

    @Override
    public View getChildView(int section, int child, View convertView, ViewGroup parent) {
        ExViewChildHolder viewHolder = getViewChildHolder(section, child);
        // convertView is never reused and a fresh view is inflated every time. colorTable only
        // adds rows to llHistory and never removes any, so a reused view would show its chips
        // twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewHolder.getChildViewRid(), null);
        viewHolder.initChildView(view, getSectionCount() - 1 == child);
        viewHolder.invalidateChildView(section, child, getSectionCount() - 1 == child);
        return view;
    }

    /**
     * Group ViewHolder
     * 
     */
    private class SectionHolder extends ExViewGroupHolderBase {

        private TextView tvCountryName;
        private View mClear;

        @Override
        public int getGroupViewRid() {
            return R.layout.item_search_item_category;
        }

        @Override
        public void initGroupView(View groupView, boolean isExpand) {
            tvCountryName = ((TextView) groupView.findViewById(R.id.tv_item_category));
            mClear = groupView.findViewById(R.id.im_item_clear);
            mClear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clear != null) {
                        clear.onClick(v);
                    }
                }
            });
            // The clear button starts hidden and is shown in invalidateGroupView only for type 1
            // sections.
            mClear.setVisibility(View.GONE);
        }

        @Override
        public void invalidateGroupView(boolean isExpand) {
            SearchItem item = getSection(mGroupPos);
            tvCountryName.setText(item.getName());
            // Unlike the chip style, the clear button depends only on the section's own type, so
            // every type 1 section shows it, whatever its position.
            if (item.getType() == 1) {
                mClear.setVisibility(View.VISIBLE);
            } else {
                mClear.setVisibility(View.GONE);
            }
        }
    }

    private class ChildHolder extends ExViewChildHolderBase {

        private LinearLayout mllHistory;
        private int mType;

        /**
         * @param type 1、历史记录/2、热门搜索
         */
        public ChildHolder(int type) {
            // mType is passed on to colorTable, where 2 selects the black chip style and any other
            // value selects the red one.
            this.mType = type;
        }

        @Override
        public int getChildViewRid() {
            return R.layout.item_new_search_history;
        }

        @Override
        public void initChildView(View childView, boolean isLastChild) {
            mllHistory = (LinearLayout) childView.findViewById(R.id.llHistory);
        }

        @Override
        public void invalidateChildView(boolean isLastChild) {
            // The whole entry list of the section is laid out at once, because the section's
            // single child row stands for all of its entries.
            colorTable(mllHistory.getContext(), mllHistory,
                       getSection(mGroupPos).getEntry(), mGroupPos, mChildPos, mType);
        }
    }

    /**
     * Child ViewHolder
     * 
     */
    private class SearchHistoryHolder extends ExViewChildHolderBase {

        private QaTextView mTvHistory;
        private View mSplitLine;

        @Override
        public int getChildViewRid() {
            return R.layout.item_search_item_history;
        }

        @Override
        public void initChildView(View childView, boolean isLastChild) {
            mTvHistory = (QaTextView) childView.findViewById(R.id.tvHistory);
            mSplitLine = childView.findViewById(R.id.splitLine);
            // Row taps report isTable false with the holder's group and child position at tap
            // time.
            childView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemChildViewClickListener != null) {
                        mOnItemChildViewClickListener.onChildViewClick(mGroupPos, mChildPos, false, v);
                    }
                }
            });
        }

        @Override
        public void invalidateChildView(boolean isLastChild) {
            String entry = getItem(mGroupPos, mChildPos);
            mTvHistory.setText(entry);
            // The divider is hidden under the section's last child and shown under every other
            // child.
            boolean isOnlyOne = (mChildPos == getCountForSection(mGroupPos) - 1);
            if (isOnlyOne) {
                ViewUtil.goneView(mSplitLine);
            } else {
                ViewUtil.showView(mSplitLine);
            }
        }
    }

    /**
     * 颜色布局
     * 
     * @param context
     * @param colorTablelayout
     * @param list
     * @param mSectionPos
     * @param mChildPos
     * @param type
     * 2、热门搜索/1、历史记录
     */
    public void colorTable(Context context, LinearLayout colorTablelayout, List<String> list, final int mSectionPos, final int mChildPos, final int type) {
        // The layout greedily fills one horizontal LinearLayout at a time: entries are added while
        // their summed estimated widths fit in layoutWidth, and then a new row is started with the
        // entry that did not fit.
        int screen_width = DeviceUtil.getScreenWidth();// 屏幕宽度
        float leftMargin = context.getResources().getDimension(R.dimen.search_text_margin);
        float rightMargin = context.getResources().getDimension(R.dimen.search_text_margin);
        // The usable width is the screen width minus a search_text_margin on each side. For
        // example, 1080 minus 2 × 30 gives 1020 px.
        float layoutWidth = screen_width - leftMargin - rightMargin;
        float textSize = context.getResources().getDimension(R.dimen.text_14);
        float textPadding = context.getResources().getDimension(R.dimen.qa_dialog_padding_hori);
        float textMarginRight = context.getResources().getDimension(R.dimen.table_margin_right);
        // Each pass of this loop creates one row. j is advanced inside the inner loop, and the j++
        // here moves past the entry at which that row stopped.
        for (int j = 0; j < list.size(); j++) {

            LinearLayout view_LinearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view_LinearLayout.setLayoutParams(params);
            // The 11dp bottom padding keeps a gap between consecutive chip rows.
            view_LinearLayout.setPadding(0, 0, 0, DensityUtil.dip2px(11));
            view_LinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            colorTablelayout.addView(view_LinearLayout);
            float width_after_inflate = 0;
            int i = 0;
            while (j < list.size()) {
                String s = list.get(j);
                // A null entry ends the current row, and the outer j++ then skips it.
                if (s == null)
                    break;
                // The width is estimated, not measured: each character counts as one full text
                // size. For example, with a text size of 40, padding of 20 and a margin of 10, a
                // 4-character entry is estimated at 4 × 40 + 2 × 20 + 10 = 210.
                float textview_width = s.length() * textSize + textPadding * 2 + textMarginRight;
                width_after_inflate += textview_width;
                // A single entry wider than the row takes a row of its own
                if (i == 0 && textview_width >= layoutWidth) {
                    View view_row = LayoutInflater.from(context).inflate(R.layout.view_textview_history, null);
                    // j keeps changing after the listener is created, so a final copy captures
                    // this chip's index in the list for the click callback.
                    final int j2 = j;
                    TextView tableTextView = (TextView) view_row.findViewById(R.id.table_textview);
                    tableTextView.setText(s);
                    // Type 2 gets the black-to-white text selector and the black transparent
                    // background. Any other type gets the red selector and the red background.
                    if (2 == type) {//热门搜索
                        ColorStateList cls = context.getResources().getColorStateList(R.color.selector_black_to_white);
                        tableTextView.setTextColor(cls);
                        tableTextView.setBackgroundResource(R.drawable.selector_bg_shape_qa_black_trans);
                    } else {
                        ColorStateList cls = context.getResources().getColorStateList(R.color.selector_red_to_white);
                        tableTextView.setTextColor(cls);
                        tableTextView.setBackgroundResource(R.drawable.selector_bg_shape_qa_red);
                    }
                    view_LinearLayout.addView(view_row);
                    tableTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mOnItemChildViewClickListener != null) {
                                mOnItemChildViewClickListener.onChildViewClick(mSectionPos, j2, true, v);
                            }
                            // The tap is also passed to the base adapter's child click callback,
                            // so both listeners are told about it.
                            callbackItemChildViewClick(mSectionPos, j2, v);
                        }
                    });
                    // The break happens without j++, and the outer loop's j++ then moves on, so
                    // the oversized entry occupies its row alone.
                    break;
                }

                // For example, with layoutWidth 1020, chips of 210, 400 and 300 sum to 910 and all
                // fit. A fourth chip of 210 makes 1120, so it starts the next row.
                if (width_after_inflate <= layoutWidth) {
                    View view_row = LayoutInflater.from(context).inflate(R.layout.view_textview_history, null);

                    TextView tableTextView = (TextView) view_row.findViewById(R.id.table_textview);
                    tableTextView.setText(s);
                    if (2 == type) {//热门搜索
                        ColorStateList cls = context.getResources().getColorStateList(R.color.selector_black_to_white);
                        tableTextView.setTextColor(cls);
                        tableTextView.setBackgroundResource(R.drawable.selector_bg_shape_qa_black_trans);
                    } else {
                        ColorStateList cls = context.getResources().getColorStateList(R.color.selector_red_to_white);
                        tableTextView.setTextColor(cls);
                        tableTextView.setBackgroundResource(R.drawable.selector_bg_shape_qa_red);
                    }
                    final int j2 = j;
                    view_LinearLayout.addView(view_row);
                    tableTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mOnItemChildViewClickListener != null) {
                                mOnItemChildViewClickListener.onChildViewClick(mSectionPos, j2, true, v);
                            }
                            callbackItemChildViewClick(mSectionPos, j2, v);
                        }
                    });
                    // j moves to the next entry, and i counts the chips in this row, so the
                    // oversized-entry case applies only to a row's first chip.
                    j++;
                    i++;
                } else {
                    // Row is full: step back so the outer loop starts the next row with this entry
                    j--;
                    break;
                }
            }

        }
    }

    public void setOnClearListener(View.OnClickListener listener) {
        this.clear = listener;
    }

    public OnItemChildViewClickListener getOnItemChildViewClickListener() {
        return mOnItemChildViewClickListener;
    }

    public void setOnItemChildViewClickListener(OnItemChildViewClickListener mOnItemChildViewClickListener) {
        this.mOnItemChildViewClickListener = mOnItemChildViewClickListener;
    }
}

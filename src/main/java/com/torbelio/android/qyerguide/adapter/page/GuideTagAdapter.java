/*
 * Shows guide pages as an expandable list whose groups and children are both PageInfo, the
 * children coming from the group's own page list. Titles are split on the full-width "｜": a group
 * with several children shows the text before it plus an arrow for its expanded state, and each
 * child shows the text after it. Paid pages get either a paid label or a pay-to-read label. The
 * choice comes from the adapter's shared PurchaseCheckBean, checked against the page's jn_id and
 * page_id; a group with at most one child carries this label itself. setPurchaseInfo replaces that
 * bean, and the new value is read the next time a group or child view is invalidated.
 */
package com.torbelio.android.qyerguide.adapter.page;

import android.view.View;
import android.widget.ImageView;

import com.rentalor.adapter.ExExpendAdapter;
import com.rentalor.adapter.ExViewChildHolder;
import com.rentalor.adapter.ExViewChildHolderBase;
import com.rentalor.adapter.ExViewGroupHolder;
import com.rentalor.adapter.ExViewGroupHolderBase;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckBean;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.math.BigDecimal;
import java.util.List;

public class GuideTagAdapter extends ExExpendAdapter<PageInfo, PageInfo> {
    public GuideTagAdapter(PurchaseCheckBean bean) {
        mPurchaseInfo = bean;
    }

    /**
     * May be null; both holders then treat every priced page as unpaid.
     */
    private PurchaseCheckBean mPurchaseInfo;

    public void setPurchaseInfo(PurchaseCheckBean purchaseInfo) {
        mPurchaseInfo = purchaseInfo;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null page list counts as no children, and getChild then returns null, which the child
        // holder checks before binding.
        return getGroup(groupPosition).getPageInfoList() != null ? getGroup(groupPosition).getPageInfoList().size() : 0;
    }

    @Override
    public PageInfo getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getPageInfoList() != null ? getGroup(groupPosition).getPageInfoList().get
                (childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    protected ExViewGroupHolder getViewGroupHolder(int groupPos, boolean isExpand) {
        return new SectionHolder();
    }

    @Override
    protected ExViewChildHolder getViewChildHolder(int groupPos, int childPos, boolean isLastChild) {
        return new ChildHolder();
    }

    private class SectionHolder extends ExViewGroupHolderBase {
        private QaTextView mTvTitle;
        private ImageView mIvIsExpand;
        private QaTextView mTvPayToRead;
        private QaTextView mTvHasPayed;

        @Override
        public int getGroupViewRid() {
            return R.layout.item_guide_tag_section;
        }

        @Override
        public void initGroupView(View groupView, boolean isExpand) {
            mTvTitle = (QaTextView) groupView.findViewById(R.id.tvTitle);
            mIvIsExpand = (ImageView) groupView.findViewById(R.id.ivIsExpand);
            mTvPayToRead = (QaTextView) groupView.findViewById(R.id.tvPayToRead);
            mTvHasPayed = (QaTextView) groupView.findViewById(R.id.tvHasPayed);
        }

        @Override
        public void invalidateGroupView(boolean isExpand) {
            // Both labels are hidden first because holders are reused, so a label from an earlier
            // group cannot stay visible.
            ViewUtil.goneView(mTvPayToRead);
            ViewUtil.goneView(mTvHasPayed);
            PageInfo pageInfo = getGroup(mGroupPos);
            // For a name like "Chapter｜Section" the split gives ["Chapter", "Section"]; a name
            // without the separator yields one element and is shown whole.
            String[] name = pageInfo.getName().split("｜");

            // Only groups with more than one child act as expandable headers. With zero or one
            // child the group shows its full name, gets no arrow image resource and goes through
            // the purchase check.
            if (getGroup(mGroupPos).getPageInfoList() != null &&
                    getGroup(mGroupPos).getPageInfoList().size() > 1) {
                if (name.length > 1) {
                    mTvTitle.setText(name[0].replace("｜", "").trim());
                } else {
                    mTvTitle.setText(pageInfo.getName());
                }
                mIvIsExpand.setImageResource(isExpand ? R.drawable.ic_arrow_up_red :
                        R.drawable.ic_arrow_down_red_tag);
            } else {
                mTvTitle.setText(pageInfo.getName());
                mIvIsExpand.setImageResource(-1);

                // The purchase check runs only when the price is above zero. With no purchase info
                // or an empty jn list, the page is pay-to-read. Otherwise only the first jn entry
                // is compared, its id as a string against the page's jn_id. A whole-guide purchase
                // or a listed page_id shows the paid label and anything else shows pay-to-read,
                // while a different jn id leaves both labels hidden.
                BigDecimal decimalPrice = pageInfo.getDecimalPrice();
                if (decimalPrice.compareTo(new BigDecimal(0)) > 0) {
                    if (mPurchaseInfo != null && CollectionUtil.size(mPurchaseInfo.getJn()) > 0) {
                        PurchaseCheckBean.JNBean jnBean = mPurchaseInfo.getJn().get(0);
                        if (jnBean.getJn_id().equals("" + pageInfo.getJn_id())) {
                            if (jnBean.isJn_purchased()) {
                                ViewUtil.showView(mTvHasPayed);
                            } else {
                                List<String> pages = jnBean.getPages();
                                if (CollectionUtil.size(pages) > 0 && pages.contains("" + pageInfo.getPage_id())) {
                                    ViewUtil.showView(mTvHasPayed);
                                } else {
                                    ViewUtil.showView(mTvPayToRead);
                                }
                            }
                        }
                    } else {
                        ViewUtil.showView(mTvPayToRead);
                    }

                }
            }

        }
    }

    private class ChildHolder extends ExViewChildHolderBase {
        private QaTextView mTvTitle;
        private QaTextView mTvPayToRead;
        private QaTextView mTvHasPurchased;

        @Override
        public int getChildViewRid() {
            return R.layout.item_guide_tag_child;
        }

        @Override
        public void initChildView(View childView, boolean isLastChild) {
            mTvTitle = (QaTextView) childView.findViewById(R.id.tvTitle);
            mTvPayToRead = (QaTextView) childView.findViewById(R.id.tvPayToRead);
            mTvHasPurchased = (QaTextView) childView.findViewById(R.id.tvHasPayed);

            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the group and child positions held when the click happens, since the
                    // listener is attached only once per inflated view.
                    callbackItemChildViewClick(mGroupPos, mChildPos, v);
                }
            });

        }

        @Override
        public void invalidateChildView(boolean isLastChild) {
            PageInfo pageInfo = getChild(mGroupPos, mChildPos);

            ViewUtil.goneView(mTvPayToRead);
            ViewUtil.goneView(mTvHasPurchased);
            if (pageInfo != null) {
                // Takes the second part of the split name, so "Chapter｜Section" shows "Section"
                // under its group; unsplit names are shown whole.
                String[] name = pageInfo.getName().split("｜");
                if (name.length > 1) {
                    mTvTitle.setText(name[1].replace("｜", "").trim());
                } else {
                    mTvTitle.setText(pageInfo.getName());
                }

                // Follows the same rules as the group header: a price above zero, the first jn
                // entry matched by id, then a whole-guide purchase or a listed page id for the
                // paid label.
                BigDecimal decimalPrice = pageInfo.getDecimalPrice();
                if (decimalPrice.compareTo(new BigDecimal(0)) > 0) {
                    if (mPurchaseInfo != null && CollectionUtil.size(mPurchaseInfo.getJn()) >
                            0) {
                        PurchaseCheckBean.JNBean jnBean = mPurchaseInfo.getJn().get(0);

                        if (jnBean.getJn_id().equals("" + pageInfo.getJn_id())) {
                            if (jnBean.isJn_purchased()) {
                                ViewUtil.showView(mTvHasPurchased);
                            } else {
                                List<String> pages = jnBean.getPages();
                                if (CollectionUtil.size(pages) > 0 && pages.contains("" + pageInfo.getPage_id())) {
                                    ViewUtil.showView(mTvHasPurchased);
                                } else {
                                    ViewUtil.showView(mTvPayToRead);
                                }
                            }
                        }
                    } else {
                        ViewUtil.showView(mTvPayToRead);
                    }
                }
            }
        }
    }


}

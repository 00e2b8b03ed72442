/*
 * Drives a sectioned list with pinned headers: each PageDetail is a section headed by its category
 * name, and its page list supplies the rows. Rows are rendered one of two ways, plain when a page
 * has no cover image and as an image card with title and optional subtitle when it has one. The
 * holder classes find their views once in init and fill them in invalidate using mGroupPos and
 * mChildPos.
 */
package com.torbelio.android.qyerguide.adapter.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rentalor.adapter.ExPinnedHeaderAdapter;
import com.rentalor.adapter.ExViewChildHolder;
import com.rentalor.adapter.ExViewChildHolderBase;
import com.rentalor.adapter.ExViewGroupHolder;
import com.rentalor.adapter.ExViewGroupHolderBase;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.PageDetail;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.view.QaTextView;

public class SectionListAdapter extends ExPinnedHeaderAdapter<PageDetail, PageInfo> {

  @Override
  public ExViewGroupHolder getViewSectionHolder(int groupPos) {
    return new SectionHolder();
  }

  private class SectionHolder extends ExViewGroupHolderBase {

    private QaTextView mSectionName;

    @Override
    public int getGroupViewRid() {
      return R.layout.item_guide_jn_all_category_group;
    }

    @Override
    public void initGroupView(View groupView, boolean isExpand) {
      mSectionName = (QaTextView) groupView.findViewById(R.id.tvCategoryName);
    }

    @Override
    public void invalidateGroupView(boolean isExpand) {
      // The section can be null here, in which case the header keeps its previous text.
      final PageDetail pageDetail = SectionListAdapter.this.getSection(mGroupPos);
      if (pageDetail != null) {
        mSectionName.setText(pageDetail.getCategory_name());
      }
    }
  }

  @Override
  public PageInfo getItem(int groupPos, int childPos) {
    // Rows come straight from the section's page list; both counts and items assume the section
    // and its list are present.
    return getSection(groupPos).getPagelist().get(childPos);
  }

  @Override
  public int getCountForSection(int groupPos) {
    return getSection(groupPos).getPagelist().size();
  }

  @Override
  public int getCountForAllSection() {
    return 0;
  }

  @Override
  public ExViewChildHolder getViewChildHolder(int groupPos, int childPos) {
    return new ChildHolder();
  }

  private class ChildHolder extends ExViewChildHolderBase {
    private AsyncImageView mAvPageCover;
    private QaTextView mTvTitle;
    private QaTextView mTvInfo;
    private View mLine;
    private View mRlRoot;
    private View mVClicker;
    /**
     * Both layouts are 90 dp tall; the image card gets a 3 dp bottom margin so stacked covers are
     * separated, while plain rows rely on the split line.
     */
    private RelativeLayout.LayoutParams hasImageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(90));
    private RelativeLayout.LayoutParams nomalParams;

    public ChildHolder() {
      hasImageParams.setMargins(0, 0, 0, DensityUtil.dip2px(3));
      nomalParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(90));
    }

    @Override
    public int getChildViewRid() {
      return R.layout.item_page_list;
    }

    @Override
    public void initChildView(View convertView, boolean isLastChild) {
      mRlRoot = convertView.findViewById(R.id.rlRoot);
      mAvPageCover = (AsyncImageView) convertView.findViewById(R.id.avPageCover);
      mTvTitle = (QaTextView) convertView.findViewById(R.id.tvTitle);
      mTvInfo = (QaTextView) convertView.findViewById(R.id.tvInfo);
      mLine = convertView.findViewById(R.id.splitLineHead);
      mVClicker = convertView.findViewById(R.id.vClicker);
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
      });
      // The info shadow is constant, so it is set once when the view is created rather than on
      // each bind.
      mTvInfo.setShadowLayer(1, 1, 1, mTvInfo.getContext().getResources().getColor(R.color.black_trans30));
    }

    @Override
    public void invalidateChildView(boolean isLastChild) {
      final PageInfo info = SectionListAdapter.this.getItem(mGroupPos, mChildPos);
      String page_coverUrl = info.getPage_cover();
      // Every attribute changed in one branch is reset in the other, because recycled rows may
      // have been bound to the other style before.
      if (TextUtil.isEmpty(page_coverUrl)) {
        mRlRoot.setLayoutParams(nomalParams);
        mVClicker.setBackgroundResource(R.drawable.selector_page_bg_transparent);
        mTvTitle.setTextColor(mTvTitle.getContext().getResources().getColor(R.color.selector_black_to_white));
        mTvTitle.setShadowLayer(0, 0, 0, mTvTitle.getContext().getResources().getColor(android.R.color.transparent));
        mTvTitle.setMaxLines(1);
        mTvTitle.setText(info.getName());
        ViewUtil.showView(mLine);
        ViewUtil.hideView(mTvInfo);
        ViewUtil.goneImageView(mAvPageCover);
      } else {
        ViewUtil.showView(mAvPageCover);
        mVClicker.setBackgroundResource( R.drawable.selector_page_bg_black);
        mRlRoot.setLayoutParams(hasImageParams);
        mTvTitle.setTextColor(mTvTitle.getContext().getResources().getColor(android.R.color.white));
        mTvTitle.setShadowLayer(1, 1, 1, mTvTitle.getContext().getResources().getColor(R.color.black_trans30));
        mAvPageCover.setAsyncCacheImage(page_coverUrl, R.drawable.layer_bg_cover_def_90);
        // Splits the name on the full-width bar, e.g. "Title｜Subtitle" gives title "Title" and
        // info "Subtitle"; parts after the second are dropped, and a name without the bar fills
        // the title with the info hidden.
        String[] nameGroup = info.getName().split("｜");
        if (nameGroup.length > 1) {
          mTvTitle.setText(nameGroup[0].replace("｜","").trim());
          mTvInfo.setText(nameGroup[1].trim());
          ViewUtil.showView(mTvInfo);
        } else {
          mTvTitle.setText(info.getName());
          ViewUtil.hideView(mTvInfo);
        }
        ViewUtil.goneView(mLine);

      }

    }

  }
}

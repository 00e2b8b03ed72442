/*
 * Binds each PageInfo item to a row inflated from item_page_list. Each row's text style depends on
 * whether the page has a cover image. Priced pages show a purchased or pay-to-read badge based on
 * the adapter's PurchaseCheckBean. Rows switch height between normal page rows and advert rows.
 * Every ViewHolder reads the shared purchase info each time it rebinds. Each holder finds its
 * child views once in initConvertView, then refreshes them in invalidateConvertView for the item
 * at mPosition.
 */
package com.torbelio.android.qyerguide.adapter.page;

import android.view.View;
import android.widget.RelativeLayout;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckBean;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.math.BigDecimal;
import java.util.List;

public class PageListAdapter<T extends PageInfo> extends ExAdapter<T> {

	/**
	 * Purchase status shared by all rows. It may be null, in which case every priced page shows
	 * the pay-to-read badge.
	 */
	private PurchaseCheckBean mPurchaseInfo;
	
	public PageListAdapter(PurchaseCheckBean purchaseInfo) {
		this.mPurchaseInfo = purchaseInfo;
	}
	
	/**
	 * Only replaces the reference and does not refresh the list. A row picks up the new status the
	 * next time invalidateConvertView runs for it.
	 */
	public void setPurchaseInfo(PurchaseCheckBean pPurchaseInfo){
		this.mPurchaseInfo = pPurchaseInfo;
	}
	
	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}

	
	private class ViewHolder extends ExViewHolderBase {
		
		private View mRlRoot;
		private AsyncImageView	mAvPageCover;
		private QaTextView	mTvTitle;
		private QaTextView	mTvInfo;
		private View		mLine;
		private View		mVClicker;
		private QaTextView mTvHasPurchased;
		private QaTextView mTvPayToRead;
		/**
		 * Advert rows are 144dp high with 3dp top and bottom margins, set in the constructor,
		 * while normal rows use the 120dp nomalParams. Each holder owns its own LayoutParams, so
		 * changing the margins of titleParams touches only this row.
		 */
		private RelativeLayout.LayoutParams advertParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(144));
		private RelativeLayout.LayoutParams nomalParams;
		private RelativeLayout.LayoutParams titleParams;
		public ViewHolder() {
			advertParams.setMargins(0, DensityUtil.dip2px(3), 0, DensityUtil.dip2px(3));
			nomalParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(120));
			titleParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public int getConvertViewRid() {
			return R.layout.item_page_list;
		}

		@Override
		public void initConvertView(View convertView) {
			mRlRoot = convertView.findViewById(R.id.rlRoot);
			mAvPageCover = (AsyncImageView) convertView.findViewById(R.id.avPageCover);
			mTvTitle = (QaTextView) convertView.findViewById(R.id.tvTitle);
			mTvInfo = (QaTextView) convertView.findViewById(R.id.tvInfo);
			mLine = convertView.findViewById(R.id.splitLineHead);
			mVClicker = convertView.findViewById(R.id.vClicker);
			mTvHasPurchased = (QaTextView)convertView.findViewById(R.id.tvHasPayed);
			mTvPayToRead = (QaTextView)convertView.findViewById(R.id.tvPayToRead);
			// The whole row forwards clicks with mPosition read at click time, so a recycled view
			// reports the item it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, v);
				}
			});
			
		}

		@Override
		public void invalidateConvertView() {
			PageInfo pageInfo = (PageInfo) getItem(mPosition);
			final String page_coverUrl = pageInfo.getPage_cover();
			
			// Both badges are hidden first because the view may be recycled. The checks below show
			// at most one of them.
			ViewUtil.goneView(mTvHasPurchased);
			ViewUtil.goneView(mTvPayToRead);
			
			// Without a cover, the text is dark with no shadow on a transparent selector, and the
			// divider line shows. With a cover, the text is white with a 1px shadow over a dark
			// selector, the cover loads with a default drawable, and the line is gone.
			if (TextUtil.isEmpty(page_coverUrl)) {
				mVClicker.setBackgroundResource(R.drawable.selector_page_bg_transparent);
				mTvTitle.setTextColor(mTvTitle.getContext().getResources().getColor(R.color.selector_black_to_white));
				
				mTvInfo.setTextColor(mTvInfo.getContext().getResources().getColor(R.color.selector_black_to_white));
				mTvInfo.setShadowLayer(0, 0, 0, mTvInfo.getContext().getResources().getColor(R.color.selector_black_to_white));
				mTvTitle.setShadowLayer(0, 0, 0, mTvTitle.getContext().getResources().getColor(android.R.color.transparent));
				ViewUtil.hideView(mAvPageCover);
				ViewUtil.showView(mLine);
			} else {
				mVClicker.setBackgroundResource(R.drawable.selector_page_bg_black);
				mTvInfo.setShadowLayer(1, 1, 1, mTvInfo.getContext().getResources().getColor(R.color.black_trans30));
				mTvTitle.setTextColor(mTvTitle.getContext().getResources().getColor(android.R.color.white));
				mTvInfo.setTextColor(mTvInfo.getContext().getResources().getColor(R.color.white_trans90));
				mTvTitle.setShadowLayer(1, 1, 1, mTvTitle.getContext().getResources().getColor(R.color.black_trans30));
				ViewUtil.showView(mAvPageCover);
				mAvPageCover.setAsyncCacheImage(page_coverUrl, R.drawable.layer_bg_cover_def_90);
				ViewUtil.goneView(mLine);
			}
			
			// Only pages priced above zero get a badge. Free pages show neither badge.
			if(pageInfo.getDecimalPrice().compareTo(new BigDecimal(0)) > 0){
				
				if(mPurchaseInfo != null && CollectionUtil.size(mPurchaseInfo.getJn()) > 0){
					
					PurchaseCheckBean.JNBean jnBean = mPurchaseInfo.getJn().get(0);
					// Only the first JNBean is consulted, and its id string is compared with the
					// page's jn_id converted to a string. When they differ, no badge is shown.
					if(jnBean.getJn_id().equals(""+pageInfo.getJn_id())){
						
						if(jnBean.isJn_purchased()){
							ViewUtil.showView(mTvHasPurchased);// 全书已购买
							// Returning here skips the title and row-size code below for this
							// binding.
							return;
						} else {
							List<String> purchasedPageList =jnBean.getPages();
							// When nothing was bought, the page shows pay-to-read. Otherwise the
							// page id, converted to a string, is looked up in the purchased list.
							if(CollectionUtil.size(purchasedPageList) > 0){// 有单片已被购买, 判断当前片是否已被购买
								if(purchasedPageList.contains(""+pageInfo.getPage_id())){// 当前片已被购买
									ViewUtil.showView(mTvHasPurchased);
								}else{// 当前片未购买
									ViewUtil.showView(mTvPayToRead);
								}
								
							} else {// 无单片已被购买
								ViewUtil.showView(mTvPayToRead);
							}
						}
					}
					
				} else {
					ViewUtil.showView(mTvPayToRead);
				}
			}
			
			// An is_jnpage value of 1 lays out a normal 120dp page row. Any other value gives an
			// advert row with title and info hidden.
			if(pageInfo.getIs_jnpage() == 1){
				mRlRoot.setLayoutParams(nomalParams);
				ViewUtil.showView(mTvTitle);
				mTvTitle.setMaxLines(1);
				// The name is split at the fullwidth bar. For example, "Paris｜Overview" gives
				// title "Paris" and info "Overview" with a 67dp top margin. A name without the bar
				// becomes a single title at 73dp, and the info view is hidden.
				String[] nameGroup = pageInfo.getName().split("｜");
				if(nameGroup.length > 1){
					ViewUtil.showView(mTvInfo);
					mTvTitle.setText((nameGroup[0].replace("｜","")).trim());
					mTvInfo.setText(nameGroup[1].trim());
					
					titleParams.setMargins(DensityUtil.dip2px(20), DensityUtil.dip2px(67), DensityUtil.dip2px(20), 0);
					
					mTvTitle.setLayoutParams(titleParams);
				}else{
					mTvTitle.setText(pageInfo.getName());
					titleParams.setMargins(DensityUtil.dip2px(20), DensityUtil.dip2px(73), DensityUtil.dip2px(20), 0);
					mTvTitle.setLayoutParams(titleParams);
					ViewUtil.hideView(mTvInfo);
				}
			}else{
				// 广告视图
				mRlRoot.setLayoutParams(advertParams);
				ViewUtil.hideView(mTvTitle);
				ViewUtil.hideView(mTvInfo);
			}
		}
	}
}

/*
 * Supplies one pager fragment per PageDetail category, titled by the category name. createFragment
 * builds a GuideTagFragment when the detail has a display abstract and a PageListFragment
 * otherwise. It passes the whole data list, the selected detail, the JnInfo and the purchase info
 * held at creation time.
 */
package com.torbelio.android.qyerguide.adapter.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.rentalor.adapter.ExFragmentPagerAdapter;
import com.torbelio.android.qyerguide.activity.page.GuideTagFragment;
import com.torbelio.android.qyerguide.activity.page.PageListFragment;
import com.torbelio.android.qyerguide.bean.page.PageDetail;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckBean;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;

public class PageListFragmentPageAdapter extends ExFragmentPagerAdapter<PageDetail> {
	
	private JnInfo mJnInfo;
	
	private PurchaseCheckBean mPurchaseInfo;

	public PageListFragmentPageAdapter(FragmentActivity pActivity, JnInfo pJnInfo, PurchaseCheckBean pPurchaseInfo) {
		super(pActivity);
		this.mJnInfo = pJnInfo;
		this.mPurchaseInfo = pPurchaseInfo;
	}
	
	/**
	 * Only fragments created after this call receive the new purchase info. invalidateFragment is
	 * empty, so existing fragments are left unchanged.
	 */
	public void setPurchaseInfo(PurchaseCheckBean pPurchaseInfo){
		this.mPurchaseInfo = pPurchaseInfo;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return getDataItem(position).getCategory_name();
	}
	
	@Override
	protected Fragment createFragment(FragmentActivity activity, int position) {
		PageDetail pageDetail = getDataItem(position);
		return pageDetail.getDisplay_abstract() != null ? GuideTagFragment.newInstance(activity, getData(),
				pageDetail, mJnInfo, mPurchaseInfo) : PageListFragment.newInstance(activity, getData(),
				pageDetail, mJnInfo, false,mPurchaseInfo);
	}

	@Override
	protected void invalidateFragment(Fragment fragment, int position) {
	}
}

/*
 * Hosts a two-page vertical pager for one catalog: a cover page built from the catalog's abstract,
 * then a PageListFragment when the display type is "cover-list", otherwise a
 * GuideExpandTagFragment. initData reads the arguments written by newInstance and creates the
 * pager adapter; initContentView builds both pages and binds them to R.id.verticalListView. The
 * same catalog, page list, guide and purchase state are passed on unchanged to the pages.
 */
package com.torbelio.android.qyerguide.activity.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.rentalor.adapter.ExFragmentFixedPagerAdapter;
import com.rentalor.view.VerticalListView;
import com.torbelio.android.lib.activity.QyerFragment;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.PageDetail;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckBean;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;

import java.util.ArrayList;
import java.util.List;

public class GuideTagFragment extends QyerFragment{
	
	private List<PageInfo> mAllData;
	private List<PageDetail> mAllPage;
	private PageDetail mPageDetail;
	private List<PageInfo> mCurrentData;
	private JnInfo mJnInfo;
	private PurchaseCheckBean mPurchaseInfo;
	private int mCurrentPosition = -1;
	private ExFragmentFixedPagerAdapter mAdapter;
	private VerticalListView mVerticalListView;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setFragmentContentView(R.layout.view_vertical_listview);
	}

	@Override
	protected void initData() {
		mCurrentData = new ArrayList<PageInfo>();
		mPageDetail = getArguments().getParcelable("pageDetail");
		mAllPage = getArguments().getParcelableArrayList("allPage");
		mJnInfo = getArguments().getParcelable("jnInfo");
		mPurchaseInfo = getArguments().getParcelable("purchaseInfo");
		// The child fragment manager makes the pages child fragments, which GuideExpandTagFragment
		// relies on when it finds the pager through getParentFragment().
		mAdapter = new ExFragmentFixedPagerAdapter(getChildFragmentManager());
		mAdapter.setFragmentItemDestoryEnable(false);

	}

	@Override
	protected void initContentView() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		mVerticalListView = (VerticalListView) findViewById(R.id.verticalListView);
		fragments.add(GuideCoverFragment.newInstance(getActivity(), mPageDetail.getDisplay_abstract(), mJnInfo,
				mPurchaseInfo));
		// Only the exact string "cover-list" selects the list page; any other value, null
		// included, selects the expandable tag page.
		if ("cover-list".equals(mPageDetail.getDisplay_type())) {
			fragments.add(PageListFragment.newInstance(getActivity(), mAllPage, mPageDetail, mJnInfo, true,
					mPurchaseInfo));
		}else {
			fragments.add(
					GuideExpandTagFragment.newInstance(getActivity(), mAllPage, mPageDetail, mJnInfo, mPurchaseInfo));
		}
		mAdapter.setFragments(fragments);
		mVerticalListView.setAdapter(mAdapter);
	}

	/**
	 * These argument keys must match those read in initData.
	 */
	public static GuideTagFragment newInstance(FragmentActivity context, List<PageDetail> mAllPage,
			PageDetail pageDetail, JnInfo jninfo, PurchaseCheckBean purchaseInfo) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("pageDetail", pageDetail);
		bundle.putParcelable("jnInfo", jninfo);
		bundle.putParcelableArrayList("allPage", (ArrayList) mAllPage);
		bundle.putParcelable("purchaseInfo", purchaseInfo);
		return (GuideTagFragment) Fragment.instantiate(context, GuideTagFragment.class.getName(), bundle);
	}
}

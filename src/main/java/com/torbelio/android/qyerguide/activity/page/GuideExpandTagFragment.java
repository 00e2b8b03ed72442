/*
 * Shows one catalog's pages as an expandable list, folding consecutive pages whose names share the
 * text before a full-width "｜" into one row, and routes each tap to the reader, the pay dialog or
 * login. initData reads the arguments built by newInstance, builds mData through the recursive
 * getData, then hands it to GuideTagAdapter, which initContentView binds to the list created in
 * onActivityCreated. Purchase state arrives in the arguments and later through sticky EventBus
 * events, and isPayedPage consults it on each tap. Buying goes from the pay dialog through
 * createDeal, which creates an order and opens a web page with the returned parameters.
 */
package com.torbelio.android.qyerguide.activity.page;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentalor.adapter.OnItemChildViewClickListener;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.ObservableScrollViewCallbacks;
import com.rentalor.view.QaExpandableListView;
import com.rentalor.view.VerticalListView;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVFragment;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.activity.webview.CreateJnOrderWebActivity;
import com.torbelio.android.qyerguide.adapter.page.GuideTagAdapter;
import com.torbelio.android.qyerguide.bean.page.PageDetail;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckBean;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseOrderInfo;
import com.torbelio.android.qyerguide.httptask.PageHtpUtil;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.window.dialog.page.PagePayDialog;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pager listener so it can react when the parent's vertical pager changes page; the
 * listener is attached in onActivityCreated.
 */
public class GuideExpandTagFragment extends QaHttpFrameVFragment<PurchaseCheckBean> implements ViewPager.OnPageChangeListener {
	/**
	 * mData holds the grouped rows shown by the adapter; mAllData is the flat list of every
	 * readable page across all catalogs, rebuilt on each reader launch.
	 */
	private List<PageInfo> mData, mAllData;
	private List<PageDetail> mAllPage;
	private PageDetail mPageDetail;
	private GuideTagAdapter mAdapter;
	private PagePayDialog mPayDialog;
	/**
	 * Task id under which createDeal runs the order-creation request.
	 */
	private static final int HT_CREATE_DEAL = 2;
	private QaExpandableListView mExpandableListView;
	/**
	 * Raw page list of mPageDetail, the input that getData walks by index.
	 */
	private List<PageInfo> mCurrentData;
	private JnInfo mJnInfo;
	/**
	 * Latest purchase state: first taken from the arguments, then replaced by each EventBus
	 * update.
	 */
	private PurchaseCheckBean mPurchaseInfo;
	/**
	 * Index of the tapped page inside mAllData, or -1 when no entry matches.
	 */
	private int mCurrentPosition = -1;
	private int mLastGroupPosition = -1;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sticky registration also delivers a PurchaseCheckBean posted before this fragment
		// registered to onEventMainThread; it is unregistered in onDestroy.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mExpandableListView = ViewUtil.getExpandListView(getActivity(), R.id.elv);
		setFragmentContentView(mExpandableListView);
		// The list hands touch handling to the vertical pager of its parent GuideTagFragment.
		mExpandableListView.setTouchInterceptionViewGroup((ViewGroup) getParentFragment().getView().findViewById(R.id.verticalListView));
		((VerticalListView) getParentFragment().getView().findViewById(R.id.verticalListView)).setOnPageChangeListener(this);
		// Scroll callbacks are forwarded only when the host activity implements them; otherwise
		// none are set.
		if (getActivity() instanceof ObservableScrollViewCallbacks) {
			mExpandableListView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for each posted PurchaseCheckBean; it stores the bean
	 * for isPayedPage and, once the adapter exists, passes it on and redraws the rows.
	 */
	public void onEventMainThread(PurchaseCheckBean purchaseInfo) {
		mPurchaseInfo = purchaseInfo;
		if (null != mAdapter) {
			mAdapter.setPurchaseInfo(purchaseInfo);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		mCurrentData = new ArrayList<PageInfo>();
		mData = new ArrayList<PageInfo>();
		// These keys must match the ones written by newInstance.
		mPageDetail = getArguments().getParcelable("pageDetail");
		mAllPage = getArguments().getParcelableArrayList("allPage");
		mJnInfo = getArguments().getParcelable("jnInfo");
		mPurchaseInfo = getArguments().getParcelable("purchaseInfo");
		// The pagelist may be null or empty, in which case getData is skipped and mData, and so
		// the list, stays empty.
		mCurrentData = mPageDetail.getPagelist();
		if (mCurrentData != null && mCurrentData.size() != 0) {
			getData(mCurrentData.get(0), 0);
		}
		// Built after getData so the adapter receives the already grouped mData.
		mAdapter = new GuideTagAdapter(mPurchaseInfo);
		mAdapter.setData(mData);
		mAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
			
			@Override
			public void onChildViewClick(int groupPos, int childPos,View v) {
				// When offline, a child tap only shows a toast.
				if (DeviceUtil.isNetworkDisable()) {
					ToastUtil.showToast(R.string.toast_common_no_network);
				}else {
					PageInfo pageInfo = mAdapter.getChild(groupPos, childPos);
					if (pageInfo == null) {
						return ;
					}
					// compareTo is used because BigDecimal.equals also compares scale: 0.00 equals
					// 0 is false, but 0.00 compareTo 0 is 0, so any zero price counts as free.
					if(pageInfo.getDecimalPrice().compareTo(new BigDecimal(0)) == 0){
						startPageReader(pageInfo);
					}else {
						// A paid page opens only if isPayedPage finds it in the purchase state;
						// otherwise a logged-in user gets the pay dialog rebound to this page, and
						// anyone else is sent to login.
						if(isPayedPage(pageInfo.getJn_id(),pageInfo.getPage_id())){
							startPageReader(pageInfo);
						}else {
							if(QaApplication.getUserManager().isLogin()){
								invalidateDialog(mJnInfo, pageInfo);
								mPayDialog.show();
							}else {
								LoginActivity.startActivity(getActivity());
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void initContentView() {
		mExpandableListView.setBackgroundResource(R.color.white_normal);
		mExpandableListView.setAdapter(mAdapter);
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

					// Only a group with no children acts as a page itself, using the same routing
					// as a child tap; groups with children do nothing here.
					if (mAdapter.getChildrenCount(groupPosition) == 0) {
						if (DeviceUtil.isNetworkDisable()) {
							ToastUtil.showToast(R.string.toast_common_no_network);
						} else {
							PageInfo pageInfo = mAdapter.getGroup(groupPosition);
							if (pageInfo == null) {
								return false;
							}
							if (pageInfo.getDecimalPrice().compareTo(new BigDecimal(0)) == 0) {
								startPageReader(pageInfo);
							} else {
								if (isPayedPage(pageInfo.getJn_id(), pageInfo.getPage_id())) {
									startPageReader(pageInfo);
								} else {
									if (QaApplication.getUserManager().isLogin()) {
										invalidateDialog(mJnInfo, pageInfo);
										mPayDialog.show();
									} else {
										LoginActivity.startActivity(getActivity());
									}
								}
							}
						}
					} 
				
				// Returning false leaves the click unconsumed, so ExpandableListView still applies
				// its default expand or collapse.
				return false;
			}
		});
	}

	/**
	 * Opens the reader on info, passing a flat list of the guide's pages from every catalog and
	 * the start index of info in that list.
	 */
	public void startPageReader(PageInfo info) {
		if (mAllData == null) {
			mAllData = new ArrayList<PageInfo>();
		}
		// Cleared and reset on every call, because the list is rebuilt from mAllPage each time.
		mAllData.clear();
		mCurrentPosition = -1;
		for (PageDetail pageDetail : mAllPage) {
			// A catalog with children takes its pages from the children and ignores its own
			// pagelist. Otherwise its own pagelist is read when present.
			if (null != pageDetail.getChildren() && pageDetail.getChildren().size() > 0) {
				for (PageDetail childPage : pageDetail.getChildren()) {
					if (childPage.getPagelist() != null && childPage.getPagelist().size() > 0) {
						for (PageInfo pageInfo : childPage.getPagelist()) {
							if (null != mJnInfo) {
								// These setters change the PageInfo objects held in mAllPage,
								// stamping the guide name and id on each; only pages with
								// is_jnpage of 1 enter the reader list.
								pageInfo.setJn_name(mJnInfo.getNameCn());
								pageInfo.setJn_id(mJnInfo.getJnId());
							}
							// Pages of a child catalog are stamped with the parent catalog's id,
							// not the child's.
							pageInfo.setCatalogId(pageDetail.getId());
							if (pageInfo.getIs_jnpage() == 1) {
								mAllData.add(pageInfo);
							}
						}
					}
				}
			} else if (pageDetail.getPagelist() != null) {
				for (PageInfo pageInfo : pageDetail.getPagelist()) {
					if (null != mJnInfo) {
						pageInfo.setJn_name(mJnInfo.getNameCn());
						pageInfo.setJn_id(mJnInfo.getJnId());
					}
					pageInfo.setCatalogId(pageDetail.getId());
					if (pageInfo.getIs_jnpage() == 1) {
						mAllData.add(pageInfo);
					}
				}
			}
		}
		// A page matches by page id and by catalog id equal to this fragment's catalog, so the
		// same page id under another catalog is skipped: page 7 listed under catalogs 3 and 5,
		// opened from catalog 5, starts at the entry stamped 5.
		for(int i = 0; i < mAllData.size(); i++){
			PageInfo pageInfo = mAllData.get(i);
			if (pageInfo.getPage_id() == info.getPage_id() && pageInfo.getCatalogId() == mPageDetail.getId()) {
				if(mCurrentPosition == -1){
					mCurrentPosition = i;
				}
				break;
			}
		}
		PageReaderDetailActivity.startActivity(getActivity(), mAllData, info, info.getJn_name(), info.getJn_enname(), mJnInfo != null ? mJnInfo.getCover260390() : null, info.getJn_id(), mCurrentPosition, true);
	}

	/**
	 * 重组数据源
	 * @param pageInfo
	 */
	private void getData(PageInfo pageInfo,int position){

		// Walks mCurrentData from position to the end, recursing once per item and appending to
		// mData. For "Food｜A" the prefix is "Food"; consecutive items with the same prefix share
		// one row, whose getPageInfoList holds its members, the row's own page included. Trace
		// Food｜A, Food｜B, Hotel: A sees that B shares its prefix, gets the list [A] and is added;
		// B sees that Hotel has no prefix, finds A last in mData with prefix Food and makes its
		// list [A, B]; Hotel is added alone. A page whose is_jnpage is not 1 never starts a new
		// row.
		if (position < mCurrentData.size()) {
			String[] nameGroup = pageInfo.getName().split("｜");
			if (nameGroup.length > 1) {
				//获取下一个数据
				if (position + 1 >= mCurrentData.size()) {
					PageInfo tagInfo = mData.size() != 0 ? mData.get(mData.size() - 1) : null;
					if (tagInfo != null && tagInfo.getName().split("｜")[0].replace("｜", "").trim().equals(nameGroup[0].replace("|", "").trim())) {
						List<PageInfo> pageInfoList = tagInfo.getPageInfoList();
						// A row without a member list first gets one holding itself, so the
						// grouped row still lists its own page.
						if (pageInfoList == null) {
							pageInfoList = new ArrayList<>();
							pageInfoList.add(tagInfo);
						}
						pageInfoList.add(pageInfo);
						tagInfo.setPageInfoList(pageInfoList);
					}else if(pageInfo.getIs_jnpage() == 1){
						mData.add(pageInfo);
					}
				}else {
					// Otherwise the next item decides whether this item begins or continues a
					// group.
					PageInfo nextPageInfo = mCurrentData.get(position + 1);
					String[] nextNameGroup = nextPageInfo.getName().split("｜");
					if (nextNameGroup.length > 1) {

						// Same prefix as the next item: join the last row if it has this prefix,
						// else open a new row whose list starts with this item.
						if (nameGroup[0].replace("｜", "").trim().equals(nextNameGroup[0].replace("|", "").trim())) {
							if(mData.size()!=0){

								PageInfo tagInfo = mData.get(mData.size() - 1);
								List<PageInfo> tagInfoList = tagInfo.getPageInfoList();
								if (tagInfoList == null) {
									tagInfoList = new ArrayList<>();
								}
								if (tagInfo.getName().split("｜")[0].replace("｜", "").trim().equals(nameGroup[0].replace("|", "").trim())) {
									tagInfoList.add(pageInfo);
									tagInfo.setPageInfoList(tagInfoList);
								}else {
									List<PageInfo> pageInfoList = pageInfo.getPageInfoList();
						
									if (pageInfoList == null) {
										pageInfoList = new ArrayList<>();
									}
									pageInfoList.add(pageInfo);
									pageInfo.setPageInfoList(pageInfoList);
									
									if(pageInfo.getIs_jnpage() == 1){
										mData.add(pageInfo);
									}
								}
								
							}else {
								List<PageInfo> pageInfoList = pageInfo.getPageInfoList();
						
								if (pageInfoList == null) {
									pageInfoList = new ArrayList<>();
								}
								pageInfoList.add(pageInfo);
								pageInfo.setPageInfoList(pageInfoList);
							
								if(pageInfo.getIs_jnpage() == 1){
									mData.add(pageInfo);
								}
							}
							// 递归
							getData(nextPageInfo,position + 1);
						}else {
							
							// The next item has another prefix, so this item ends its group: it
							// joins the last row when the prefixes match, or stands as its own
							// row.
							if(mData.size()!=0){
								PageInfo tagInfo = mData.get(mData.size() - 1);
								List<PageInfo> pageInfoList = tagInfo.getPageInfoList();
						
								if (pageInfoList == null) {
									pageInfoList = new ArrayList<>();
									pageInfoList.add(tagInfo);
								}
								if (tagInfo.getName().split("｜")[0].replace("｜", "").trim().equals(nameGroup[0].replace("|", "").trim())) {
									pageInfoList.add(pageInfo);
									tagInfo.setPageInfoList(pageInfoList);
								}else if (pageInfo.getIs_jnpage() == 1) {
									mData.add(pageInfo);
								}
								
							}else {
								if (pageInfo.getIs_jnpage() == 1) {
									mData.add(pageInfo);
								}
							}
							//递归
							getData(mCurrentData.get(position + 1), position + 1);
						}
					}else {
						// The next item has no prefix, so the current group ends with this item.
						if(mData.size()!=0){

							PageInfo tagInfo = mData.get(mData.size() - 1);
							List<PageInfo> pageInfoList = tagInfo.getPageInfoList();
					
							if (pageInfoList == null) {
								pageInfoList = new ArrayList<>();
							}
							if (tagInfo.getName().split("｜")[0].replace("｜", "").trim().equals(nameGroup[0].replace("|", "").trim())) {
								pageInfoList.add(pageInfo);
								tagInfo.setPageInfoList(pageInfoList);
							}else if (pageInfo.getIs_jnpage() == 1) {
								mData.add(pageInfo);
							}
							
						}else {
							if (pageInfo.getIs_jnpage() == 1) {
								mData.add(pageInfo);
							}
						}
						//递归
						getData(mCurrentData.get(position + 1), position + 1);
					}
				}	
			}else {
				// An item without a prefix is always its own row, subject to is_jnpage.
				if(pageInfo.getIs_jnpage() ==1){

					mData.add(pageInfo);
				}
				// Recursion stops after the last index.
				if(position + 1 < mCurrentData.size()){
					//递归
					getData(mCurrentData.get(position + 1), position + 1);
				}
			}
		}
	}
	// 判断页面是否已购买
	private boolean isPayedPage(int jnId, int pageId) {
		// Single-page purchases are checked first, then only the first guide entry in getJn(); ids
		// are compared as decimal strings, so page 42 is looked up as "42". A matching guide
		// marked purchased covers every page, otherwise its own page list is searched. A null
		// purchase state means no page is paid.
		if (mPurchaseInfo != null) {
			if (CollectionUtil.size(mPurchaseInfo.getPage()) > 0) {
				if (mPurchaseInfo.getPage().contains("" + pageId)) {
					return true;
				}
			}
			if (CollectionUtil.size(mPurchaseInfo.getJn()) > 0) {
				PurchaseCheckBean.JNBean jn = mPurchaseInfo.getJn().get(0);
				if (jn.getJn_id().equals("" + jnId)) {
					if (jn.isJn_purchased()) {
						return true;
					} else {
						List<String> pages = jn.getPages();
						if (CollectionUtil.size(pages) > 0) {
							return pages.contains("" + pageId);
						}
					}
				}
			}
		}
		return false;
	}

	private PagePayDialog invalidateDialog(JnInfo jnInfo, PageInfo pageInfo) {
		// The dialog is created once with its buy listener; later calls only rebind it to the new
		// guide and page, so repeated taps reuse one instance.
		if (null == mPayDialog) {
			mPayDialog = new PagePayDialog(getActivity(), jnInfo, pageInfo);
			mPayDialog.setBuyBtnClickListner(new PagePayDialog.BuyBtnClickListener() {
				@Override
				public void onBuyBtnClick(PagePayDialog.JnPayInfo jnPayInfo, boolean isBuyJn) {
					mPayDialog.dismiss();
					// Login is checked again when Buy is pressed, not only before the dialog was
					// shown.
					if (QaApplication.getUserManager().isLogin()) {
						createDeal(jnPayInfo, isBuyJn);
					} else {
						LoginActivity.startActivity(getActivity());
					}
				}
			});
		} else {
			mPayDialog.invalidateView(jnInfo, pageInfo);
		}
		return mPayDialog;
	}

	private void createDeal(final PagePayDialog.JnPayInfo jnPayInfo, boolean isBuyJn) {
		if (DeviceUtil.isNetworkDisable()) {
			showToast(R.string.toast_common_no_network);
			return;
		}
		// Orders the whole guide when isBuyJn is true and a single page otherwise; both the guide
		// and page ids are sent as strings in either case.
		executeHttpTask(HT_CREATE_DEAL, PageHtpUtil.createPurchaseOrder(isBuyJn ? "jn" : "page",
				QaApplication.getUserManager().getUserId(), jnPayInfo.getJnId() + "", jnPayInfo.getPageId() + ""),
				new QyerJsonListener<PurchaseOrderInfo>(PurchaseOrderInfo.class) {

					@Override
					public void onTaskPre() {
						showLoading();
					}

					@Override
					public void onTaskResult(PurchaseOrderInfo result) {
						hideLoading();
						// On success the order URL is opened with its params turned into an
						// encoded key=value string, along with the guide and page ids.
						CreateJnOrderWebActivity.startActivity(getActivity(), result.getPurchaseorder().getUrl(),
								getPostKeyValues(result.getPurchaseorder().getParams()), jnPayInfo.getJnId() + "",
								jnPayInfo.getPageId() + "");
					}

					@Override
					public void onTaskFailed(int failedCode, String msg) {
						hideLoading();
						// Shows the server's message when there is one, else a fixed fallback
						// text.
						if (TextUtil.isNotEmpty(msg)) {
							showToast(msg);
						} else {
							showToast("创建订单失败");
						}
					}

					@Override
					public void onTaskAbort() {
						// Loading is hidden on every outcome, abort included.
						hideLoading();
					}
				});
	}

	/**
	 * Turns a JSON object string into key=value pairs joined by &, each value URL-encoded: {"a":"1
	 * 2","b":"x"} gives a=1%202&b=x, in the order keySet yields. Input that TextUtil.isEmpty
	 * accepts is returned unchanged.
	 */
	private String getPostKeyValues(String params) {
		if (!TextUtil.isEmpty(params)) {
			StringBuilder builder = new StringBuilder();
			JSONObject jsonObject = JSON.parseObject(params);
			for (String key : jsonObject.keySet()) {
				String value = jsonObject.getString(key);
				builder.append(key + "=" + Uri.encode(value) + "&");
			}
			if (builder.length() > 0) {
				// Drops the trailing & left by the loop; the length check covers an object with no
				// keys.
				builder.deleteCharAt(builder.length() - 1);
			}
			LogMgr.d("CreateOrder", "key value : " + builder.toString());
			return builder.toString();
		}
		return params;
	}

	/**
	 * Builds the argument Bundle under the keys initData reads; mAllPage must be an ArrayList, or
	 * the cast throws.
	 */
	public static GuideExpandTagFragment newInstance(FragmentActivity context, List<PageDetail> mAllPage,
			PageDetail pageDetail, JnInfo jninfo, PurchaseCheckBean purchaseInfo) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("pageDetail", pageDetail);
		bundle.putParcelable("jnInfo", jninfo);
		bundle.putParcelableArrayList("allPage", (ArrayList) mAllPage);
		bundle.putParcelable("purchaseInfo", purchaseInfo);
		return (GuideExpandTagFragment) Fragment.instantiate(context, GuideExpandTagFragment.class.getName(), bundle);
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		return null;
	}

	@Override
	protected boolean invalidateContent(PurchaseCheckBean result) {
		return false;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if(null != mExpandableListView){
			mExpandableListView.setFirst();			
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

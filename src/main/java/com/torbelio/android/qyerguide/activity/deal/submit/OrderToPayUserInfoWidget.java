/*
 * Shows a titled list of key/value rows for the user section of an order awaiting payment. The
 * constructors pass a split flag and an OrderToPayUserMsgModule to ExLayoutWidget, and
 * onCreateView reads them back as objects[0] and objects[1]. It hides the bottom split when asked
 * and hides the title when it is missing. It then fills the nested Adapter from the module's user
 * message list.
 */
package com.torbelio.android.qyerguide.activity.deal.submit;

import android.app.Activity;
import android.view.View;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.NoCacheListView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.OrderToPayUserMessageItem;
import com.torbelio.android.qyerguide.bean.deal.open.OrderToPayUserMsgModule;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示用户信息模块的Widget
 */
public class OrderToPayUserInfoWidget extends ExLayoutWidget {

	private Adapter					mAdapter;
	private OrderToPayUserMsgModule	mModule;
	/**
	 * Defaults to true, but onCreateView overwrites it from objects[0].
	 */
	private boolean					isShowSplit	= true;

	/**
	 * Passes no module, so the split stays visible, the title is hidden and the list is empty.
	 */
	public OrderToPayUserInfoWidget(Activity activity) {
		super(activity, true, null);
	}

	public OrderToPayUserInfoWidget(Activity activity, OrderToPayUserMsgModule module) {
		super(activity, true, module);
	}

	/**
	 * 
	 * @param activity
	 * @param isShowSplit
	 *            底部散列菜的显影
	 * @param module
	 *            模块数据
	 */
	public OrderToPayUserInfoWidget(Activity activity, boolean isShowSplit, OrderToPayUserMsgModule module) {
		super(activity, isShowSplit, module);
	}

	/**
	 * objects[0] must be a Boolean and objects[1] the module. A null module leaves the
	 * title hidden and the list empty.
	 */
	@Override
	protected View onCreateView(Activity activity, Object... objects) {
		isShowSplit = (Boolean) objects[0];
		mModule = (OrderToPayUserMsgModule) objects[1];

		View contentView = ViewUtil.inflateLayout(R.layout.widget_user_info_order2pay);

		QaTextView moduleTitle = (QaTextView) contentView.findViewById(R.id.tvModuleTitle);
		NoCacheListView listView = (NoCacheListView) contentView.findViewById(R.id.lv);

		View split = contentView.findViewById(R.id.vSplit);
		if (!isShowSplit) {
			ViewUtil.goneView(split);
		}
		if (mModule == null || TextUtil.isEmpty(mModule.getModuleTitle())) {
			ViewUtil.goneView(moduleTitle);
		} else {
			moduleTitle.setText(mModule.getModuleTitle());
		}

		// The adapter is attached even when there is no data, so the list always has one, though
		// it may be empty.
		mAdapter = new Adapter();
		listView.setAdapter(mAdapter);
		if (mModule != null && !CollectionUtil.isEmpty(mModule.getUserMsgList())) {
			mAdapter.setData(mModule.getUserMsgList());
			mAdapter.notifyDataSetChanged();
		}
		return contentView;
	}

	/**
	 * Builds a new list of three fixed rows on each call and does not touch the adapter.
	 */
	public List<OrderToPayUserMessageItem> getTestData() {
		ArrayList<OrderToPayUserMessageItem> list = new ArrayList<OrderToPayUserMessageItem>();
		list.add(new OrderToPayUserMessageItem("express", "姓名", "测试"));
		list.add(new OrderToPayUserMessageItem("express", "姓名2", "测试2"));
		list.add(new OrderToPayUserMessageItem("express", "姓名3", "测试3"));
		return list;
	}

	class Adapter extends ExAdapter<OrderToPayUserMessageItem> {

		@Override
		protected ExViewHolder getViewHolder(int position) {
			return new ViewHolder();
		}

		/**
		 * getConvertViewRid names the row layout, initConvertView looks up the two text views, and
		 * invalidateConvertView fills them for the row at mPosition.
		 */
		class ViewHolder extends ExViewHolderBase {

			QaTextView	tvKey;
			QaTextView	tvValue;

			@Override
			public int getConvertViewRid() {
				return R.layout.item_user_info_order2pay;
			}

			@Override
			public void initConvertView(View convertView) {
				tvKey = (QaTextView) convertView.findViewById(R.id.tvName);
				tvValue = (QaTextView) convertView.findViewById(R.id.tvValue);
			}

			@Override
			public void invalidateConvertView() {
				// The key text comes from getKey_cn and the value text from getValue of the same
				// item.
				tvKey.setText(getItem(mPosition).getKey_cn());
				tvValue.setText(getItem(mPosition).getValue());
			}
		}
	}
}

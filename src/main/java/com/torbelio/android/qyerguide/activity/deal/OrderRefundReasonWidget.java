/*
 * Single-choice list of fixed refund reasons that overlays the refund form. onCreateView builds
 * the list and wires two handlers. Picking a row records its position, repaints the rows, writes
 * that reason into the target text view and hides the widget. Tapping the area around the list
 * only hides it. ReasonAdapter draws each reason from the same array and highlights the row at the
 * selected position.
 */
package com.torbelio.android.qyerguide.activity.deal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.view.QaTextView;

/**
 * 退款原因的单选列表，盖在申请退款页上。选中一项后写入传入的文本框并隐藏自己，点列表外也隐藏。
 */
public class OrderRefundReasonWidget extends ExLayoutWidget {

	private static final String[] REASONS = {"行程有变，不能出行", "订错了，重新预订", "在别处找到更便宜的", "商家无法提供服务", "其他"};

	private QaTextView mTvUserSelected;
	private ReasonAdapter mAdapter;
	/**
	 * -1 表示还没有选择
	 */
	private int mSelectedPosition;

	public OrderRefundReasonWidget(Activity activity, QaTextView tvUserSelected) {
		super(activity, tvUserSelected);
		// Starts with no reason chosen, so no row is highlighted until the first tap.
		mSelectedPosition = -1;
	}

	@Override
	protected View onCreateView(Activity activity, Object... args) {
		// Reads the target view from the first extra argument, which the constructor passes on as
		// tvUserSelected.
		mTvUserSelected = (QaTextView) args[0];
		View view = ViewUtil.inflateLayout(R.layout.view_pop_refund_reason);
		ListView listView = (ListView) view.findViewById(R.id.lv);
		mAdapter = new ReasonAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes REASONS directly because the list has no header rows; for
				// example, tapping the third row (position 2) writes the third reason.
				mSelectedPosition = position;
				mAdapter.notifyDataSetChanged();
				mTvUserSelected.setText(REASONS[position]);
				// The widget is only hidden, not removed, so the chosen position stays in
				// mSelectedPosition.
				ViewUtil.goneView(getContentView());
			}
		});
		view.findViewById(R.id.flDiv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.goneView(getContentView());
			}
		});
		return view;
	}

	private class ReasonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return REASONS.length;
		}

		@Override
		public Object getItem(int position) {
			return REASONS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ViewUtil.inflateLayout(R.layout.item_refund_reason_list);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.tvReasonName);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.ivSelected);
			// 复用的行保留着上一个位置的状态，两种情况都要设置
			if (position == mSelectedPosition) {
				textView.setTextColor(getActivity().getResources().getColor(R.color.ql_green));
				imageView.setVisibility(View.VISIBLE);
			} else {
				textView.setTextColor(getActivity().getResources().getColor(R.color.ql_text_black_66));
				imageView.setVisibility(View.INVISIBLE);
			}
			textView.setText(REASONS[position]);
			return convertView;
		}
	}
}

/*
 * Dialog that lets the user pick one hourly slot from a list. The constructor inflates the layout,
 * fills 24 one-hour slots, sizes the list and attaches an inner adapter that reads the shared slot
 * list and the selected position. Callers attach an item click listener, mark the chosen row with
 * setSeletedPosition and read a row's label with getItemDisplayText; updateData swaps in another
 * list.
 */
package com.torbelio.android.qyerguide.window.dialog.deal;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.util.DeviceUtil;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.WifiGetTime;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class WifiTimeListDialog extends QaBaseDialog {

	public PopListAdapter contentListAdapter;
	private QaTextView tvUserSelected;
	private ListView contentListView;
	private LayoutInflater inflater;
	private View contentView;
	private int listType;
	/**
	 * Shared with the adapter, which reads it on every draw; it holds the 24 default slots until
	 * updateData replaces the reference.
	 */
	private List<WifiGetTime> CategoryTypes = new ArrayList<WifiGetTime>();
	/**
	 * Index of the row drawn in green with its check icon; -1 matches no row, so nothing is
	 * highlighted at first.
	 */
	private int seletedPosition = -1;
	private Context mContext;

	public WifiTimeListDialog(Activity context) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.dialog_wifi_time_list, null);
		setContentView(contentView);
		setCanceledOnTouchOutside(false);

		// Fills CategoryTypes before the adapter is attached, so the first draw already has all 24
		// rows.
		initIdentityList();
		contentListView = (ListView) contentView.findViewById(R.id.lv);
		// Fixes the list height at two thirds of the screen height using integer division; for
		// example, 1920 px gives 3840 / 3 = 1280 px.
		contentListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenHeight() * 2 / 3));
		contentListAdapter = new PopListAdapter();
		contentListView.setAdapter(contentListAdapter);
	}

	/**
	 * Refreshes the adapter so the previous row loses its highlight and the new one gains it.
	 */
	public void setSeletedPosition(int seletedPosition) {
		this.seletedPosition = seletedPosition;
		contentListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initContentView() {

	}

	public List<WifiGetTime> getCategoryTypes() {
		return CategoryTypes;
	}

	public void setType(int type) {
		this.listType = type;
	}

	public int getType() {
		return listType;
	}

	public void updateData(List<WifiGetTime> dataList) {
		updateTypeData(dataList);
	}

	/**
	 * Only swaps the reference and does not notify the adapter, so the shown rows change the next
	 * time the adapter redraws, for example after setSeletedPosition. A null list draws zero rows.
	 */
	private void updateTypeData(List<WifiGetTime> dateList) {
		this.CategoryTypes = dateList;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		contentListView.setOnItemClickListener(listener);
	}

	public String getItemDisplayText(int position) {
		// Returns the slot's date text; with the default list, position 9 gives "09:00 ~ 10:00".
		return contentListAdapter.getItemDisplay(position);
	}

	public static class ViewHolder {
		public ImageView imageView;
		public TextView textView;
	}

	class PopListAdapter extends BaseAdapter {

		public PopListAdapter() {

		}

		public int getCount() {
			// A null list counts as empty, so replacing the data with null draws no rows.
			return CategoryTypes == null ? 0 : CategoryTypes.size();
		}

		public Object getItem(int position) {
			return CategoryTypes.get(position);
		}

		public String getItemDisplay(int position) {
			return CategoryTypes.get(position).getDate();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_refund_reason_list, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.tvReasonName);
				holder.imageView = (ImageView) convertView.findViewById(R.id.ivSelected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both branches set the color and the visibility, so a recycled view never keeps the
			// previous row's selection look.
			if (position == seletedPosition) {
				holder.textView.setTextColor(QaApplication.getContext().getResources().getColor(R.color.ql_green));
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.textView.setTextColor(QaApplication.getContext().getResources().getColor(R.color.ql_text_black_66));
				holder.imageView.setVisibility(View.INVISIBLE);
			}
			holder.textView.setText(getItemDisplay(position));
			return convertView;
		}

	}

	private void initIdentityList() {
		// Each pass i from 0 to 23 sets id i and a label running from i:00 to the next hour; for
		// example, i = 23 gives id 23 and "23:00 ~ 24:00". The default case is never reached, and
		// beans are appended in order, so each list index equals its id.
		for (int i = 0; i < (24); i++) {
			WifiGetTime bean = new WifiGetTime();
			switch (i) {
			case 0:
				bean.setId(0);
				bean.setDate("00:00 ~ 01:00");
				break;
			case 1:
				bean.setId(1);
				bean.setDate("01:00 ~ 02:00");
				break;
			case 2:
				bean.setId(2);
				bean.setDate("02:00 ~ 03:00");
				break;
			case 3:
				bean.setId(3);
				bean.setDate("03:00 ~ 04:00");
				break;
			case 4:
				bean.setId(4);
				bean.setDate("04:00 ~ 05:00");
				break;
			case 5:
				bean.setId(5);
				bean.setDate("05:00 ~ 06:00");
				break;
			case 6:
				bean.setId(6);
				bean.setDate("06:00 ~ 07:00");
				break;
			case 7:
				bean.setId(7);
				bean.setDate("07:00 ~ 08:00");
				break;
			case 8:
				bean.setId(8);
				bean.setDate("08:00 ~ 09:00");
				break;
			case 9:
				bean.setId(9);
				bean.setDate("09:00 ~ 10:00");
				break;
			case 10:
				bean.setId(10);
				bean.setDate("10:00 ~ 11:00");
				break;
			case 11:
				bean.setId(11);
				bean.setDate("11:00 ~ 12:00");
				break;
			case 12:
				bean.setId(12);
				bean.setDate("12:00 ~ 13:00");
				break;
			case 13:
				bean.setId(13);
				bean.setDate("13:00 ~ 14:00");
				break;
			case 14:
				bean.setId(14);
				bean.setDate("14:00 ~ 15:00");
				break;
			case 15:
				bean.setId(15);
				bean.setDate("15:00 ~ 16:00");
				break;
			case 16:
				bean.setId(16);
				bean.setDate("16:00 ~ 17:00");
				break;
			case 17:
				bean.setId(17);
				bean.setDate("17:00 ~ 18:00");
				break;
			case 18:
				bean.setId(18);
				bean.setDate("18:00 ~ 19:00");
				break;
			case 19:
				bean.setId(19);
				bean.setDate("19:00 ~ 20:00");
				break;
			case 20:
				bean.setId(20);
				bean.setDate("20:00 ~ 21:00");
				break;
			case 21:
				bean.setId(21);
				bean.setDate("21:00 ~ 22:00");
				break;
			case 22:
				bean.setId(22);
				bean.setDate("22:00 ~ 23:00");
				break;
			case 23:
				bean.setId(23);
				bean.setDate("23:00 ~ 24:00");
				break;

			default:
				break;
			}
			CategoryTypes.add(bean);
		}
	}

}

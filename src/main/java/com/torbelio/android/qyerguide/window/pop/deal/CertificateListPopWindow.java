/*
 * A popup widget listing identity document types, with one row highlighted as selected. The
 * constructor inflates the layout, fills seven fixed entries and attaches an adapter that reads
 * the shared CategoryTypes list on each redraw. Callers choose a row through setSeletedPosition
 * and handle taps through setOnItemClickListener, which is installed on the inner ListView. A tap
 * on the flDiv area only hides the content view.
 */
package com.torbelio.android.qyerguide.window.pop.deal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.plugin.ExBaseWidget;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.IdentityType;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.util.ArrayList;
import java.util.List;

public class CertificateListPopWindow extends ExBaseWidget {

	/**
	 * The "other" id is 99, apart from the consecutive ids 1 to 6 used for the named types.
	 */
	public static final int IDENTITY_TYPE_OTHER = 99;

	private LayoutInflater inflater;
	private ListView contentListView;
	public PopListAdapter contentListAdapter;
	/**
	 * The adapter reads this list directly. getCategoryTypes returns the live list, not a copy.
	 */
	private List<IdentityType> CategoryTypes = new ArrayList<>();
	private View contentView;
	/**
	 * -1 matches no adapter position, so no row is highlighted until a position is set.
	 */
	private int seletedPosition = -1;
	public static final int TYPE_PASSPORT = 1;
	public static final int TYPE_SFZ = 2;
	public static final int TYPE_GAGXZ = 3;
	public static final int IDENTITY_TYPE_TWTXZ = 4;
	public static final int IDENTITY_TYPE_HXZ = 5;
	public static final int IDENTITY_TYPE_TBZ = 6;

	private QaTextView tvUserSelected;
	/**
	 * This is only stored and returned, and nothing in this widget reads it.
	 */
	private int listType;

	public CertificateListPopWindow(Activity context) {
		super(context);
		this.inflater = LayoutInflater.from(context);

		this.contentView = inflater.inflate(R.layout.view_pop_refund_reason, null);
		setContentView(contentView);

		initIdentityList();

		contentListView = (ListView) contentView.findViewById(R.id.lv);
		contentListAdapter = new PopListAdapter();
		contentListView.setAdapter(contentListAdapter);
		// Tapping this area makes the content invisible rather than dismissing the widget.
		contentView.findViewById(R.id.flDiv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContentView() != null && getContentView().getVisibility() == View.VISIBLE) {
					getContentView().setVisibility(View.INVISIBLE);
				}
			}
		});

	}
	
	public void setSeletedPosition(int seletedPosition) {
		this.seletedPosition = seletedPosition;
		// Redraws the rows so the highlight moves to the new position.
		contentListAdapter.notifyDataSetChanged();
	}
	
	public List<IdentityType> getCategoryTypes() {
		return CategoryTypes;
	}
	
	public void setType(int type) {
		this.listType = type;
	}

	public int getType() {
		return this.listType;
	}
	
	/**
	 * The reference is replaced but the adapter is not notified, so the rows change only on the
	 * next redraw, for example after setSeletedPosition.
	 */
	public void updateData(List<IdentityType> dataList) {
		updateTypeData(dataList);
	}
	
	private void updateTypeData(List<IdentityType> dateList) {
		this.CategoryTypes = dateList;
	}
	
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		contentListView.setOnItemClickListener(listener);
	}
	
	/**
	 * The position must be within the current list, because getItem indexes the list directly.
	 */
	public String getItemDisplayText(int position) {
		return contentListAdapter.getItemDisplay(position);
	}

	class PopListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows as empty here, but getItem would still throw if it were called.
			return CategoryTypes == null ? 0 : CategoryTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return CategoryTypes.get(position);
		}

		public String getItemDisplay(int position) {
			IdentityType type = (IdentityType) getItem(position);
			return type.getTypeName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the holder stored in their tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_refund_reason_list, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.tvReasonName);
				holder.imageView = (ImageView) convertView.findViewById(R.id.ivSelected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			// Both branches set colour and icon visibility, so a recycled row never keeps a stale
			// highlight.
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
		// The loop builds exactly seven entries, so position i maps to ids 1 to 6 for i=0 to 5 and
		// to 99 for i=6.
		for (int i = 0; i < 7; i++) {
			IdentityType bean = new IdentityType();
			switch (i) {
				case 0:
					bean.setId(TYPE_PASSPORT);
					bean.setTypeName("护照");
					break;
				case 1:
					bean.setId(TYPE_SFZ);
					bean.setTypeName("身份证");
					break;
				case 2:
					bean.setId(TYPE_GAGXZ);
					bean.setTypeName("港澳通行证");
					break;
				case 3:
					bean.setId(IDENTITY_TYPE_TWTXZ);
					bean.setTypeName("大陆居民往来台湾通行证");
					break;
				case 4:
					bean.setId(IDENTITY_TYPE_HXZ);
					bean.setTypeName("回乡证");
					break;
				case 5:
					bean.setId(IDENTITY_TYPE_TBZ);
					bean.setTypeName("台胞证");
					break;
				case 6:
					bean.setId(IDENTITY_TYPE_OTHER);
					bean.setTypeName("其他");
					break;
			}
			CategoryTypes.add(bean);
		}
	}

	/**
	 * Holds a row's text and check icon so getView can reuse them.
	 */
	public static class ViewHolder {
		public TextView textView;
		public ImageView imageView;
	}
}

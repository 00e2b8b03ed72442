/*
 * Binds TravellerBean contacts in a list where one contact can be picked, while contacts whose IDs
 * are in userIdList stay locked. initSelect must run after the data, userIdList and the optional
 * currentId are set; it fills isSelected and each bean's isClick and isLastSelect flags. A tap
 * calls setSelect, which toggles the row, locks or unlocks the other free rows, reports a new pick
 * through the item-click listener and calls notifyDataSetChanged. invalidateConvertView then draws
 * each row as picked, locked or selectable from those flags and lastClick.
 */
package com.torbelio.android.qyerguide.adapter.deal.submit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.TravellerBean;
import com.torbelio.android.qyerguide.utils.deal.IndentityTypeUtil;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 旅行者选择联系人adapter
 */
public class TravelzSelectOneAdapter extends ExAdapter<TravellerBean> {
	private ArrayList<String> userIdList;
	private String currentId;//已选择的联系人Id

	public void setUserIdList(ArrayList<String> userIdList) {
		this.userIdList = userIdList;
	}

	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}

	/**
	 * Keyed by position. invalidateConvertView and setSelect unbox these values, so initDate or
	 * initSelect must have filled every position before binding.
	 */
	public HashMap<Integer, Boolean> isSelected = new HashMap<>();

	public void initDate(int size) {
		for (int i = 0; i < size; i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new TravelHolder();
	}

	/**
	 * Position of the latest pick, or -1 until initSelect finds currentId or a row is tapped; it
	 * switches invalidateConvertView between its first-bind drawing and its after-click drawing.
	 */
	int lastClick = -1;

	public void initSelect() {
		// With no IDs in userIdList, every row is selectable and none is picked.
		if (CollectionUtil.isEmpty(userIdList)) {
			for (int i = 0; i < getData().size(); i++) {
				getItem(i).setIsClick(true);
				isSelected.put(i, false);
			}
		} else {
			for (int i = 0; i < getData().size(); i++) {
				// 编辑数据第一次进来
				if (TextUtil.isNotEmpty(currentId)) {
					// Editing: the row matching currentId starts picked and becomes lastClick.
					// Other IDs in userIdList are locked and flagged isLastSelect, and every
					// remaining row is locked too because a pick already exists. Example:
					// currentId "b", userIdList [a, b] and rows a, b, c give a locked, b picked, c
					// locked.
					if (currentId.equals(getItem(i).getId()) && userIdList.contains(getItem(i).getId())) {
						lastClick = i;
						getItem(i).setIsClick(true);
						isSelected.put(i, true);
					} else if (userIdList.contains(getItem(i).getId())) {
						getItem(i).setIsClick(false);
						getItem(i).setIsLastSelect(true);
						isSelected.put(i, false);
					} else {
						getItem(i).setIsClick(false);
						isSelected.put(i, false);
					}
				} else {// 新增数据第一次进来

					// Adding: rows in userIdList are locked and flagged isLastSelect; all others
					// are selectable, and none is picked.
					if (userIdList.contains(getItem(i).getId())) {
						getItem(i).setIsClick(false);
						getItem(i).setIsLastSelect(true);
						isSelected.put(i, false);
					} else {
						getItem(i).setIsClick(true);
						getItem(i).setIsLastSelect(false);
						isSelected.put(i, false);
					}
				}
			}
		}
	}

	private void setSelect(int mPosition, CheckBox delete_icon) {
		lastClick = mPosition;
		// Un-picking: rows that are neither picked nor flagged isLastSelect become selectable
		// again. The tapped row is still marked picked during the loop, so the loop skips it.
		if (isSelected.get(mPosition)) {
			LogMgr.d("ddd");
			// The loop treats isSelected keys 0 to size-1 as data positions.
			for (int i = 0; i < isSelected.size(); i++) {
				if (isSelected.get(i) || getItem(i).isLastSelect()) {
					continue;
				} else {
					getItem(i).setIsClick(true);
				}
			}
			isSelected.put(mPosition, false);
			delete_icon.setChecked(false);
		} else {
			LogMgr.d("add");
			// Picking: the same free rows are locked so they can no longer be tapped, and the
			// listener receives the position with the checkbox as its view.
			for (int i = 0; i < isSelected.size(); i++) {
				if (isSelected.get(i) || getItem(i).isLastSelect()) {
					continue;
				} else {
					getItem(i).setIsClick(false);
				}
			}
			isSelected.put(mPosition, true);
			delete_icon.setChecked(true);
			callbackOnItemViewClickListener(mPosition, delete_icon);
		}
		// Every row must be rebound because a pick changes the isClick state of other rows.
		notifyDataSetChanged();
	}

	class TravelHolder extends ExViewHolderBase {
		private QaTextView name, modefy_icon, identity_num;
		private CheckBox delete_icon;
		private LinearLayout lLconcact;

		@Override
		public void invalidateConvertView() {
			name.setText(getItem(mPosition).getFirstname() + getItem(mPosition).getLastname() + " " + getItem(mPosition).getFirstname_en() + "/"
				+ getItem(mPosition).getLastname_en());
			String num = getItem(mPosition).getIdentity_num();
			if (num != null && num.length()>1) { // 去除空值
				final String star=IndentityTypeUtil.getStarNum(num.length()-1);
				num=num.substring(0, 1)+star+num.substring(num.length()-1, num.length());
			}
			identity_num.setText(IndentityTypeUtil.getIdentityType(getItem(mPosition).getIdentity_type()) + "  " + num);

			// After a tap or an edit-mode init, the last picked row is drawn checked and tappable;
			// every other row falls back to its isClick flag.
			if (lastClick >= 0) {
				if (isSelected.get(mPosition) && lastClick == mPosition) {
					name.setTextColor(name.getResources().getColor(R.color.ql_gray_trans_80));
					identity_num.setTextColor(identity_num.getResources().getColor(R.color.ql_gray_trans_80));
					// Listeners are set on every bind because locked rows clear them, and a
					// recycled view may move from a locked row to a tappable one; each listener
					// reads mPosition at click time.
					lLconcact.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setSelect(mPosition, delete_icon);
						}
					});
					delete_icon.setClickable(true);
					modefy_icon.setVisibility(View.VISIBLE);
					delete_icon.setChecked(true);
					delete_icon.setVisibility(View.VISIBLE);
					delete_icon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setSelect(mPosition, delete_icon);
						}
					});
					
				} else {
					LogMgr.d(mPosition + ",===" + getItem(mPosition).isClick());
					delete_icon.setChecked(isSelected.get(mPosition));
					if (!getItem(mPosition).isClick()) {
						name.setTextColor(name.getResources().getColor(R.color.ql_gray_trans_20));
						identity_num.setTextColor(identity_num.getResources().getColor(R.color.ql_gray_trans_20));
						// Locked rows fade their text, hide and disable the checkbox, and drop the
						// row listener, so tapping the row does nothing.
						lLconcact.setOnClickListener(null);
						delete_icon.setVisibility(View.INVISIBLE);
						delete_icon.setClickable(false);
						delete_icon.setOnTouchListener(null);
						modefy_icon.setVisibility(View.GONE);
					} else if (getItem(mPosition).isClick()) {
						name.setTextColor(name.getResources().getColor(R.color.ql_gray_trans_80));
						identity_num.setTextColor(identity_num.getResources().getColor(R.color.ql_gray_trans_80));
						lLconcact.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setSelect(mPosition, delete_icon);
							}
						});
						delete_icon.setVisibility(View.VISIBLE);
						modefy_icon.setVisibility(View.VISIBLE);
						delete_icon.setClickable(true);
						delete_icon.setChecked(false);
						delete_icon.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								setSelect(mPosition, delete_icon);
							}
						});
					}
				}
			} else {
				LogMgr.d("init add");
				// Before any tap, the checkbox mirrors isSelected directly.
				delete_icon.setChecked(isSelected.get(mPosition));
				if (!getItem(mPosition).isClick()) {
					name.setTextColor(name.getResources().getColor(R.color.ql_gray_trans_20));
					identity_num.setTextColor(identity_num.getResources().getColor(R.color.ql_gray_trans_20));
					lLconcact.setOnClickListener(null);
					delete_icon.setVisibility(View.INVISIBLE);
					delete_icon.setClickable(false);
					delete_icon.setOnTouchListener(null);
					modefy_icon.setVisibility(View.GONE);
				} else {
					name.setTextColor(name.getResources().getColor(R.color.ql_gray_trans_80));
					identity_num.setTextColor(identity_num.getResources().getColor(R.color.ql_gray_trans_80));
					lLconcact.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setSelect(mPosition, delete_icon);
						}
					});
					modefy_icon.setVisibility(View.VISIBLE);
					delete_icon.setVisibility(View.VISIBLE);
					delete_icon.setClickable(true);
					
					delete_icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setSelect(mPosition, delete_icon);
						}

					});
				}
			}

		}

		@Override
		public int getConvertViewRid() {
			return R.layout.item_contact;
		}

		@Override
		public void initConvertView(View convertView) {
			delete_icon = (CheckBox) convertView.findViewById(R.id.delete_icon);
			modefy_icon = (QaTextView) convertView.findViewById(R.id.modefy_icon);
			name = (QaTextView) convertView.findViewById(R.id.contact_name);
			lLconcact = (LinearLayout) convertView.findViewById(R.id.lLconcact);
			identity_num = (QaTextView) convertView.findViewById(R.id.identity_num);

			// The edit icon reports its own view, which lets the listener tell it apart from a
			// checkbox pick.
			modefy_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition , v);
				}
			});
		}

	}

}

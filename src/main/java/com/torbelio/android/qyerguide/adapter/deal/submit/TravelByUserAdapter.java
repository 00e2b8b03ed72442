/*
 * Binds TravellerBean contacts in a multi-select list whose checkboxes mirror a list of selected
 * IDs supplied from outside. Each bind compares the row's ID with userIdList and updates two
 * pieces of per-position state: isSelected (position to checked flag) and isCount (checked
 * positions). It then shows the name and a masked identity number. Taps on the row or its checkbox
 * only force the box checked and forward the position to the item-click listener; the checked
 * state on the next bind comes from userIdList.
 */
package com.torbelio.android.qyerguide.adapter.deal.submit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.TravellerBean;
import com.torbelio.android.qyerguide.utils.deal.IndentityTypeUtil;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 旅行者选择联系人adapter
 */
public class TravelByUserAdapter extends ExAdapter<TravellerBean> {
	/**
	 * The caller's list reference is stored, not copied, so changes the caller makes to it show up
	 * on the next bind.
	 */
	private ArrayList<String> userIdList;
	
	public void setUserIdList(ArrayList<String> userIdList) {
		this.userIdList = userIdList;
	}
	
	/**
	 * Keyed by list position; initDate seeds positions 0 to size-1 with false.
	 */
	public HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	/**
	 * Positions currently checked, kept free of duplicates by the contains checks in
	 * invalidateConvertView.
	 */
	public List<Integer> isCount=new ArrayList<Integer>();
	
	
	public List<Integer> getIsCount() {
		return isCount;
	}

	public void initDate(int size) {
		for (int i = 0; i < size; i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new TravelHolder();
	}
	
	class TravelHolder extends ExViewHolderBase {
		private QaTextView name, modefy_icon, identity_num;
		private CheckBox delete_icon;
		private LinearLayout lLconcact;

		@Override
		public void invalidateConvertView() {
			// Check state is synced from userIdList; an empty list leaves the row unchecked.
			if(!CollectionUtil.isEmpty(userIdList)){
				if (userIdList.contains(getItem(mPosition).getId())) {
					if(!isCount.contains(new Integer(mPosition))){
						isCount.add(new Integer(mPosition));
					}
					isSelected.put(mPosition, true);
					delete_icon.setChecked(isSelected.get(mPosition));
				}else {
					if(isCount.contains(new Integer(mPosition))){
						// Wrapping the position in an Integer makes remove pick remove(Object), so
						// it deletes that value rather than the element at that index.
						isCount.remove(new Integer(mPosition));
					}
					isSelected.put(mPosition, false);
					delete_icon.setChecked(isSelected.get(mPosition));
				}
			} else {
				delete_icon.setChecked(false);
			}
			name.setText(getItem(mPosition).getFirstname() + getItem(mPosition).getLastname() + " " + getItem(mPosition).getFirstname_en() + "/"
					+ getItem(mPosition).getLastname_en());
			String num = getItem(mPosition).getIdentity_num();
			// Masking keeps the first and last character and puts
			// IndentityTypeUtil.getStarNum(length - 1) between them; "A1234567B" becomes "A", then
			// that string, then "B". Numbers that are null or one character long are shown
			// unchanged.
			if (num != null && num.length()>1) { // 去除空值
				final String star = IndentityTypeUtil.getStarNum(num.length()-1);
				num = num.substring(0, 1) + star + num.substring(num.length()-1, num.length());
			}
			identity_num.setText(IndentityTypeUtil.getIdentityType(getItem(mPosition).getIdentity_type()) + "  " + num);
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

			// 设置选择模式监听事件
			modefy_icon.setVisibility(View.GONE);
			delete_icon.setVisibility(View.VISIBLE);
			lLconcact.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checking the box here is only visual; the next bind resets it from
					// userIdList.
					delete_icon.setChecked(true);
					callbackOnItemViewClickListener(mPosition, v);
				}
			});
			delete_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delete_icon.setChecked(true);
					callbackOnItemViewClickListener(mPosition, v);
				}
			});
			modefy_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, v);
				}
			});
		}

	}

	private void setSelect(int mPosition, CheckBox delete_icon) {
		if (isCount.contains(new Integer(mPosition))) {
			isCount.remove(new Integer(mPosition));
		} else {
			isCount.add(new Integer(mPosition));
		}
		if (isSelected.get(mPosition)) {
			userIdList.remove(getItem(mPosition).getId());
			isSelected.put(mPosition, false);
		} else {
			userIdList.add(getItem(mPosition).getId());
			isSelected.put(mPosition, true);
		}
		delete_icon.setChecked(isSelected.get(mPosition));
	}
}

/*
 * Lists plain strings for a selection dialog and marks the row whose text equals the selected
 * string passed to the constructor. Each bind first hides the mark and shows it again only on a
 * match, so recycled rows do not keep a stale mark. The divider under a row is hidden on the last
 * row only.
 */
package com.torbelio.android.qyerguide.adapter.deal.submit;

import android.view.View;
import android.widget.ImageView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.util.List;

public class SelectTypeDialogAdapter extends ExAdapter<String> {

	private String mselectedItem;

	public SelectTypeDialogAdapter(List<String> list,String selected) {
		super(list);
		mselectedItem=selected;
	}

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new MyHolder();
	}

	private class MyHolder extends ExViewHolderBase {
		private QaTextView mType;
		private ImageView mSelectedImage;
		private View mBottomLine;

		@Override
		public int getConvertViewRid() {
			return R.layout.dialog_select_type;
		}

		@Override
		public void invalidateConvertView() {
			ViewUtil.goneView(mSelectedImage);
			String type=getData().get(mPosition);

			mType.setText(type);
			// When TextUtil.isEmpty reports the selection empty, no row is marked; if several
			// strings are equal to it, each of them is marked.
			if(!TextUtil.isEmpty(mselectedItem)){
				if(getData().get(mPosition).equals(mselectedItem)){
					ViewUtil.showView(mSelectedImage);
				}
			}

			if(mPosition==getCount()-1){
				ViewUtil.goneView(mBottomLine);
			}else{
				ViewUtil.showView(mBottomLine);
			}

		}

		@Override
		public void initConvertView(View convertView) {
			mType = (QaTextView) convertView.findViewById(R.id.tvDialog);
			mSelectedImage = (ImageView) convertView.findViewById(R.id.vEmptyBottom);
			mBottomLine =  convertView.findViewById(R.id.vBottomLine);
		}

	}

}

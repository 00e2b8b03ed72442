/*
 * Dialog listing ways to place an order, either phone numbers or web links. setData stores the
 * mode and an optional code, and builds display rows by pairing two string lists. show then sets
 * the title, shows the code row only when a code exists, hands the rows to the adapter and
 * displays the dialog. Tapping a row closes the dialog and either starts a call or opens the link.
 */
package com.torbelio.android.qyerguide.window.dialog.deal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.DealOrderDialogDisplayInfo;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;
import com.torbelio.android.qyerguide.utils.deal.QlTextUtil;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class DealDetailOrderListDialog extends QaBaseDialog {

	private ImageView titleImage;
	private ImageView closeImage;
	private TextView titleTxt;

	private LinearLayout codeLayout;
	private TextView codeTxt;
	
	private ListView orderListView;
	private DealOrderAdapter mAdapter;

	/*data*/
	private List<DealOrderDialogDisplayInfo> listData;
	private boolean isPhone;
	private String code;

	/**
	 * Kept for the row actions: starting a call, and the cast to Activity when opening a link, so
	 * link rows need the dialog built from an Activity context.
	 */
	private Context mContext;

	public DealDetailOrderListDialog(Context context) {
		super(context);
		mContext = context;
		setContentView(R.layout.dialog_deal_order);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void initContentView() {
		titleImage = (ImageView) findViewById(R.id.title_image);
		closeImage = (ImageView) findViewById(R.id.close_image);
		titleTxt = (TextView) findViewById(R.id.deal_order_title_txt);

		codeLayout = (LinearLayout) findViewById(R.id.deal_order_code);
		codeTxt = (TextView) findViewById(R.id.deal_order_code_txt);
		codeLayout.setVisibility(View.GONE);

		orderListView = (ListView) findViewById(R.id.deal_order_list);

		closeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContext != null) {
					dismiss();
				}
			}
		});
		
		mAdapter = new DealOrderAdapter();
		orderListView.setAdapter(mAdapter);
	}

	/**
	 * Only stores values and draws nothing, so it has to be called before show for the title, code
	 * and rows to appear.
	 */
	public void setData(boolean isPhone, String code, List<String> infoList, List<String> txtList) {
		this.isPhone = isPhone;
		this.code = code;
		listData = getDisplayInfoList(infoList, txtList);
	}
	
	/**
	 * Row i takes its label from txtList and its value from infoList, so txtList needs at least as
	 * many entries as infoList; for example infoList [a, b] with txtList [x, y] gives rows (x, a)
	 * and (y, b). An empty infoList yields null rather than an empty list.
	 */
	private List<DealOrderDialogDisplayInfo> getDisplayInfoList(List<String> infoList, List<String> txtList) {
		List<DealOrderDialogDisplayInfo> listData = new ArrayList<DealOrderDialogDisplayInfo>();
		if (CollectionUtil.isEmpty(infoList)) {
			listData = null;
		} else {
			for (int i = 0; i < infoList.size(); i++) {
				listData.add(new DealOrderDialogDisplayInfo(txtList.get(i), infoList.get(i)));
			}
		}
		return listData;
	}

	@Override
	public void show() {
		if (isPhone) {
			titleImage.setImageResource(R.drawable.ic_detail_call);
			titleTxt.setText("请拨打以下电话进行预订");
		} else {
			titleImage.setImageResource(R.drawable.ic_detail_online);
			titleTxt.setText(R.string.deal_detail_order_online);
		}
		
		if (!TextUtil.isEmpty(code)) {
			codeLayout.setVisibility(View.VISIBLE);
			codeTxt.setText(code);
		} else {
			codeLayout.setVisibility(View.GONE);
		}
		
		// Rows are set again on every show, so calling setData and then showing again refreshes
		// the list.
		mAdapter.setData(listData);
		mAdapter.notifyDataSetChanged();
		super.show();
	}
	
	class DealOrderItem implements ExViewHolder {
		private TextView txt;
		@Override
		public int getConvertViewRid() {
			return R.layout.item_deal_detail_order_dialog;
		}

		@Override
		public void initConvertView(View convertView) {
			txt = (TextView) convertView.findViewById(R.id.item_deal_order_txt);
		}

		@Override
		public void invalidateConvertView(int position) {
			// A null item clears the text and the listener, so a recycled row keeps no stale
			// action.
			final DealOrderDialogDisplayInfo minfo = mAdapter.getItem(position);
			if (minfo == null) {
				txt.setText("");
				txt.setOnClickListener(null);
			} else {
				txt.setText(minfo.getDisplayName());
				txt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DealDetailOrderListDialog.this.dismiss();
						if (isPhone) {
							QlTextUtil.takeCall(mContext, minfo.getInfo());
						} else {
							// Only values starting with http are opened; anything else shows a
							// toast, after the dialog has already been closed.
							if (minfo.getInfo().startsWith("http")) {
								ActivityUrlUtil.startActivityByHttpUrl((Activity) mContext, minfo.getInfo());
							} else {
								ToastUtil.showToast("url is wrong !");
							}
						}
					}
				});
			}
		}

	}

	class DealOrderAdapter extends ExAdapter<DealOrderDialogDisplayInfo> {

		@Override
		protected DealOrderItem getViewHolder(int position) {
			return new DealOrderItem();
		}

	}

}

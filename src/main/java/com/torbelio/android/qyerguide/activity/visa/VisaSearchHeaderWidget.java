/*
 * Header view for the visa search. It inflates the layout, binds the departure, destination and
 * confirm text views with ButterKnife, and forwards clicks on any of them to the widget's
 * listener. Its setters update the shown place names and the confirm state.
 */
package com.torbelio.android.qyerguide.activity.visa;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;

public class VisaSearchHeaderWidget extends ExLayoutWidget {

	@BindView(R.id.tvDeparture)
	TextView			tvDeparture;
	@BindView(R.id.tvDest)
	TextView			tvDest;
	@BindView(R.id.tvConfirm)
	TextView			tvConfirm;

	public VisaSearchHeaderWidget(Activity activity) {
		super(activity);
	}

	@Override
	protected View onCreateView(Activity activity, Object... params) {
		View view = activity.getLayoutInflater().inflate(R.layout.view_visa_search_header, null);
		// Binding must come before any use of the bound views, such as the confirm view below.
		ButterKnife.bind(this, view);

		// Confirm starts unselected until both places are chosen.
		tvConfirm.setSelected(false);

		return view;
	}

	@OnClick({R.id.tvDeparture, R.id.tvDest, R.id.tvConfirm})
	public void onDepartureBtnClick(View view) {
		// One handler serves all three views; the listener tells them apart by view id.
		callbackWidgetViewClickListener(view);
	}


	public void setDepartureText(String departure) {
		tvDeparture.setText(departure);
	}

	public void setDestText(String dest) {
		// Null or empty text shows the prompt in a muted colour; a real name uses the visa text
		// colour.
		if (TextUtil.isEmpty(dest)) {
			tvDest.setText("请选择目的地");
			tvDest.setTextColor(getActivity().getResources().getColor(R.color.black_trans40));
		} else {
			tvDest.setTextColor(getActivity().getResources().getColor(R.color.visa_text_color));
			tvDest.setText(dest);
		}
	}

	public void setConfirmClickable(boolean enable) {
		// Only the selected state changes, which alters the look but still lets clicks through.
		tvConfirm.setSelected(enable);
	}
}

/*
 * Binds a user's UserPlan entries to rows with a cover image, an item count and a title, and
 * passes row taps on with the row position. The cover height is computed once, when the adapter is
 * built. It is applied to every row's cover view together with rounded top corners.
 */
package com.torbelio.android.qyerguide.adapter.user;

import android.view.View;
import android.widget.RelativeLayout;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.user.UserPlan;
import com.torbelio.android.qyerguide.view.QaTextView;

public class UserDetailAdapter extends ExAdapter<UserPlan> {

	private float mCoverHeight;

	public UserDetailAdapter() {
		// The cover height is the screen width less 60 dp, divided by 3.5. On a 1080 px screen
		// where dip2px(60) gives 180, that is 900 / 3.5 ≈ 257 px after the int cast in
		// initConvertView.
		mCoverHeight = (float) ((DeviceUtil.getScreenWidth() - DensityUtil.dip2px(60)) / 3.5);
	}

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder extends ExViewHolderBase {
		private SimpleDraweeView mSdvCover;
		private QaTextView mQtvtodoCount;
		private QaTextView mQtvPoiName;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_user_detail;
		}

		@Override
		public void initConvertView(View convertView) {
			mSdvCover = (SimpleDraweeView) convertView.findViewById(R.id.sdvCover);
			mQtvtodoCount = (QaTextView) convertView.findViewById(R.id.qtvtodoCount);
			mQtvPoiName = (QaTextView) convertView.findViewById(R.id.qtvPoiName);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (int) mCoverHeight);
			RoundingParams roundingParams = new RoundingParams();

			// Fresco takes the radii in top-left, top-right, bottom-right, bottom-left order, so
			// only the two top corners are rounded, by 5 dp each.
			roundingParams.setCornersRadii(DensityUtil.dip2px(5), DensityUtil.dip2px(5), 0, 0);
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(convertView.getContext()
					.getResources());
			GenericDraweeHierarchy hierarchy = builder.build();
			hierarchy.setRoundingParams(roundingParams);
			mSdvCover.setHierarchy(hierarchy);
			mSdvCover.setLayoutParams(params);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, v);
				}
			});
		}

		@Override
		public void invalidateConvertView() {
			UserPlan userPlan = getItem(mPosition);
			if (userPlan != null) {
				// getTodo_cover() must return a cover for each plan, because its w800 URL is read
				// without a null check. The item total is turned into text by string
				// concatenation.
				mSdvCover.setImageURI(userPlan.getTodo_cover().getW800());
				mQtvtodoCount.setText(userPlan.getItem_total() + "");
				mQtvPoiName.setText(userPlan.getTitle());
			}
		}

	}
}

/*
 * Shows each guide as a large cover card with Chinese and English names. Whole-book paid guides
 * also get either a pay-to-read label or an already-paid label. The cover size is computed once
 * per adapter from the screen width and applied in initConvertView. Each bind hides both labels,
 * then shows at most one, chosen by purchase type, login state and GuidePurchaseManager's record
 * for the current user and guide id. Row clicks go to the item-click callback with the row
 * position.
 */
package com.torbelio.android.qyerguide.adapter.guide;

import android.view.View;
import android.widget.RelativeLayout;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.manager.GuidePurchaseManager;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.QaTextView;

public class GuideCoverAdapter extends ExAdapter<JnInfoJson> implements QaDimenConstant {

    /**
     * The cover width is the screen width minus 30dp in pixels. For example, a 1080px screen at
     * density 3 gives 1080 − 90 = 990px.
     */
    private int mJnCoverWidth  = DeviceUtil.getScreenWidth() - DensityUtil.dip2px(30);
    /**
     * The height keeps a 3:2 ratio, so 990 / 1.5 = 660px. This field must stay after the width
     * field because initializers run in order, and reading the width earlier would give 0.
     */
    private int mJnCoverHeight = (int) (mJnCoverWidth / 1.5);

    @Override
    protected ExViewHolder getViewHolder(int holderType) {
        return new ViewHolder();
    }

    private class ViewHolder extends ExViewHolderBase {

        private AsyncImageView mAivCover;
        private QaTextView     mTvNameCn;
        private QaTextView     mTvNameEn;
        private QaTextView     mTvPay;
        private QaTextView     mTvHasPayed;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_guide_cover;
        }

        @Override
        public void initConvertView(View convertView) {
            mAivCover = (AsyncImageView) convertView.findViewById(R.id.aivCover);
            mTvNameCn = (QaTextView) convertView.findViewById(R.id.tvNameCn);
            mTvNameEn = (QaTextView) convertView.findViewById(R.id.tvNameEn);
            mTvPay = (QaTextView) convertView.findViewById(R.id.tvPayToRead);
            mTvHasPayed = (QaTextView) convertView.findViewById(R.id.tvHasPayed);
            // New fixed layout params force every cover to the computed size, whatever the layout
            // file says.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mJnCoverWidth, mJnCoverHeight);
            mAivCover.setLayoutParams(lp);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackOnItemViewClickListener(mPosition, v);
                }
            });
        }

        @Override
        public void invalidateConvertView() {
            JnInfoJson jnInfoJson = getItem(mPosition);
            // Both labels are hidden first because rows are recycled. Otherwise a label from an
            // earlier paid guide would stay on a free or null item.
            ViewUtil.goneView(mTvPay);
            ViewUtil.goneView(mTvHasPayed);
            if (jnInfoJson != null) {
                mAivCover.setAsyncCacheImage(jnInfoJson.getW670h446(), R.drawable.layer_bg_cover_def_90);
                mTvNameCn.setText(jnInfoJson.getNameCn());
                mTvNameEn.setText(jnInfoJson.getNameEn());
                //付费攻略显示付费浏览
                //这个地方只有整本攻略才会处理 如果是按页 显示的只是整本攻略信息 目的只是为了显示付费 不包括其他信息
                if (jnInfoJson.getPurchaseEnum() == JnInfo.JN_PURCHASE_TYPE.WHOLE_BOOK) {
                    // The paid label needs a logged-in user and a purchase record for this user id
                    // and the guide id turned into a string. The third argument is null here,
                    // since only the whole-book case reaches this check.
                    if (QaApplication.getUserManager().isLogin()
                            && GuidePurchaseManager.getInstance(QaApplication.getContext()).isPayedPage
                            (QaApplication.getUserManager().getUserId(), jnInfoJson.getJnId() + "", null)) {
                        ViewUtil.showView(mTvHasPayed);
                    } else {
                        ViewUtil.showView(mTvPay);
                    }
                }
            }
        }
    }

}

/*
 * Builds the list header for the POI detail page: a map image above a list of deals. The view is
 * inflated in onCreateView, and invalidateContent then shows or hides each part based on a
 * PoiDetailBean. Deal taps open DealDetailActivity with the deal's lid, and map taps are passed on
 * to the widget's click listener. urlSigner and signRequest work as a pair: the first decodes a
 * URL-safe Base64 key into bytes, and the second appends an HMAC-SHA1 signature of the path and
 * query made with that key.
 */
package com.torbelio.android.qyerguide.activity.poi;

import android.app.Activity;
import android.util.Base64;
import android.view.View;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.LinearListView;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.deal.DealDetailActivity;
import com.torbelio.android.qyerguide.bean.poi.Lastminute;
import com.torbelio.android.qyerguide.bean.poi.PoiDetailBean;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.utils.QaTextUtil;
import com.torbelio.android.qyerguide.view.QaTextView;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PoiDetailHeaderWidget extends ExLayoutWidget {

    private AsyncImageView mAivMap;
    private LinearListView mDealList;
    private DealDetailAdapter mDealDetailAdapter;
    /**
     * Map image height in pixels, worked out once from the screen width.
     */
    private int mHeadHeight;

    public PoiDetailHeaderWidget(Activity context) {
        super(context);

    }

    @Override
    protected View onCreateView(final Activity activity, Object... params) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_poi_detail_header, null);
        mAivMap = (AsyncImageView) view.findViewById(R.id.smwMap);
        mDealList = (LinearListView) view.findViewById(R.id.llDeal);

        // The map is 45% of the screen width high; for example, a width of 1080 gives 486.
        if (mHeadHeight <= 0) {
            mHeadHeight = (int) (0.45F * QaDimenConstant.SCREEN_WIDTH);
        }
        mAivMap.getLayoutParams().height = mHeadHeight;

        mDealList.setOnItemClickListener(new LinearListView.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                Lastminute lastminute = mDealDetailAdapter.getItem(position);
                if (lastminute != null) {
                    UmengAgent.onEvent(getActivity(), "poiClickZhekou");
                    // The lid is joined with an empty string to pass it on as text.
                    DealDetailActivity.startActivity(activity, lastminute.getLid() + "", "");
                }

            }
        });

        mAivMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callbackWidgetViewClickListener(v);
            }
        });
        return view;
    }

    public void invalidateContent(PoiDetailBean poiDetailBean) {
        if (poiDetailBean != null) {
            // The deal list is shown only when there is at least one deal, and a new adapter is
            // made on each call.
            if (!CollectionUtil.isEmpty(poiDetailBean.getLastminute())) {
                ViewUtil.showView(mDealList);
                mDealDetailAdapter = new DealDetailAdapter();
                mDealDetailAdapter.setData(poiDetailBean.getLastminute());
                mDealList.setAdapter(mDealDetailAdapter);
            } else {
                ViewUtil.goneView(mDealList);
            }
            // The map is shown and loaded only when mapstatus is 1, with a default cover drawable
            // while the image loads.
            if (poiDetailBean.getMapstatus() == 1) {
                ViewUtil.showView(mAivMap);
                mAivMap.setAsyncCacheImage(poiDetailBean.getMap_url(), R.drawable.layer_bg_cover_def_150);
            } else {
                ViewUtil.goneView(mAivMap);
            }
        }
    }

    /**
     * Raw key bytes set by urlSigner; signRequest needs them.
     */
    private byte[] key;
    private static final String keyString = "YOUR_URL_SIGNING_KEY";

    public void urlSigner(String keyString) {
        // Undoes the URL-safe alphabet, turning - back into + and _ back into /, so a standard
        // Base64 decode with flags 0 accepts the key.
        keyString = keyString.replace('-', '+');
        keyString = keyString.replace('_', '/');
        key = Base64.decode(keyString, 0);
    }

    /**
     * urlSigner must run first so key is set. For example, path "/a" and query "b=1" sign the text
     * "/a?b=1" and return "/a?b=1&signature=" followed by the signature.
     */
    public String signRequest(String path, String query) {
        String resource = path + "?" + query;

        String signaturetwo = "";
        try {
            ///////////// Get an HMAC-SHA1 signing key from the raw key bytes
            SecretKeySpec sha1Key = new SecretKeySpec(key, "HmacSHA1");

            ///////////// Get an HMAC-SHA1 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(sha1Key);

            ///////////// compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(resource.getBytes());

            ///////////// Convert raw bytes to URL-safe Base64
            signaturetwo = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
            // NO_WRAP above keeps newlines out of the encoded text before + and / are swapped for
            // - and _.
            signaturetwo = signaturetwo.replace('+', '-');
            signaturetwo = signaturetwo.replace('/', '_');

        } catch (Exception e) {

        }
        return resource + "&signature=" + signaturetwo;
    }

    /**
     * Adapter for the deal rows; each row gets its own ViewHolder that binds one Lastminute item.
     */
    public class DealDetailAdapter extends ExAdapter<Lastminute> {

        @Override
        protected ExViewHolder getViewHolder(int position) {
            return new ViewHolder();
        }

        private class ViewHolder extends ExViewHolderBase {
            private QaTextView mQtvDealTitle, mQtvPrice, mQtvReservationDay, mQtvUnit, mQtvSaleCount;
            private View mSplitLineHead;

            @Override
            public int getConvertViewRid() {
                return R.layout.item_poi_detail;
            }

            @Override
            public void initConvertView(View convertView) {
                mQtvDealTitle = (QaTextView) convertView.findViewById(R.id.qtvDealTitle);
                mQtvPrice = (QaTextView) convertView.findViewById(R.id.qtvPrice);
                mQtvReservationDay = (QaTextView) convertView.findViewById(R.id.qtvReservationDay);
                mQtvSaleCount = (QaTextView) convertView.findViewById(R.id.qtvSaleCount);
                mSplitLineHead = convertView.findViewById(R.id.splitLineHead);
                mQtvUnit = (QaTextView) convertView.findViewById(R.id.qtvUnit);
            }

            @Override
            public void invalidateConvertView() {
                Lastminute lastminute = DealDetailAdapter.this.getItem(mPosition);
                if (lastminute != null) {
                    mQtvDealTitle.setText(lastminute.getTitle());
                    mQtvPrice.setText(QaTextUtil.filterPrice(lastminute.getPrice()));
                    mQtvReservationDay.setText(mQtvReservationDay.getContext().getString(R.string.reservation_day,
                            lastminute.getReservation_day()));
                    mQtvSaleCount.setText(mQtvSaleCount.getContext().getString(R.string.sale_count,
                            lastminute.getSale_count()));
                    // The unit label is shown only when the price text contains the character 起.
                    if (lastminute.getPrice().contains("起")) {
                        ViewUtil.showView(mQtvUnit);
                    } else {
                        ViewUtil.goneView(mQtvUnit);
                    }
                }
                // Only the last row hides its split line; with three deals, position 2 hides it
                // and positions 0 and 1 show it.
                if (mPosition == DealDetailAdapter.this.getCount() - 1) {
                    ViewUtil.goneView(mSplitLineHead);
                } else {
                    ViewUtil.showView(mSplitLineHead);
                }
            }
        }
    }
}

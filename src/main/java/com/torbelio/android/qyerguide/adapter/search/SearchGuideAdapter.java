/*
 * Lists guide search results, one row per PageSearchItem showing its title. Row taps are forwarded
 * to the adapter's item click callback together with the row's position.
 */
package com.torbelio.android.qyerguide.adapter.search;

import android.view.View;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.search.PageSearchItem;
import com.torbelio.android.qyerguide.view.QaTextView;

/*****************************************************************************************************************
 * 旅行攻略适配器
 */
public class SearchGuideAdapter extends ExAdapter<PageSearchItem> {

    @Override
    protected ExViewHolder getViewHolder(int position) {
        // All positions share one holder type, so every row uses the item_search_guide layout.
        return new ViewHolder();
    }

    private class ViewHolder extends ExViewHolderBase {

        private QaTextView mQtvTopic;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_search_guide;
        }

        @Override
        public void initConvertView(final View convertView) {
            mQtvTopic = (QaTextView) convertView.findViewById(R.id.qtvTopic);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the tapped convertView, and mPosition is read at tap time, so a
                    // recycled row reports the item it currently shows.
                    callbackOnItemViewClickListener(mPosition,v);
                }
            });
        }

        @Override
        public void invalidateConvertView() {
            PageSearchItem pageSearchItem = getItem(mPosition);
            // A null item leaves mQtvTopic untouched, so a recycled row keeps the title it showed
            // before.
            if (pageSearchItem != null){
                mQtvTopic.setText(pageSearchItem.getTitle());
            }
        }
    }

}

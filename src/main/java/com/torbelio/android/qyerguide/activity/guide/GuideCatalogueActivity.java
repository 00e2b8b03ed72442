/*
 * Shows the offline catalogue of one downloaded guide as a full-screen list and opens the page
 * reader at the tapped entry. The static startActivity packs the download info and catalogue list
 * into the Intent. initData unpacks them, initTitleView builds the title from the guide's Chinese
 * name, and initContentView wires the row clicks. The list kept in mCatalogList is the same one
 * handed to the reader, so a tapped position indexes straight into it.
 */
package com.torbelio.android.qyerguide.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.page.PageReaderDetailActivity;
import com.torbelio.android.qyerguide.adapter.guide.GuideCatalogueAdapter;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: GuideCatalogueActivity
 */

public class GuideCatalogueActivity extends QyerActivity {

    private ListView mListView;
    private GuideCatalogueAdapter mAdapter;
    private List<PageInfo> mCatalogList;
    private JnInfo mJnDownloadInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list view itself becomes the whole content view, so no layout resource is inflated.
        mListView = ViewUtil.getCleanListView(this, R.id.lv);
        setContentView(mListView);
    }

    @Override
    protected void initData() {
        mAdapter = new GuideCatalogueAdapter();
        mCatalogList = (List<PageInfo>) getIntent().getSerializableExtra("jnBookCatalogs");
        mJnDownloadInfo = getIntent().getParcelableExtra("jnDownloadInfo");
        mAdapter.setData(mCatalogList);
    }

    @Override
    protected void initTitleView() {
        // Reads mJnDownloadInfo, so it depends on initData having run; a launch without the
        // jnDownloadInfo extra would fail here with a NullPointerException.
        addTitleMiddleTextViewWithBack(mJnDownloadInfo.getNameCn() + getResources().getString(R.string.allguide));
    }

    @Override
    protected void initContentView() {
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, View clickView) {
                // A blank PageInfo flagged offline is passed along, and the page that opens is
                // picked by position within mCatalogList; for example, tapping the third row
                // passes position 2.
                PageInfo pageInfo=new PageInfo();
                pageInfo.setOffline(true);
                PageReaderDetailActivity.startActivity(GuideCatalogueActivity.this, mCatalogList,pageInfo,
                        mJnDownloadInfo.getNameCn(),mJnDownloadInfo.getNameEn(), mJnDownloadInfo.getCover260390()
                        ,mJnDownloadInfo.getJnId(), position, true);
            }
        });
    }

    public static void startActivity(Activity activity, JnDownloadInfo jnDownloadInfo, List<PageInfo> jnBookCatalogs) {
        // Public entry point; it passes no JnInfo, so the optional jnInfo extra is left out.
        startActivity(activity, jnDownloadInfo, jnBookCatalogs, null);
    }

    protected static void startActivity(Activity activity, JnDownloadInfo jnDownloadInfo, List<PageInfo> jnBookCatalogs, JnInfo jnInfo) {
        // A null download info launches nothing and reports no error.
        if (jnDownloadInfo != null) {
            LogMgr.i(GuideCatalogueActivity.class.getSimpleName(), "startActivity");
            Intent intent = new Intent();
            intent.setClass(activity, GuideCatalogueActivity.class);
            // The casts need the objects to be Parcelable and Serializable at runtime (an
            // ArrayList catalogue, for example); otherwise they throw ClassCastException before
            // the Activity starts.
            intent.putExtra("jnDownloadInfo", (Parcelable) jnDownloadInfo);
            intent.putExtra("jnBookCatalogs", (Serializable) jnBookCatalogs);
            if (null != jnInfo)
                intent.putExtra("jnInfo", (Parcelable) jnInfo);
            activity.startActivity(intent);
        }
    }

}

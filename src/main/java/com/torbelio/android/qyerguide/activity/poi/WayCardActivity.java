/*
 * Shows a full-screen card with a POI's name, read from the PoiDetailBean that startActivity puts
 * into the intent. onCreate requests a titleless full-screen window before setting the layout.
 * initData then reads the bean before initContent binds the views, so the name logic sees it.
 */
package com.torbelio.android.qyerguide.activity.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.poi.PoiDetailBean;
import com.torbelio.android.qyerguide.view.QaBoldTextView;
import com.torbelio.android.qyerguide.view.QaTextView;

public class WayCardActivity extends Activity{
    private ImageView mIvClose;
    private QaBoldTextView mTvLocalName;
    private QaTextView mTvEnName;
    private PoiDetailBean mPoiInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_way_card);
        initData();
        initContent();
    }
    /**
     * Name choice: with no local and no English name, only the Chinese name is shown and the
     * second line is gone. With no local name, the English name moves into the large view and the
     * second line is gone. With a local name, it fills the large view and the English name appears
     * below when present. For example, empty local and English "Tower" gives the top text "Tower"
     * with no second line.
     */
    private void initContent() {
        mIvClose = (ImageView) findViewById(R.id.ivClose);
        mTvLocalName = (QaBoldTextView) findViewById(R.id.tvLocalName);
        mTvEnName = (QaTextView) findViewById(R.id.tvEnName);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WayCardActivity.this.finish();
            }
        });
        // Without the extra, the two name views keep their layout contents and only the close
        // button works.
        if(mPoiInfo != null){
            if(TextUtil.isEmpty(mPoiInfo.getLocalname()) && TextUtil.isEmpty(mPoiInfo.getEnglishname())){
                ViewUtil.goneView(mTvEnName);
                mTvLocalName.setText(mPoiInfo.getChinesename());
            } else {
                ViewUtil.showView(mTvEnName);
                if (TextUtil.isEmpty(mPoiInfo.getLocalname())) {
                    ViewUtil.goneView(mTvEnName);
                    mTvLocalName.setText(mPoiInfo.getEnglishname());
                } else {
                    ViewUtil.showView(mTvLocalName);
                    mTvLocalName.setText(mPoiInfo.getLocalname());
                    if(TextUtil.isEmpty(mPoiInfo.getEnglishname())){
                        ViewUtil.goneView(mTvEnName);
                    } else {
                        mTvEnName.setText(mPoiInfo.getEnglishname());
                    }
                }
            }
        }
    }

    private void initData() {
        // The key must match the one written in startActivity.
        mPoiInfo = (PoiDetailBean) getIntent().getParcelableExtra("poiInfo");
    }
    /**
     * Launcher that passes the bean as a Parcelable extra under "poiInfo".
     */
    public static void startActivity(Activity activity, PoiDetailBean poiDetailBean){
        Intent intent = new Intent(activity, WayCardActivity.class);
        intent.putExtra("poiInfo", poiDetailBean);
        activity.startActivity(intent);
    }
}

/*
 * Titled dialog that shows a ListView. The adapter, item click listener and list height are stored
 * by setters and applied in initContentView after the title is set up; values set later are not
 * applied.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torbelio.android.qyerguide.R;

public class QaListTitleDialog extends QaTitleDialog {

    private BaseAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickLisn;
    private int mListHeight;

    public QaListTitleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qa_list_title);
    }

    @Override
    protected void initContentView() {
        initTitleView();

        ListView lv = (ListView) findViewById(R.id.lv);
        // Each part is optional; a null adapter or listener leaves the ListView as the layout
        // defines it.
        if (null != mAdapter) {
            lv.setAdapter(mAdapter);
        }
        if (null != mOnItemClickLisn) {
            lv.setOnItemClickListener(mOnItemClickLisn);
        }
        // A value of 0 or less keeps the layout's height; a positive value is used as a pixel
        // height, so 600 sets the list to 600 px.
        if (mListHeight > 0) {
            lv.getLayoutParams().height = mListHeight;
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void setListHeight(int listHeight) {
        this.mListHeight = listHeight;
    }

    public void setListOnItemClickListener(AdapterView.OnItemClickListener lisn) {
        this.mOnItemClickLisn = lisn;
    }
}

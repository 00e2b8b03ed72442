/*
 * Bottom-anchored dialog with correction, download and refresh buttons; an active button closes
 * the dialog and then forwards the click to the listener given at construction, which tells the
 * buttons apart by view id. The download and refresh states can be set before the views exist:
 * they are held in fields and applied in initContentView, which onCreate calls after inflating the
 * layout at screen width.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rentalor.util.DeviceUtil;
import com.torbelio.android.qyerguide.R;

public class QaJnReadDialog extends QaBaseDialog implements View.OnClickListener {
    
    private Button mDownButoon;
    private int mIconDownedResId;
    private int mTextDownedResId;
    private int mIconUnRefreshResId;

    
    //对外接口
    private View.OnClickListener mOnClick;
    
    /**
     * initDialog sets the window to full width, anchors it at the bottom and lets an outside touch
     * close it, all before it is shown.
     */
    public QaJnReadDialog(Context context,View.OnClickListener onClick) {
        super(context, R.style.ex_dialog_push_down);
        initDialog();
        mOnClick=onClick;
    }
    

    
    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the click is forwarded; mOnClick must not be null, or
        // this line throws.
        dismiss();
        mOnClick.onClick(v);
    }    
    
    
    /**
     * 3个button 的处理关系
     */
	@Override
	protected void initContentView() {	    

	    findViewById(R.id.btCorrection).setOnClickListener(this);
      mDownButoon = (Button) findViewById(R.id.btDownLoad);
      mDownButoon.setOnClickListener(this);
      // Both resource ids must be nonzero to replay a stored download state.
      if(mIconDownedResId!=0&&mTextDownedResId!=0){
          setDownStatus(mIconDownedResId, mTextDownedResId);
      }
      
      
      
      //4.没下载更新---恢复下载按钮更新状态的处理
      Button refresh = (Button) findViewById(R.id.btRefresh);
      // Once setUnRefresh has been called, the refresh button shows that icon on top and gets no
      // click listener; otherwise its taps close the dialog and are forwarded like the other
      // buttons.
      if (mIconUnRefreshResId>0) {
          refresh.setCompoundDrawablesWithIntrinsicBounds(0, mIconUnRefreshResId, 0, 0);
      }else{
          refresh.setOnClickListener(this);
      }
      
	}

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(getLayoutInflater().inflate(R.layout.dialog_jn_read, null), new  ViewGroup.LayoutParams(DeviceUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        
	    initContentView();
	    
	}
	
	/**
	 * 设置下载状态为不可点击，已完成状态
	 * @param iconResId
	 * @param textResId
	 */
    public void setDownStatus(int iconResId, int textResId){
        // Before the views exist, the ids are stored for initContentView; afterwards they are
        // applied at once and the button is disabled so further taps are ignored.
        if (null == mDownButoon) {
            mIconDownedResId = iconResId;
            mTextDownedResId = textResId;
        } else {
            mDownButoon.setCompoundDrawablesWithIntrinsicBounds(0, iconResId,0, 0);
            mDownButoon.setText(textResId);
            mDownButoon.setEnabled(false);
        }
    }
    
    /**
     * Only initContentView reads this field, so this must be called before the dialog's content is
     * set up.
     */
    public void setUnRefresh(){
        mIconUnRefreshResId = R.drawable.ic_unrefresh;
    }
    
    private void initDialog() {
        setCanceledOnTouchOutside(true);
        
        // 设置显示大小和位置
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }              
  
}

/*
 * Lets a page supply share content for each share type shown by QaShareDialog.
 */
package com.torbelio.android.qyerguide.share.util;

import com.torbelio.android.qyerguide.bean.share.ShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;

/**
 * 把页面数据转成各分享渠道要发的内容
 */
public interface Bean2ShareInfo {

	ShareInfo getShareInfo(QaShareDialog.ShareType shareType);
}

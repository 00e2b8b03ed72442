// Stand-in for the Alipay SDK (not served): every payment comes back unpaid (user cancelled, 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Without the Alipay app nothing is paid: payV2 returns resultStatus "6001" (cancelled by the
 * user). Only a test may set another status through {@link #setResultStatusForTest(String)}.
 */
public class PayTask {

    private static final String STATUS_USER_CANCELLED = "6001";

    private static volatile String sTestResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next payments return; null restores "6001". */
    public static void setResultStatusForTest(String resultStatus) {
        sTestResultStatus = resultStatus;
    }

    /** Returns the result map: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = sTestResultStatus != null ? sTestResultStatus : STATUS_USER_CANCELLED;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_USER_CANCELLED.equals(status) ? "user cancelled" : "");
        return result;
    }
}

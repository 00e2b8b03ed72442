// Stand-in for the Umeng update SDK (not served): receives the result of an update check.
package com.umeng.update;

/**
 * Status 0 means an update exists, 1 means none.
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

/*
 * Keeps a local table of which guides and pages the signed-in user has bought, so isPayedPage can
 * answer without the network. refreshPurchaseListFromNetwork fetches the list and clears the table
 * and the prefs uid; savePurchaseList then records the uid and queues the new rows on mDbWorker.
 * saveOnePurchaseJn and deleteAll write on the caller's thread instead. Rows are tied to one user
 * through the uid stored in common prefs, and isPayedPage answers false for any other uid. A
 * single instance is shared through getInstance.
 */
package com.torbelio.android.qyerguide.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rentalor.http.task.HttpTask;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.bean.dao.DaoMaster;
import com.torbelio.android.qyerguide.bean.dao.DaoSession;
import com.torbelio.android.qyerguide.bean.dao.PurchaseInfoForDb;
import com.torbelio.android.qyerguide.bean.dao.PurchaseInfoForDbDao;
import com.torbelio.android.qyerguide.bean.user.Page;
import com.torbelio.android.qyerguide.bean.user.UserFavoriteBean;
import com.torbelio.android.qyerguide.bean.user.UserFavotite;
import com.torbelio.android.qyerguide.httptask.UserHtpUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 购买管理
 */
public class GuidePurchaseManager {
    /**
     * Holds the last network refresh, so a new refresh is skipped while this one is still running.
     */
    private HttpTask mHttpTask;
    private static GuidePurchaseManager mInstance;
    private Context mAppContext;
    private PurchaseInfoForDbDao mPurchaseDao;
    /** Runs the table's writes one after another, in the order they were asked for. */
    private final Scheduler.Worker mDbWorker = Schedulers.io().createWorker();

    private GuidePurchaseManager(Context context) {
        // The application context is kept so that the shared instance holds no short-lived
        // context.
        mAppContext = context.getApplicationContext();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mAppContext, "guide_purchase_db");
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        mPurchaseDao = daoSession.getPurchaseInfoForDbDao();
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static GuidePurchaseManager getInstance(Context context) {
        synchronized (GuidePurchaseManager.class) {
            if (mInstance == null) {
                synchronized (GuidePurchaseManager.class) {
                    mInstance = new GuidePurchaseManager(context);
                }
            }
        }
        return mInstance;
    }

    public void saveOnePurchaseJn(UserFavotite item) {
        if (item!=null){
            PurchaseInfoForDb purchase=createPurchase(item);
            // Existing rows for this guide are read before the insert, so the list does not
            // include the new row; deleting them afterwards leaves only the new one. This runs on
            // the calling thread, not on mDbWorker.
            List<PurchaseInfoForDb> list = mPurchaseDao.queryBuilder()
                    .where(PurchaseInfoForDbDao.Properties.JnId.eq(purchase.getJnId())).list();
            mPurchaseDao.insert(purchase);

            if (CollectionUtil.size(list)>0){
                for (PurchaseInfoForDb one:list){
                    mPurchaseDao.delete(one);
                }
            }
        }
    }


    public void savePurchaseList(final String uid,List<UserFavotite> purchaseList){
        // The uid is stored at once, while the rows are written later on the worker, so
        // isPayedPage may match the uid before the rows exist.
        QaApplication.getCommonPrefs().savePurchaseDbUid(uid);
        final List<UserFavotite> list=purchaseList;
        mDbWorker.schedule(new Action0() {
            @Override
            public void call() {
                // A null or empty list clears the table instead of keeping the old rows.
                if (CollectionUtil.isEmpty(list)) {
                    mPurchaseDao.deleteAll();
                } else {
                    List<PurchaseInfoForDb> purchaseList = new ArrayList<>();
                    for (UserFavotite item : list) {
                        purchaseList.add(createPurchase(item));
                    }
                    // saveInTx writes all rows in one transaction.
                    mPurchaseDao.saveInTx(purchaseList);
                }
            }
        });
    }

    public boolean isPayedPage(String uid,String jnId, String pageId) {
        // Rows count only for the uid that last saved them; a null or empty uid, or a different
        // user, always gives false.
        if (!TextUtil.isEmpty(uid)&&uid.equals(QaApplication.getCommonPrefs().getPurchaseDbUid())){
            // An empty guide id is matched as "0".
            if (TextUtil.isEmpty(jnId))
                jnId="0";
            List<PurchaseInfoForDb> allList = mPurchaseDao.loadAll();
            if (allList != null && allList.size() > 0) {
                for (PurchaseInfoForDb item : allList) {
                    if (item.getJnId().equals(jnId)&&item.getIs_purchased())
                        return true;

                    // Pages are matched against every row, not just the row for jnId: if any row
                    // has buy_pages "12,15", pageId "15" returns true. On each row, a whole-guide
                    // purchase is checked first.
                    if (TextUtil.isNotEmpty(pageId)) {
                        String buyedPages = item.getBuy_pages();
                        if (!TextUtil.isEmpty(buyedPages)) {
                            String[] pages = buyedPages.split(",");
                            if (pages.length > 0) {
                                for (String str : pages) {
                                    if (pageId.equals(str))
                                        return true;
                                }
                            }
                        }
                    }

                }
            }
        }
        return false;
    }

    /**
     * Clears both the stored uid and the rows, on the calling thread.
     */
    public void deleteAll(){
        QaApplication.getCommonPrefs().clearPurchaseDbUid();
        mPurchaseDao.deleteAll();
    }

    public void refreshPurchaseListFromNetwork(final String uid){
        // Returns early when offline, when uid is empty, or when a previous refresh has not
        // finished; in each case the table is left as it is.
        if (DeviceUtil.isNetworkDisable())
            return;
        if (TextUtil.isEmpty(uid))
            return;
        if (mHttpTask!=null&&mHttpTask.isRunning())
            return;
        mHttpTask=new HttpTask();
        mHttpTask.setHttpTaskParams(UserHtpUtil.getJNPurchaseList(uid));
        mHttpTask.setListener(new QyerJsonListener<UserFavoriteBean>(UserFavoriteBean.class) {
            @Override
            public void onTaskResult(UserFavoriteBean result) {
                // The old rows and uid are cleared first, so the list saved next replaces them; a
                // response with no favorites leaves the table empty.
                deleteAll();
                savePurchaseList(uid,result.getFavorites()!=null?result.getFavorites().getList():null);
            }

            // A failed request keeps the existing rows and uid.
            @Override
            public void onTaskFailed(int failedCode, String msg) {

            }
        });
        mHttpTask.execute();
    }


    private PurchaseInfoForDb createPurchase(UserFavotite favotite){
        // A null favorite gives null.
        PurchaseInfoForDb purchase=null;

        if (favotite==null)
            return purchase;
        purchase=new PurchaseInfoForDb();
        purchase.setJnId(""+favotite.getId());
        purchase.setIs_purchased(favotite.isJn_purchased());
        purchase.setName(favotite.getCn_name());
        // Page ids are joined with commas, so pages 3 and 7 become "3,7"; no pages give an empty
        // string.
        String pages="";
        List<Page> pageList = favotite.getPage();
        if (CollectionUtil.size(pageList) > 0) {
            for (int i = 0; i < pageList.size(); i++) {
                if (i == 0) {
                    pages += pageList.get(i).getPage_id();
                } else {
                    pages += ("," + pageList.get(i).getPage_id());
                }
            }
        }
        purchase.setBuy_pages(pages);
        return purchase;

    }

}

/*
 * Holds the greenDAO session for the single PurchaseInfoForDb entity. The constructor copies that
 * DAO's config from the map and gives it an identity scope of the requested type. It then builds
 * the DAO and registers it under the entity class. clear empties that identity scope.
 */
package com.torbelio.android.qyerguide.bean.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig purchaseInfoForDbDaoConfig;

    private final PurchaseInfoForDbDao purchaseInfoForDbDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope; if the map lacks this key, get
        // returns null and the clone call throws.
        purchaseInfoForDbDaoConfig = daoConfigMap.get(PurchaseInfoForDbDao.class).clone();
        purchaseInfoForDbDaoConfig.initIdentityScope(type);

        purchaseInfoForDbDao = new PurchaseInfoForDbDao(purchaseInfoForDbDaoConfig, this);

        registerDao(PurchaseInfoForDb.class, purchaseInfoForDbDao);
    }
    
    public void clear() {
        purchaseInfoForDbDaoConfig.clearIdentityScope();
    }

    public PurchaseInfoForDbDao getPurchaseInfoForDbDao() {
        return purchaseInfoForDbDao;
    }

}

/*
 * Per-session holder for the shopping-cart DAO. It copies the config from the master and gives the
 * copy its own identity scope. It then registers the DAO for ShopCarEntity so that generic session
 * calls on that entity find it.
 */
package com.master.design.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.master.design.entity.ShopCarEntity;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig shoppingCartDataDaoConfig;
    private final ShoppingCartDataDao shoppingCartDataDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that this session's identity scope is not shared with other
        // sessions built from the same master.
        shoppingCartDataDaoConfig = daoConfigMap.get(ShoppingCartDataDao.class).clone();
        shoppingCartDataDaoConfig.initIdentityScope(type);

        shoppingCartDataDao = new ShoppingCartDataDao(shoppingCartDataDaoConfig, this);

        registerDao(ShopCarEntity.class, shoppingCartDataDao);
    }

    public void clear() {
        // Empties only this session's cached entities; rows in the database stay.
        shoppingCartDataDaoConfig.getIdentityScope().clear();
    }

    public ShoppingCartDataDao getShoppingCartDataDao() {
        return shoppingCartDataDao;
    }
}

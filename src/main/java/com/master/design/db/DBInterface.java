/*
 * Persists a shopping cart in the local database file MasterDesign.db through greenDAO, behind one
 * lazily built instance. instance() creates that instance and its DevOpenHelper from
 * MyApplication.getContext(). Every cart method then opens a fresh DaoSession through
 * openReadableDb or openWritableDb, which throw a RuntimeException once close() has cleared the
 * helper. Adding, syncing and removing by a single P_id delete every existing row for that P_id
 * before writing. The single-id methods post ADDSHOP or DELETSEHOP through NotificationManager,
 * while deleteAllShops and the list removals post nothing.
 */
package com.master.design.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.master.design.MyApplication;
import com.master.design.db.dao.DaoMaster;
import com.master.design.db.dao.DaoSession;
import com.master.design.db.dao.ShoppingCartDataDao;
import com.master.design.entity.ShopCarEntity;
import com.master.design.util.NotificationManager;

import java.util.List;

public class DBInterface {

    /**
     * The one shared instance, built on the first instance() call and never replaced afterwards.
     */
    private static DBInterface dbInterface;

    private Context context = null;
    /**
     * Null before initDbHelp and after close(); isInitOk turns that state into a RuntimeException
     * before any session is opened.
     */
    private DaoMaster.DevOpenHelper openHelper;

    private DBInterface() {
    }

    /**
     * Built under the class lock, and initDbHelp runs before the instance is returned, so each
     * caller gets an instance with a helper unless close() is called later.
     */
    public static synchronized DBInterface instance() {
        if (dbInterface == null) {
            synchronized (DBInterface.class) {
                if (dbInterface == null) {
                    dbInterface = new DBInterface();
                    dbInterface.initDbHelp(MyApplication.getContext());
                }
            }
        }
        return dbInterface;
    }

    /**
     * After close(), openReadableDb and openWritableDb throw until initDbHelp is called again; a
     * second close() does nothing.
     */
    public void close() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
            context = null;
        }
    }

    public void initDbHelp(Context context) {
        this.context = context;
        // close() runs first so that a helper left from an earlier call is released before a new
        // one is created over the same file.
        close();
        openHelper = new DaoMaster.DevOpenHelper(context, "MasterDesign.db", null);
    }

    /**
     * Each call wraps the database in a new DaoMaster and DaoSession, so sessions and their cached
     * entities are not shared between calls.
     */
    public DaoSession openReadableDb() {
        isInitOk();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        DaoMaster mDaoMaster = new DaoMaster(db);
        DaoSession mDaoSession = mDaoMaster.newSession();
        return mDaoSession;
    }

    public DaoSession openWritableDb() {
        isInitOk();
        SQLiteDatabase db = openHelper.getWritableDatabase();
        DaoMaster mDaoMaster = new DaoMaster(db);
        DaoSession mDaoSession = mDaoMaster.newSession();
        return mDaoSession;
    }

    private void isInitOk() {
        if (openHelper == null) {
            throw new RuntimeException(
                    "DBInterface#isInit not success or start,cause by openHelper is null");
        }
    }

    public List<ShopCarEntity> loadAllShops() {
        ShoppingCartDataDao dateCartDao = openReadableDb().getShoppingCartDataDao();
        // Returns all rows ordered ascending by P_id; an empty table gives an empty list.
        List<ShopCarEntity> shopCarEntities = dateCartDao.queryBuilder().orderAsc(ShoppingCartDataDao.Properties.P_id).list();
        return shopCarEntities;
    }

    public void deleteAllShops() {
        ShoppingCartDataDao dateCartDao = openReadableDb().getShoppingCartDataDao();
        dateCartDao.deleteAll();
    }

    /**
     * Adds one unit of a product. All rows for the P_id are deleted, then one row is written with
     * the first row's count plus one (stored 2 becomes 3), or 1 if none existed. Posts ADDSHOP
     * with the entity.
     */
    public void updateShoppingCart(ShopCarEntity shopCarEntity) {
        ShoppingCartDataDao shoppingDao = openWritableDb().getShoppingCartDataDao();
        List<ShopCarEntity> goodsModeles = shoppingDao.queryBuilder().where(ShoppingCartDataDao.Properties.P_id.eq(shopCarEntity.getP_id())).list();
        if (goodsModeles == null || goodsModeles.size() == 0) { //没有数据
            shopCarEntity.setShopNum(1);
        } else {
            // The count is taken from the list fetched before the delete below, so removing the
            // rows does not lose it; counts on any further rows for the same P_id are dropped.
            ShopCarEntity shoppingNewGoods = goodsModeles.get(0);
            // Deletes through one SQL statement without detaching entities already held by the
            // session.
            shoppingDao.queryBuilder().where(ShoppingCartDataDao.Properties.P_id.eq(shopCarEntity.getP_id())).buildDelete().executeDeleteWithoutDetachingEntities();
            shopCarEntity.setShopNum(shoppingNewGoods.getShopNum() + 1);
        }
        // Writes the caller's entity, so every field except shopNum comes from the argument rather
        // than the stored row.
        shoppingDao.insertOrReplace(shopCarEntity);
        NotificationManager.getInstance().postNotificationMessage(NotificationManager.ADDSHOP, shopCarEntity);
    }

    /**
     * Same as updateShoppingCart, except that the product keeps the caller's shopNum instead of
     * being incremented.
     */
    public void SyncShoppingCart(ShopCarEntity shopCarEntity) {
        ShoppingCartDataDao shoppingDao = openWritableDb().getShoppingCartDataDao();
        List<ShopCarEntity> goodsModeles = shoppingDao.queryBuilder().where(ShoppingCartDataDao.Properties.P_id.eq(shopCarEntity.getP_id())).list();
        if (goodsModeles == null || goodsModeles.size() == 0) { //没有数据
        } else {
            ShopCarEntity shoppingNewGoods = goodsModeles.get(0);
            // After this delete, insertOrReplace below leaves exactly one row for the P_id,
            // holding the caller's shopNum unchanged.
            shoppingDao.queryBuilder().where(ShoppingCartDataDao.Properties.P_id.eq(shopCarEntity.getP_id())).buildDelete().executeDeleteWithoutDetachingEntities();
        }
        shoppingDao.insertOrReplace(shopCarEntity);
        NotificationManager.getInstance().postNotificationMessage(NotificationManager.ADDSHOP, shopCarEntity);
    }

    /**
     * Removes one unit. For example, a stored 3 is rewritten as 2, while a stored 1 is deleted and
     * not reinserted. DELETSEHOP is posted even when no row matched.
     */
    public void deleteShoppingCartGoods(String p_id) {
        ShoppingCartDataDao shoppingDao = openWritableDb().getShoppingCartDataDao();
        List<ShopCarEntity> goodsModeles = shoppingDao.queryBuilder().where(ShoppingCartDataDao.Properties.P_id.eq(p_id)).list();
        if (goodsModeles == null || goodsModeles.size() == 0) { //没有数据
        } else {
            ShopCarEntity shoppingNewGoods = goodsModeles.get(0);
            // Read from the first matching row before the delete; a stored 1 gives 0 here, which
            // skips the reinsert below.
            int currentAllCount = shoppingNewGoods.getShopNum() - 1;
            shoppingDao.queryBuilder().where(ShoppingCartDataDao.Properties.P_id.eq(p_id)).buildDelete().executeDeleteWithoutDetachingEntities();
            if (currentAllCount != 0) {
                shoppingNewGoods.setShopNum(currentAllCount);
                shoppingDao.insertOrReplace(shoppingNewGoods);
            }
        }
        NotificationManager.getInstance().postNotificationMessage(NotificationManager.DELETSEHOP, p_id);
    }

    /**
     * Opens a new writable session per id and, unlike the single-id overload, posts no
     * notification; an empty list does nothing.
     */
    public void removeShoppingData(List<String> P_ids) {
        for (int i = 0; i < P_ids.size(); i++) {
            String p_id = P_ids.get(i);
            ShoppingCartDataDao shoppingCartDataDao = openWritableDb().getShoppingCartDataDao();
            shoppingCartDataDao.queryBuilder().where(ShoppingCartDataDao.Properties.P_id.eq(p_id)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void removeShoppingData(String p_id) {
        ShoppingCartDataDao shoppingCartDataDao = openWritableDb().getShoppingCartDataDao();
        shoppingCartDataDao.queryBuilder().where(ShoppingCartDataDao.Properties.P_id.eq(p_id)).buildDelete().executeDeleteWithoutDetachingEntities();
        NotificationManager.getInstance().postNotificationMessage(NotificationManager.DELETSEHOP, p_id);
    }

    /**
     * Matches on Car_id rather than P_id and posts no notification.
     */
    public void removeShoppingDataByCarId(List<String> car_ids) {
        for (int i = 0; i < car_ids.size(); i++) {
            String car_id = car_ids.get(i);
            ShoppingCartDataDao shoppingCartDataDao = openWritableDb().getShoppingCartDataDao();
            shoppingCartDataDao.queryBuilder().where(ShoppingCartDataDao.Properties.Car_id.eq(car_id)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }
}

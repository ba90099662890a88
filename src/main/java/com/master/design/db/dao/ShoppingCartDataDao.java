/*
 * Maps the shopping-cart entity ShopCarEntity to the SQLite table SHOPPINGCARTDATA through
 * greenDAO, with the text column P_ID as primary key. The static createTable, dropTable and
 * upgradeTable methods manage the schema. At runtime the framework calls bindValues to write a row
 * and readEntity or readKey to read one back. The Properties ordinals, the column order in
 * createTable, the 1-based bind positions and the 0-based cursor offsets all describe the same
 * twelve columns in the same order, so a column added or moved must change all four together.
 */
package com.master.design.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.master.design.entity.ShopCarEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The DAO's key type is String because the key is the entity's p_id text, not a numeric row id.
 */
public class ShoppingCartDataDao extends AbstractDao<ShopCarEntity, String> {

    public static final String TABLENAME = "SHOPPINGCARTDATA";

    /**
     * Properties of entity ShopCarEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key; each ordinal equals the column's
         * cursor offset in readEntity and is one less than its bind position in bindValues.
         */
        public final static Property P_id = new Property(0, String.class, "p_id", true, "P_ID");
        public final static Property P_title = new Property(1, String.class, "p_title", false, "P_TITLE");
        public final static Property Stock = new Property(2, String.class, "stock", false, "STOCK");
        public final static Property Nums = new Property(3, String.class, "nums", false, "NUMS");
        public final static Property P_image = new Property(4, String.class, "p_image", false, "P_IMAGE");
        public final static Property O_price = new Property(5, String.class, "o_price", false, "O_PRICE");
        public final static Property O_coins = new Property(6, String.class, "o_coins", false, "O_COINS");
        public final static Property Price = new Property(7, String.class, "price", false, "PRICE");
        public final static Property Coins = new Property(8, String.class, "coins", false, "COINS");
        public final static Property Car_id = new Property(9, String.class, "car_id", false, "CAR_ID");
        /**
         * Shopnum and Check are the only integer columns; Check holds the boolean check flag as 1
         * or 0.
         */
        public final static Property Shopnum = new Property(10, int.class, "shopnum", false, "SHOPNUM");
        public final static Property Check = new Property(11, int.class, "check", false, "CHECK");
    }


    public ShoppingCartDataDao(DaoConfig config) {
        super(config);
        registerSerialize();
    }

    public ShoppingCartDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        registerSerialize();
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS
        // 'SHOPPINGCARTDATA'"; with false it fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except P_ID is NOT NULL, which is why bindValues binds a substitute instead
        // of null for each string field.
        db.execSQL("CREATE TABLE " + constraint + "'SHOPPINGCARTDATA' (" +
                "'P_ID' TEXT" + " PRIMARY KEY," +
                "'P_TITLE' TEXT NOT NULL," +
                "'STOCK' TEXT NOT NULL," +
                "'NUMS' TEXT NOT NULL," +
                "'P_IMAGE' TEXT NOT NULL," +
                "'O_PRICE' TEXT NOT NULL," +
                "'O_COINS' TEXT NOT NULL," +
                "'PRICE' TEXT NOT NULL," +
                "'COINS' TEXT NOT NULL," +
                "'CAR_ID' TEXT NOT NULL," +
                "'SHOPNUM' INTEGER NOT NULL," +
                "'CHECK' INTEGER NOT NULL " +
                ");");
    }


    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS 'SHOPPINGCARTDATA', which does
        // nothing when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * 只是用来更新此实体类的表结构
     *
     * @param oldVersion older version
     * @param newVersion newVersion
     * */
    public static void upgradeTable(SQLiteDatabase db,int oldVersion,int newVersion) {
        // Both version numbers are ignored: the table is always dropped and recreated empty, so
        // every stored cart row is lost on any upgrade. The drop uses IF EXISTS so it cannot fail
        // on a missing table, and the create can omit IF NOT EXISTS because the table was just
        // removed.
        dropTable(db, true);
        createTable(db, false);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ShopCarEntity entity) {
        // Clearing first keeps values from the previous entity bound to a reused statement out of
        // this insert.
        stmt.clearBindings();

        String p_id = entity.getP_id();
        // A null p_id is stored as the empty string, so every entity without an id maps to the
        // same key "".
        stmt.bindString(1, p_id == null ? "" : p_id);
        String p_title = entity.getP_title();
        stmt.bindString(2, p_title == null ? "" : p_title);
        String stock = entity.getStock();
        stmt.bindString(3, stock == null ? "" : stock);
        String nums = entity.getNums();
        stmt.bindString(4, nums == null ? "" : nums);
        String p_image = entity.getP_image();
        stmt.bindString(5, p_image == null ? "" : p_image);
        String o_price = entity.getO_price();
        stmt.bindString(6, o_price == null ? "" : o_price);
        String o_coins = entity.getO_coins();
        stmt.bindString(7, o_coins == null ? "" : o_coins);
        String Price = entity.getPrice();
        stmt.bindString(8, Price == null ? "" : Price);
        String coins = entity.getCoins();
        // Unlike the other text columns, a null coins is stored as "0" rather than "".
        stmt.bindString(9, coins == null ? "0" : coins);
        String car_id = entity.getCar_id();
        stmt.bindString(10, car_id == null ? "" : car_id);
        // shopNum widens to long for binding; check is stored as 1 for true and 0 for false.
        stmt.bindLong(11, entity.getShopNum());
        stmt.bindLong(12, entity.isCheck() ? 1 : 0);

    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row that starts at offset.
        return cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ShopCarEntity readEntity(Cursor cursor, int offset) {
        // Reads mirror the bind order. Because nulls were stored as substitutes, a saved entity
        // with null fields comes back with "" (or "0" for coins); any nonzero CHECK reads as true.
        ShopCarEntity entity = new ShopCarEntity();
        entity.setP_id(cursor.getString(offset+0));
        entity.setP_title(cursor.getString(offset+1));
        entity.setStock(cursor.getString(offset+2));
        entity.setNums(cursor.getString(offset+3));
        entity.setP_image(cursor.getString(offset+4));
        entity.setO_price(cursor.getString(offset+5));
        entity.setO_coins(cursor.getString(offset+6));
        entity.setPrice(cursor.getString(offset+7));
        entity.setCoins(cursor.getString(offset+8));
        entity.setCar_id(cursor.getString(offset+9));
        entity.setShopNum(cursor.getInt(offset+10));
        entity.setCheck(cursor.getInt(offset+11) != 0);

        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShopCarEntity entity, int offset) {
        entity.setP_id(cursor.getString(offset + 0));
        entity.setP_title(cursor.getString(offset + 1));
        entity.setStock(cursor.getString(offset + 2));
        entity.setNums(cursor.getString(offset + 3));
        entity.setP_image(cursor.getString(offset + 4));
        entity.setO_price(cursor.getString(offset + 5));
        entity.setO_coins(cursor.getString(offset + 6));
        entity.setPrice(cursor.getString(offset + 7));
        entity.setCoins(cursor.getString(offset + 8));
        entity.setCar_id(cursor.getString(offset + 9));
        entity.setShopNum(cursor.getInt(offset + 10));
        entity.setCheck(cursor.getInt(offset + 11) != 0);
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ShopCarEntity entity, long rowId) {
        // The SQLite rowId is discarded; the key remains the p_id the caller set before inserting.
        return entity.getP_id();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ShopCarEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getP_id();
        } else {
            return null;
        }
    }

    private void registerSerialize(){

    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the framework update and refresh existing ShopCarEntity objects in
        // place.
        return true;
    }

}

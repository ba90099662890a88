/*
 * Shopping-cart line item that can be stored by ShoppingCartDataDao and passed between Android
 * components as a Parcelable. The DAO persists every field except id and class_id, while the
 * Parcel format carries all fourteen fields. Two static factories build a fresh unchecked item
 * from a ShopEntity or a ShopDetailBean.
 */
package com.master.design.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopCarEntity implements Parcelable{

    /**
     * Parcelled, but not a column in ShoppingCartDataDao, so it is 0 on entities read back from
     * the database.
     */
    private long id;
    private String car_id;
    private String p_id;
    /**
     * Parcelled, but not stored by the DAO, and neither factory sets it, so it stays null unless
     * assigned directly.
     */
    private String class_id;


    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public int getShopNum() {
        return shopNum;
    }

    public void setShopNum(int shopNum) {
        this.shopNum = shopNum;
    }

    /**
     * Neither factory sets shopNum, so items built there start at 0, which the DAO stores in
     * SHOPNUM.
     */
    private int shopNum;


    private String p_title;
    private String stock;
    private String nums;
    private String p_image;
    private String o_price;
    private String price;
    private String o_coins;
    /**
     * Neither factory sets coins, so it stays null and the DAO stores it as "0".
     */
    private String coins;
    //checkbox check
    private boolean check;


    public ShopCarEntity(){}


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getP_title() {
        return p_title;
    }

    public void setP_title(String p_title) {
        this.p_title = p_title;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getP_image() {
        return p_image;
    }

    public void setP_image(String p_image) {
        this.p_image = p_image;
    }

    public String getO_price() {
        return o_price;
    }

    public void setO_price(String o_price) {
        this.o_price = o_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getO_coins() {
        return o_coins;
    }

    public void setO_coins(String o_coins) {
        this.o_coins = o_coins;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * The reads must stay in exactly the order writeToParcel writes: one long, ten strings, one
     * byte, then shopNum and class_id.
     */
    protected ShopCarEntity(Parcel in) {
        id = in.readLong();
        car_id = in.readString();
        p_id = in.readString();
        p_title = in.readString();
        stock = in.readString();
        nums = in.readString();
        p_image = in.readString();
        o_price = in.readString();
        price = in.readString();
        o_coins = in.readString();
        coins = in.readString();
        check = in.readByte() != 0;
        shopNum = in.readInt();
        class_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(car_id);
        dest.writeString(p_id);
        dest.writeString(p_title);
        dest.writeString(stock);
        dest.writeString(nums);
        dest.writeString(p_image);
        dest.writeString(o_price);
        dest.writeString(price);
        dest.writeString(o_coins);
        dest.writeString(coins);
        // A Parcel has no boolean write here, so check goes out as byte 1 or 0 and the constructor
        // reads any nonzero byte as true.
        dest.writeByte((byte) (check ? 1 : 0));
        dest.writeInt(shopNum);
        dest.writeString(class_id);
    }

    @Override
    public int describeContents() {
        // 0 because the parcelled data holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<ShopCarEntity> CREATOR = new Parcelable.Creator<ShopCarEntity>() {
        @Override
        public ShopCarEntity createFromParcel(Parcel in) {
            // Android's Parcel machinery calls this to rebuild an item through the protected
            // Parcel constructor, which reads the fields back in write order.
            return new ShopCarEntity(in);
        }

        @Override
        public ShopCarEntity[] newArray(int size) {
            return new ShopCarEntity[size];
        }
    };

    public static ShopCarEntity toShopCarEntity(ShopEntity shopEntity) {
        ShopCarEntity car = new ShopCarEntity();
        // car_id is set to "" here and again below; the result is a non-null empty string either
        // way.
        car.setCar_id("");
        car.setP_id(shopEntity.getP_id());
        car.setP_title(shopEntity.getP_title());
        // This path copies getCar_nums as-is, so nums can be null, unlike the ShopDetailBean path
        // that substitutes "0"; the DAO then stores a null nums as "".
        car.setNums(shopEntity.getCar_nums());
        car.setStock(shopEntity.getStock());
        car.setP_image(shopEntity.getP_image());
        car.setO_price(shopEntity.getO_price());
        car.setO_coins(shopEntity.getO_coins());
        car.setPrice(shopEntity.getPrice());
        car.setCar_id("");
        car.setCheck(false);
        return car;
    }

    public static ShopCarEntity toShopCarEntity(ShopDetailBean shopBean) {
        ShopCarEntity carEntity = new ShopCarEntity();

        // Requires a non-null info, since getInfo() is dereferenced immediately.
        ShopDetailBean.Info info = shopBean.getInfo();
        carEntity.setP_id(info.getP_id());
        carEntity.setP_title(info.getP_title());
        String car_nums = info.getCar_nums();
        // A missing cart count becomes "0", so nums is never null on this path.
        car_nums = car_nums == null ? "0": car_nums;
        carEntity.setNums(car_nums);
        carEntity.setCar_id("");
        carEntity.setStock(info.getStock());
        carEntity.setP_image(info.getP_image());
        carEntity.setO_price(info.getO_price());
        carEntity.setO_coins(info.getO_coins());
        carEntity.setPrice(info.getPrice());
        carEntity.setCar_id("");
        // New items always start unchecked.
        carEntity.setCheck(false);

        return carEntity;
    }

}

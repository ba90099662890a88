/*
 * Flat, string-only record of one shop item. It carries the same item fields as
 * ShopDetailBean.Info, without the gift flag or the image list, and adds discount and pay_state.
 * Each getter returns exactly what its setter last stored, or null before any set, with no parsing
 * or checks. Numeric values such as stock, prices and car_nums must therefore be parsed by
 * callers.
 */
package com.master.design.entity;

/**
 * As a top-level class with an implicit no-argument constructor, it can be built directly, unlike
 * the inner classes of ShopDetailBean.
 */
public class ShopEntity {

    private String p_id;//商品id
    private String p_title;//标题
    private String p_content;
    private String stock;//剩余库存
    private String p_image;//封面图
    private String chapter;//章节
    private String o_price;//原价
    private String price;//卖价
    private String o_coins;//原价x币
    private String coins;//卖价x币
    private String tudynums;//抵扣xb 0或者1 0为不能抵扣x钱0
    private String class_id;//课id
    /**
     * Stored as a raw string; nothing here relates it to price or o_price, so no sale price is
     * computed in this class.
     */
    private String discount;//折扣
    /**
     * Any string is accepted, and setting it changes no other field.
     */
    private String pay_state;//购物车专用
    private String car_nums;//数量

    public String getCar_nums() {
        return car_nums;
    }

    public void setCar_nums(String car_nums) {
        this.car_nums = car_nums;
    }

    public String getPay_state() {
        return pay_state;
    }

    public void setPay_state(String pay_state) {
        this.pay_state = pay_state;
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

    public String getP_content() {
        return p_content;
    }

    public void setP_content(String p_content) {
        this.p_content = p_content;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getP_image() {
        return p_image;
    }

    public void setP_image(String p_image) {
        this.p_image = p_image;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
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

    public String getTudynums() {
        return tudynums;
    }

    public void setTudynums(String tudynums) {
        this.tudynums = tudynums;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}

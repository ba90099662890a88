/*
 * Holds a shop item detail response as plain string fields: a top-level result and msg, plus an
 * Info object with the item's prices, coin prices, stock, flags and a list of Image_list entries,
 * each pairing an image id with an image path. Every value, including counts, prices and 0/1
 * flags, is kept as a String, so callers parse or compare text themselves. The classes only store
 * and return what their setters receive: nothing is validated or defaulted, and any field never
 * set reads back as null.
 */
package com.master.design.entity;

import java.util.List;

public class ShopDetailBean {


    /**
     * result : true
     * msg :
     */

    private String result;
    /**
     * msg is stored exactly as given, so an empty message stays an empty string and is not turned
     * into null.
     */
    private String msg;
    /**
     * Null until setInfo is called, so callers must check getInfo before reading any item field.
     */
    private Info info;

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public Info getInfo() {
        return info;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Info is a non-static inner class, so Java code that builds one directly needs an enclosing
     * ShopDetailBean instance, as in bean.new Info().
     */
    public class Info {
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
        private String give_cous;//0或者1 1为赠送课程 0不为赠送课程
        private String class_id;//课id
        /**
         * setImage_list stores the caller's list reference itself, so changes made through the
         * getter or the original list are shared.
         */
        private List<Image_list> image_list;
        private String car_nums;//数量

        public String getCar_nums() {
            return car_nums;
        }

        public void setCar_nums(String car_nums) {
            this.car_nums = car_nums;
        }

        public void setP_id(String p_id) {
            this.p_id = p_id;
        }

        public String getP_id() {
            return p_id;
        }

        public void setP_title(String p_title) {
            this.p_title = p_title;
        }

        public String getP_title() {
            return p_title;
        }

        public void setP_content(String p_content) {
            this.p_content = p_content;
        }

        public String getP_content() {
            return p_content;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getStock() {
            return stock;
        }

        public void setP_image(String p_image) {
            this.p_image = p_image;
        }

        public String getP_image() {
            return p_image;
        }

        public void setChapter(String chapter) {
            this.chapter = chapter;
        }

        public String getChapter() {
            return chapter;
        }

        public void setO_price(String o_price) {
            this.o_price = o_price;
        }

        public String getO_price() {
            return o_price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }

        public void setO_coins(String o_coins) {
            this.o_coins = o_coins;
        }

        public String getO_coins() {
            return o_coins;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }

        public String getCoins() {
            return coins;
        }

        public void setTudynums(String tudynums) {
            this.tudynums = tudynums;
        }

        public String getTudynums() {
            return tudynums;
        }

        public void setGive_cous(String give_cous) {
            this.give_cous = give_cous;
        }

        public String getGive_cous() {
            return give_cous;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setImage_list(List<Image_list> image_list) {
            this.image_list = image_list;
        }

        public List<Image_list> getImage_list() {
            return image_list;
        }
    }

    /**
     * Also a non-static inner class; each entry stands for one image of the item and is reached
     * through Info.getImage_list.
     */
    public class Image_list {
        /**
         * i_id : 133
         */

        private String i_id;
        private String i_image;

        public void setI_id(String i_id) {
            this.i_id = i_id;
        }

        public String getI_id() {
            return i_id;
        }

        public void setI_image(String i_image) {
            this.i_image = i_image;
        }

        public String getI_image() {
            return i_image;
        }
    }
}

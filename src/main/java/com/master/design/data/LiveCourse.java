/*
 * Response-shaped holder: two top-level strings and a list of InfoBean records, each a flat set of
 * String and Object fields with plain getters and setters. Nothing is parsed, validated or
 * converted. Every field starts null and keeps whatever its setter last received, so callers must
 * handle null and do any numeric conversion themselves. The outer object and its entries share
 * nothing but the list reference held in info.
 */
package com.master.design.data;

import java.util.List;

/**
 * @Description:直播课程
 */
public class LiveCourse {

    private String msg;
    private String result;
    /**
     * The list is stored and returned as the same reference, with no copy, so changes a caller
     * makes through getInfo are seen by every other holder of this object. It stays null until
     * setInfo runs, so check it before iterating.
     */
    private List<InfoBean> info;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * Static nested class, so entries carry no reference to an enclosing LiveCourse and can be
     * created on their own with the implicit no-arg constructor.
     */
    public static class InfoBean {

        private String coins;
        private String cur_content;
        private String cur_id;
        private String cur_image;
        private String cur_times;
        private String cur_title;
        /**
         * Values such as coins, price and discount are kept as String, so arithmetic or comparison
         * on them needs explicit parsing, and that parsing must guard against null or non-numeric
         * text.
         */
        private String discount;
        private String o_coins;
        private String o_price;
        private String price;
        private String state;
        /**
         * These four are typed Object rather than String, so they can hold a value of any type and
         * a caller must check or cast before use. The same-named fields in
         * LiveCourseDetailInfo.DataBean are String instead.
         */
        private Object tea_con;
        private Object tea_id;
        private Object tea_image;
        private Object tea_name;
        private String tudynums;

        public String getCoins() {
            return coins;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }

        public String getCur_content() {
            return cur_content;
        }

        public void setCur_content(String cur_content) {
            this.cur_content = cur_content;
        }

        public String getCur_id() {
            return cur_id;
        }

        public void setCur_id(String cur_id) {
            this.cur_id = cur_id;
        }

        public String getCur_image() {
            return cur_image;
        }

        public void setCur_image(String cur_image) {
            this.cur_image = cur_image;
        }

        public String getCur_times() {
            return cur_times;
        }

        public void setCur_times(String cur_times) {
            this.cur_times = cur_times;
        }

        public String getCur_title() {
            return cur_title;
        }

        public void setCur_title(String cur_title) {
            this.cur_title = cur_title;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getO_coins() {
            return o_coins;
        }

        public void setO_coins(String o_coins) {
            this.o_coins = o_coins;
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

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public Object getTea_con() {
            return tea_con;
        }

        public void setTea_con(Object tea_con) {
            this.tea_con = tea_con;
        }

        public Object getTea_id() {
            return tea_id;
        }

        public void setTea_id(Object tea_id) {
            this.tea_id = tea_id;
        }

        public Object getTea_image() {
            return tea_image;
        }

        public void setTea_image(Object tea_image) {
            this.tea_image = tea_image;
        }

        public Object getTea_name() {
            return tea_name;
        }

        public void setTea_name(Object tea_name) {
            this.tea_name = tea_name;
        }

        public String getTudynums() {
            return tudynums;
        }

        public void setTudynums(String tudynums) {
            this.tudynums = tudynums;
        }
    }
}

/*
 * Holds a result, a msg and a list of InfoBean entries, each with string fields for id, title,
 * content, image, prices, coins, a count and a discount. The top-level shape matches
 * VideoCourseDetailInfo, but info is a list instead of one object. The entries carry no video list
 * and no tea_ fields. Accessors only store and return values.
 */
package com.master.design.data;

import java.util.List;

public class VideoCourseInfo {

    private String result;
    private String msg;
    /**
     * Null until setInfo is called; getInfo returns this same list, not a copy, so edits through
     * it change the bean.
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
     * Static nested, so entries can be created without a VideoCourseInfo instance.
     */
    public static class InfoBean {

        private String cur_id;
        private String cur_title;
        private String cur_content;
        private String cur_image;
        private String cur_times;
        private String chapter;
        /**
         * Prices and coins are Strings and are neither compared nor parsed here. A caller must
         * convert text such as "99.00" before doing arithmetic and must handle null or malformed
         * values.
         */
        private String o_price;
        private String price;
        private String o_coins;
        private String coins;
        private String tudynums;

        public String getChapter() {
            return chapter;
        }

        public void setChapter(String chapter) {
            this.chapter = chapter;
        }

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

        /**
         * Declared after its accessors. Field order in the source has no effect on Java behaviour,
         * so this field works like the ones declared above.
         */
        private String discount;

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

        public String getTudynums() {
            return tudynums;
        }

        public void setTudynums(String tudynums) {
            this.tudynums = tudynums;
        }
    }
}

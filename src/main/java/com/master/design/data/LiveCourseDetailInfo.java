/*
 * Holds one record inside a wrapper: data is a single DataBean, with message and status beside it
 * as strings. DataBean repeats the field set of LiveCourse.InfoBean, adds signup, and types the
 * four tea_ fields as String instead of Object. All fields start null and change only through
 * their setters. No parsing or checking happens here, so status and the numeric-looking strings
 * must be interpreted by callers.
 */
package com.master.design.data;

public class LiveCourseDetailInfo {

    /**
     * A single object, not a list: it stays null until setData runs, so callers should check it
     * before reading any DataBean field.
     */
    private DataBean data;
    private String message;
    /**
     * Kept as String, so any check against an expected value is a string comparison done by the
     * caller.
     */
    private String status;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static nested class with an implicit no-arg constructor; instances hold no link to the outer
     * object and can be built and filled independently.
     */
    public static class DataBean {

        private String coins;
        private String cur_content;
        private String cur_id;
        private String cur_image;
        private String cur_times;
        private String cur_title;
        private String discount;
        private String o_coins;
        private String o_price;
        private String price;
        /**
         * Present here and in LiveDetailInfo.InfoBean but absent from LiveCourse.InfoBean, so code
         * converting a LiveCourse entry into this type has no source value for it.
         */
        private String signup;
        private String state;
        /**
         * Unlike their Object-typed counterparts in LiveCourse.InfoBean, these four are String, so
         * a non-string value must be converted before it is passed to the setter.
         */
        private String tea_con;
        private String tea_id;
        private String tea_image;
        private String tea_name;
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

        public String getSignup() {
            return signup;
        }

        public void setSignup(String signup) {
            this.signup = signup;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getTea_con() {
            return tea_con;
        }

        public void setTea_con(String tea_con) {
            this.tea_con = tea_con;
        }

        public String getTea_id() {
            return tea_id;
        }

        public void setTea_id(String tea_id) {
            this.tea_id = tea_id;
        }

        public String getTea_image() {
            return tea_image;
        }

        public void setTea_image(String tea_image) {
            this.tea_image = tea_image;
        }

        public String getTea_name() {
            return tea_name;
        }

        public void setTea_name(String tea_name) {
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

/*
 * Carries a result, a msg and a list of InfoBean records, each record a flat set of string fields
 * with plain accessors and no logic. The outer class and InfoBean both implement Serializable, and
 * so does ArrayList. A whole instance with its list can therefore be written and read back by Java
 * serialization, as long as every list element is an InfoBean. Setters store values as given
 * without validation, and getters return the stored references.
 */
package com.master.design.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and forms serialized before the change then fail to read
 * back.
 */
public class MySecrecyBean implements Serializable {

    private String result;
    private String msg;
    /**
     * Null until setInfo runs; the getter returns this same list, not a copy, so edits made
     * through it change the bean.
     */
    private ArrayList<InfoBean> info;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<InfoBean> info) {
        this.info = info;
    }

    /**
     * Static nested, so instances need no enclosing MySecrecyBean and can be created or serialized
     * on their own. Its own serialVersionUID is derived from its fields in the same way, so
     * changing them has the same effect on stored forms.
     */
    public static class InfoBean implements Serializable {

        /**
         * Every field is a String, including counts, prices and states, so code that compares or
         * sums them must parse first and handle null or non-numeric text.
         */
        private String o_id;
        private String cur_id;
        private String orders;
        private String cur_title;
        private String cur_content;
        private String tudynums;
        private String cur_image;
        private String tea_id;
        private String tea_name;
        private String tea_image;
        private String tea_con;
        /**
         * discount, deposit_price and ret_price are held as text, and nothing here checks their
         * format or range. A value such as "12.50" must be parsed by the caller, for example with
         * new BigDecimal("12.50"), before use.
         */
        private String discount;
        private String deposit_price;
        private String deposit_type;
        private String ret_price;
        /**
         * o_state and the separate state field below are independent: setting one never touches
         * the other, so a caller must read whichever one it needs.
         */
        private String o_state;
        private String cur_times;//课程直播时间
        private String chapter;

        private String state;


        public String getO_id() {
            return o_id;
        }

        public void setO_id(String o_id) {
            this.o_id = o_id;
        }

        public String getCur_id() {
            return cur_id;
        }

        public void setCur_id(String cur_id) {
            this.cur_id = cur_id;
        }

        public String getOrders() {
            return orders;
        }

        public void setOrders(String orders) {
            this.orders = orders;
        }

        public String getCur_title() {
            return cur_title;
        }

        public void setCur_title(String cur_title) {
            this.cur_title = cur_title;
        }

        public String getCur_content() {
            return cur_content;
        }

        public void setCur_content(String cur_content) {
            this.cur_content = cur_content;
        }

        public String getCur_image() {
            return cur_image;
        }

        public void setCur_image(String cur_image) {
            this.cur_image = cur_image;
        }

        public String getChapter() {
            return chapter;
        }

        public void setChapter(String chapter) {
            this.chapter = chapter;
        }

        public String getTudynums() {
            return tudynums;
        }

        public void setTudynums(String tudynums) {
            this.tudynums = tudynums;
        }

        public String getCur_times() {
            return cur_times;
        }

        public void setCur_times(String cur_times) {
            this.cur_times = cur_times;
        }

        public String getDeposit_price() {
            return deposit_price;
        }

        public void setDeposit_price(String deposit_price) {
            this.deposit_price = deposit_price;
        }

        public String getDeposit_type() {
            return deposit_type;
        }

        public void setDeposit_type(String deposit_type) {
            this.deposit_type = deposit_type;
        }

        public String getRet_price() {
            return ret_price;
        }

        public void setRet_price(String ret_price) {
            this.ret_price = ret_price;
        }

        public String getTea_id() {
            return tea_id;
        }

        public void setTea_id(String tea_id) {
            this.tea_id = tea_id;
        }

        public String getTea_name() {
            return tea_name;
        }

        public void setTea_name(String tea_name) {
            this.tea_name = tea_name;
        }

        public String getTea_image() {
            return tea_image;
        }

        public void setTea_image(String tea_image) {
            this.tea_image = tea_image;
        }

        public String getTea_con() {
            return tea_con;
        }

        public void setTea_con(String tea_con) {
            this.tea_con = tea_con;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getO_state() {
            return o_state;
        }

        public void setO_state(String o_state) {
            this.o_state = o_state;
        }
    }
}

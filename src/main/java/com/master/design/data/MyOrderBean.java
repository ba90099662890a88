/*
 * Three-level holder: result and msg strings plus an ArrayList of InfoBean records, each of which
 * carries an int ocount and a List of PListBean entries. All three classes implement Serializable,
 * so a whole instance can go through Java object serialization as long as the runtime lists are
 * serializable. Every field has one getter and one setter, and nothing is derived or validated.
 * Strings start null and ocount starts at 0.
 */
package com.master.design.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyOrderBean implements Serializable {

    private String result;
    private String msg;
    /**
     * Typed as ArrayList rather than List, so setInfo accepts only an ArrayList or a subclass; a
     * caller holding another List implementation must copy it, for example with new
     * ArrayList<>(list), before setting it.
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
     * No serialVersionUID is declared here either, so Java derives one from the class shape, and
     * changing fields breaks reading instances serialized before the change.
     */
    public static class InfoBean implements Serializable{

        private String o_id;
        private String orders;
        private String price;
        private String o_state;
        /**
         * The only primitive field in these classes: it reads 0 when unset rather than null, so a
         * caller cannot tell an explicit 0 from a value that was never set. Nothing keeps it in
         * step with p_list.size(): with 3 entries in p_list, ocount still reads 0 unless setOcount
         * is called separately.
         */
        private int ocount;
        /**
         * A plain List here, unlike the outer ArrayList, so any List implementation is accepted;
         * it must be Serializable at runtime for the enclosing object to serialize.
         */
        private List<PListBean> p_list;

        public String getO_id() {
            return o_id;
        }

        public void setO_id(String o_id) {
            this.o_id = o_id;
        }

        public String getOrders() {
            return orders;
        }

        public void setOrders(String orders) {
            this.orders = orders;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getO_state() {
            return o_state;
        }

        public void setO_state(String o_state) {
            this.o_state = o_state;
        }

        public int getOcount() {
            return ocount;
        }

        public void setOcount(int ocount) {
            this.ocount = ocount;
        }

        public List<PListBean> getP_list() {
            return p_list;
        }

        public void setP_list(List<PListBean> p_list) {
            this.p_list = p_list;
        }

        /**
         * Nested two levels deep; entries hold no reference to their InfoBean, so the same entry
         * object could sit in two lists, and a change made through one would show in both.
         */
        public static class PListBean implements Serializable{

            private String p_id;
            private String car_id;
            private String p_title;
            private String p_content;
            private String stock;
            private String p_image;
            /**
             * nums, stock and the price and coin values are text; a total across p_list must parse
             * each one, and a null or non-numeric value makes the parse throw.
             */
            private String nums;
            private String o_price;
            private String price;
            private String o_coins;
            private String coins;
            private String tudynums;
            private String tea_id;
            private String tea_name;
            private String tea_image;
            private String class_id;
            /**
             * This state belongs to each entry and is separate from the InfoBean's o_state;
             * setting one does not change the other.
             */
            private String state;

            public String getP_id() {
                return p_id;
            }

            public void setP_id(String p_id) {
                this.p_id = p_id;
            }

            public String getCar_id() {
                return car_id;
            }

            public void setCar_id(String car_id) {
                this.car_id = car_id;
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

            public String getNums() {
                return nums;
            }

            public void setNums(String nums) {
                this.nums = nums;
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

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getTudynums() {
                return tudynums;
            }

            public void setTudynums(String tudynums) {
                this.tudynums = tudynums;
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

            public String getClass_id() {
                return class_id;
            }

            public void setClass_id(String class_id) {
                this.class_id = class_id;
            }
        }
    }
}

/*
 * Data holder for an order-detail response: top-level result and msg strings plus an Info object.
 * Info carries the order's string fields, an int ocount and a list of P_list line items. Amounts,
 * states and times are all kept as Strings, so callers must compare them as text or parse them
 * first. Info and P_list are non-static inner classes, so a P_list instance keeps a reference to
 * its Info, which in turn references the enclosing OederDetailEntity.
 */
package com.master.design.entity;

import java.util.List;

public class OederDetailEntity {
    /**
     * Like every String field here, stays null until its setter runs; no default value is
     * supplied.
     */
    private String result;
    /**
     * Null until setInfo is called, so getInfo().getX() throws NullPointerException on an object
     * built without info.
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
    /**
     * Declared after the accessors for info but independent of them; result, info and msg are the
     * only top-level fields.
     */
    private String msg;
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
    /**
     * Non-static: creating an Info needs an existing OederDetailEntity, written as outer.new
     * Info().
     */
    public  class Info{
        private String a_id;
        public void setA_id(String a_id) {
            this.a_id = a_id;
        }

        public String getA_id() {
            return a_id;
        }

        private String o_id;
        public void setO_id(String o_id) {
            this.o_id = o_id;
        }

        public String getO_id() {
            return o_id;
        }

        private String name;
        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        private String tel;
        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getTel() {
            return tel;
        }

        private String address;
        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        private String home;
        public void setHome(String home) {
            this.home = home;
        }

        public String getHome() {
            return home;
        }

        private String area;
        public void setArea(String area) {
            this.area = area;
        }

        public String getArea() {
            return area;
        }

        /**
         * Held as text, so arithmetic on price, tage_price or the item prices requires parsing and
         * handling null or non-numeric values.
         */
        private String price;
        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }

        private String tage_price;
        public void setTage_price(String tage_price) {
            this.tage_price = tage_price;
        }

        public String getTage_price() {
            return tage_price;
        }

        private String orders;
        public void setOrders(String orders) {
            this.orders = orders;
        }

        public String getOrders() {
            return orders;
        }

        /**
         * This order-level state is separate from the state field on each P_list item; the two are
         * set independently and nothing here keeps them consistent.
         */
        private String state;
        public void setState(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }

        private String pay_order;
        public void setPay_order(String pay_order) {
            this.pay_order = pay_order;
        }

        public String getPay_order() {
            return pay_order;
        }

        /**
         * add_times and pay_times are plain strings; no date parsing or format is applied here.
         */
        private String add_times;
        public void setAdd_times(String add_times) {
            this.add_times = add_times;
        }

        public String getAdd_times() {
            return add_times;
        }

        private String pay_times;
        public void setPay_times(String pay_times) {
            this.pay_times = pay_times;
        }

        public String getPay_times() {
            return pay_times;
        }

        /**
         * Null until set; callers iterating the line items must check for null first, and the
         * getter returns the stored list itself.
         */
        private List<P_list> p_list;
        public void setP_list(List<P_list> p_list) {
            this.p_list = p_list;
        }

        public List<P_list> getP_list() {
            return p_list;
        }

        /**
         * The only primitive field in Info, so an unset ocount reads as 0 rather than null.
         */
        private int ocount;
        public void setOcount(int ocount) {
            this.ocount = ocount;
        }

        public int getOcount() {
            return ocount;
        }
        /**
         * Line item nested in Info. It repeats ShopCarEntity's p_id, p_title, stock, nums,
         * p_image, o_price, price, o_coins, coins and class_id fields, all as Strings, and adds
         * p_content, state, tudynums and the tea_ fields.
         */
        public class P_list{
            private String p_id;
            public void setP_id(String p_id) {
                this.p_id = p_id;
            }

            public String getP_id() {
                return p_id;
            }

            private String p_title;
            public void setP_title(String p_title) {
                this.p_title = p_title;
            }

            public String getP_title() {
                return p_title;
            }

            private String p_content;
            public void setP_content(String p_content) {
                this.p_content = p_content;
            }

            public String getP_content() {
                return p_content;
            }

            /**
             * stock and nums are strings here, as in ShopCarEntity, so quantity comparisons need
             * parsing.
             */
            private String stock;
            public void setStock(String stock) {
                this.stock = stock;
            }

            public String getStock() {
                return stock;
            }

            private String p_image;
            public void setP_image(String p_image) {
                this.p_image = p_image;
            }

            public String getP_image() {
                return p_image;
            }

            private String nums;
            public void setNums(String nums) {
                this.nums = nums;
            }

            public String getNums() {
                return nums;
            }

            private String o_price;
            public void setO_price(String o_price) {
                this.o_price = o_price;
            }

            public String getO_price() {
                return o_price;
            }

            private String price;
            public void setPrice(String price) {
                this.price = price;
            }

            public String getPrice() {
                return price;
            }

            private String o_coins;
            public void setO_coins(String o_coins) {
                this.o_coins = o_coins;
            }

            public String getO_coins() {
                return o_coins;
            }

            private String coins;
            public void setCoins(String coins) {
                this.coins = coins;
            }

            public String getCoins() {
                return coins;
            }

            /**
             * Item-level state, independent of Info's state.
             */
            private String state;
            public void setState(String state) {
                this.state = state;
            }

            public String getState() {
                return state;
            }

            private String tudynums;
            public void setTudynums(String tudynums) {
                this.tudynums = tudynums;
            }

            public String getTudynums() {
                return tudynums;
            }

            private String tea_id;
            public void setTea_id(String tea_id) {
                this.tea_id = tea_id;
            }

            public String getTea_id() {
                return tea_id;
            }

            private String tea_name;
            public void setTea_name(String tea_name) {
                this.tea_name = tea_name;
            }

            public String getTea_name() {
                return tea_name;
            }

            private String tea_image;
            public void setTea_image(String tea_image) {
                this.tea_image = tea_image;
            }

            public String getTea_image() {
                return tea_image;
            }

            /**
             * class_id also exists on ShopCarEntity, where it is parcelled but not stored by
             * ShoppingCartDataDao.
             */
            private String class_id;
            public void setClass_id(String class_id) {
                this.class_id = class_id;
            }

            public String getClass_id() {
                return class_id;
            }
        }
    }
}

/*
 * Reply data for paying an order again: one info object with a_id, the totals and a list of
 * products with their price and quantity. All amounts are Strings, so any arithmetic or display
 * formatting is left to the caller.
 */
package com.master.design.data;

import java.util.List;

/**
 * 订单再次支付的预览 (User/carorder): 地址, 金额, 星币和商品
 */
public class CommitOrderResBean {
    private String result;
    private String msg;
    private InfoBean info;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String a_id;
        private String allprice;
        private String allcoins;
        private String disprice;
        private List<PListBean> p_list;

        public String getA_id() {
            return a_id;
        }

        public String getAllprice() {
            return allprice;
        }

        public String getAllcoins() {
            return allcoins;
        }

        public String getDisprice() {
            return disprice;
        }

        public List<PListBean> getP_list() {
            return p_list;
        }

        public static class PListBean {
            private String p_image;
            private String p_title;
            private String price;
            /**
             * A quantity held as a string. A line total must be computed by the caller, e.g. price
             * "9.90" times nums "2" is 19.80.
             */
            private String nums;

            public String getP_image() {
                return p_image;
            }

            public String getP_title() {
                return p_title;
            }

            public String getPrice() {
                return price;
            }

            public String getNums() {
                return nums;
            }
        }
    }
}

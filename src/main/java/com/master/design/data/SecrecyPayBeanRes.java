/*
 * Reply data for placing an order: a result code, a message and one info object with the order
 * number to pay, the price and the product name, all as Strings.
 */
package com.master.design.data;

/**
 * 下单的回答 (User/add_vip, User/addorder): 要支付的订单号, 金额和商品名
 */
public class SecrecyPayBeanRes {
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
        private String orderids;
        private String order_price;
        private String product_name;

        public String getOrderids() {
            return orderids;
        }

        public String getOrder_price() {
            return order_price;
        }

        public String getProduct_name() {
            return product_name;
        }
    }
}

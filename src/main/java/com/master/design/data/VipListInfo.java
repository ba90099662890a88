/*
 * Reply data for the VIP plan list: a result code, a message and a list of plans, each with an id,
 * a title, a price and content text.
 */
package com.master.design.data;

import java.util.List;

/**
 * VIP 套餐列表 (User/vip_list)
 */
public class VipListInfo {
    private String result;
    private String msg;
    private List<InfoBean> info;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String m_id;
        private String title;
        /**
         * price is a String, so parse it before comparing plans. As text, "9.9" sorts after
         * "19.9".
         */
        private String price;
        private String content;

        public String getM_id() {
            return m_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getContent() {
            return content;
        }
    }
}

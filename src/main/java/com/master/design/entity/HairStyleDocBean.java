/*
 * Reply envelope for a client's letters: result and msg as strings, plus a list of InfoBean. There
 * are no setters or constructors, so values only arrive through deserialization by field name, and
 * lists stay null if the reply omits them.
 */
package com.master.design.entity;

import java.util.List;

/**
 * 客户回信列表 (Archives/arch_list)
 */
public class HairStyleDocBean {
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

    /**
     * One letter with its a_times and a_name strings, its content and its list of attached images.
     */
    public static class InfoBean {
        private String a_times;
        private String a_name;
        private String content;
        private List<ArListBean> ar_list;

        public String getA_times() {
            return a_times;
        }

        public String getA_name() {
            return a_name;
        }

        public String getContent() {
            return content;
        }

        public List<ArListBean> getAr_list() {
            return ar_list;
        }

        /**
         * One attached image, identified by i_id, with its a_image string.
         */
        public static class ArListBean {
            private String i_id;
            private String a_image;

            public String getI_id() {
                return i_id;
            }

            public String getA_image() {
                return a_image;
            }
        }
    }
}

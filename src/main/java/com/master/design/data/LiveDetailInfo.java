/*
 * Wraps one InfoBean record, which itself carries a list of VideoListBean entries, beside result
 * and msg strings. Each class in the nesting implements Serializable, so a whole instance can pass
 * through Java object serialization, provided the runtime list and the values held in the
 * Object-typed fields are serializable too. Fields are reached through plain getters and setters
 * and start null. The exception is VideoListBean.isSelect, a public boolean with no accessors that
 * starts false.
 */
package com.master.design.data;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:视频列表bean
 */
public class LiveDetailInfo implements Serializable {

    private String result;
    /**
     * A single InfoBean rather than a list, null until setInfo is called; the video entries live
     * one level down, in info.video_list.
     */
    private InfoBean info;
    private String msg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * No serialVersionUID is declared in these classes, so Java derives one from each class's
     * structure, and adding or removing fields makes instances serialized before the change
     * unreadable.
     */
    public static class InfoBean implements Serializable {

        private String cur_id;
        private String cur_title;
        private String cur_content;
        private String cur_image;
        private String cur_times;
        private String signup;
        private String o_price;
        private String price;
        private String o_coins;
        private String coins;
        private String tudynums;
        /**
         * These four are Object, so whatever is stored in them must itself be Serializable when
         * the enclosing object is written, or serialization throws NotSerializableException.
         */
        private Object tea_id;
        private Object tea_name;
        private Object tea_image;
        private Object tea_con;
        private String discount;
        /**
         * Not present in LiveCourse.InfoBean or LiveCourseDetailInfo.DataBean; stored as a plain
         * String with no parsing.
         */
        private String pay_types;
        private String state;
        /**
         * Stored and returned by reference. Serializing the bean also serializes this list, so its
         * runtime class must be Serializable, which ArrayList is.
         */
        private List<VideoListBean> video_list;

        public String getCur_id() {
            return cur_id;
        }

        public void setCur_id(String cur_id) {
            this.cur_id = cur_id;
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

        public String getCur_times() {
            return cur_times;
        }

        public void setCur_times(String cur_times) {
            this.cur_times = cur_times;
        }

        public String getSignup() {
            return signup;
        }

        public void setSignup(String signup) {
            this.signup = signup;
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

        public String getTudynums() {
            return tudynums;
        }

        public void setTudynums(String tudynums) {
            this.tudynums = tudynums;
        }

        public Object getTea_id() {
            return tea_id;
        }

        public void setTea_id(Object tea_id) {
            this.tea_id = tea_id;
        }

        public Object getTea_name() {
            return tea_name;
        }

        public void setTea_name(Object tea_name) {
            this.tea_name = tea_name;
        }

        public Object getTea_image() {
            return tea_image;
        }

        public void setTea_image(Object tea_image) {
            this.tea_image = tea_image;
        }

        public Object getTea_con() {
            return tea_con;
        }

        public void setTea_con(Object tea_con) {
            this.tea_con = tea_con;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getPay_types() {
            return pay_types;
        }

        public void setPay_types(String pay_types) {
            this.pay_types = pay_types;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public List<VideoListBean> getVideo_list() {
            return video_list;
        }

        public void setVideo_list(List<VideoListBean> video_list) {
            this.video_list = video_list;
        }

        /**
         * Static nesting means entries hold no hidden reference to an outer InfoBean, so they can
         * be created and serialized on their own.
         */
        public static class VideoListBean implements Serializable {

            private String v_id;
            private String v_title;
            private String v_content;
            private String v_image;
            private String v_url;
            private String v_times;
            /**
             * v_times and times are separate strings; nothing here derives one from the other, so
             * setting one leaves the other unchanged.
             */
            private String times;
            private String v_cnums;
            private String v_snums;
            private String group_id;
            private String state;
            /**
             * Public mutable flag with no getter or setter, read and written directly by callers.
             * It defaults to false and, not being transient, is included when the entry is
             * serialized.
             */
            public boolean isSelect;


            public String getV_id() {
                return v_id;
            }

            public void setV_id(String v_id) {
                this.v_id = v_id;
            }

            public String getV_title() {
                return v_title;
            }

            public void setV_title(String v_title) {
                this.v_title = v_title;
            }

            public String getV_content() {
                return v_content;
            }

            public void setV_content(String v_content) {
                this.v_content = v_content;
            }

            public String getV_image() {
                return v_image;
            }

            public void setV_image(String v_image) {
                this.v_image = v_image;
            }

            /**
             * Held as text only; nothing here checks that it is a well-formed URL.
             */
            public String getV_url() {
                return v_url;
            }

            public void setV_url(String v_url) {
                this.v_url = v_url;
            }

            public String getV_times() {
                return v_times;
            }

            public void setV_times(String v_times) {
                this.v_times = v_times;
            }

            public String getTimes() {
                return times;
            }

            public void setTimes(String times) {
                this.times = times;
            }

            public String getV_cnums() {
                return v_cnums;
            }

            public void setV_cnums(String v_cnums) {
                this.v_cnums = v_cnums;
            }

            public String getV_snums() {
                return v_snums;
            }

            public void setV_snums(String v_snums) {
                this.v_snums = v_snums;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getGroup_id() {
                return group_id;
            }

            public void setGroup_id(String group_id) {
                this.group_id = group_id;
            }
        }
    }
}

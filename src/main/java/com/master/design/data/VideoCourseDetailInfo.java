/*
 * Describes one item in detail. A result and a msg wrap a single InfoBean whose string fields hold
 * title, content, image, prices, coins and counts, plus a list of VideoListBean entries.
 * VideoInfo.videoToVideList reads each VideoListBean through its getters and its public isSelect
 * field, building VideoInfo objects tagged with type 1. The accessors only store and return
 * values; nothing is parsed or validated. tea_id, tea_name and tea_con are typed Object, so they
 * hold whatever value was assigned.
 */
package com.master.design.data;

import java.util.List;

public class VideoCourseDetailInfo {

    private String result;
    private String msg;
    /**
     * A single object, null until setInfo is called, so callers must check it before reading any
     * detail field.
     */
    private InfoBean info;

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

    public static class InfoBean {

        private String cur_id;
        private String cur_title;
        private String cur_content;
        private String cur_image;
        private String cur_times;
        private String chapter;
        /**
         * o_price and price are separate strings, as are o_coins and coins. Nothing here relates
         * the two in each pair, so any comparison between them needs both parsed by the caller.
         */
        private String o_price;
        private String price;
        private String o_coins;
        private String coins;
        private String tudynums;
        /**
         * Declared as Object, unlike tea_image, so the stored value may be a String, a number,
         * null or another type. Callers must check the type before casting, for example with
         * instanceof String, or use String.valueOf, which gives "null" for a null value.
         */
        private Object tea_id;
        private Object tea_name;
        private String tea_image;
        private Object tea_con;
        /**
         * The three counts and pay_types are Strings. A value like "3" must be parsed with
         * Integer.parseInt before use as a number, and that call throws on null or non-numeric
         * text.
         */
        private String cur_fnums;
        private String cur_znums;
        private String cur_snums;
        private String pay_types;
        private String cur_zumb;
        private String cur_scribe;
        /**
         * Null until setVideo_list runs. VideoInfo.videoToVideList iterates this list with a
         * for-each loop, so passing it while it is null throws NullPointerException, while an
         * empty list yields an empty result.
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

        public String getChapter() {
            return chapter;
        }

        public void setChapter(String chapter) {
            this.chapter = chapter;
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

        /**
         * Returns Object, so a caller wanting text must convert it. A direct (String) cast throws
         * ClassCastException if a non-String value was stored.
         */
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

        public String getTea_image() {
            return tea_image;
        }

        public void setTea_image(String tea_image) {
            this.tea_image = tea_image;
        }

        public Object getTea_con() {
            return tea_con;
        }

        public void setTea_con(Object tea_con) {
            this.tea_con = tea_con;
        }

        public String getCur_fnums() {
            return cur_fnums;
        }

        public void setCur_fnums(String cur_fnums) {
            this.cur_fnums = cur_fnums;
        }

        public String getCur_znums() {
            return cur_znums;
        }

        public void setCur_znums(String cur_znums) {
            this.cur_znums = cur_znums;
        }

        public String getCur_snums() {
            return cur_snums;
        }

        public void setCur_snums(String cur_snums) {
            this.cur_snums = cur_snums;
        }

        public String getPay_types() {
            return pay_types;
        }

        public void setPay_types(String pay_types) {
            this.pay_types = pay_types;
        }

        public String getCur_zumb() {
            return cur_zumb;
        }

        public void setCur_zumb(String cur_zumb) {
            this.cur_zumb = cur_zumb;
        }

        public String getCur_scribe() {
            return cur_scribe;
        }

        public void setCur_scribe(String cur_scribe) {
            this.cur_scribe = cur_scribe;
        }

        public List<VideoListBean> getVideo_list() {
            return video_list;
        }

        public void setVideo_list(List<VideoListBean> video_list) {
            this.video_list = video_list;
        }

        /**
         * Static nested inside InfoBean, so entries can be built without any outer instance.
         */
        public static class VideoListBean {

            /**
             * A public field with no getter or setter, set and read directly; it starts false.
             * videoToVideList copies it into VideoInfo.isSelect, so a selection made here survives
             * that conversion, but later changes to either copy are not shared.
             */
            public boolean isSelect;
            private String v_id;
            private String v_title;
            private String v_content;
            private String v_image;
            private String v_url;
            /**
             * v_times and times are two separate strings; videoToVideList copies both across
             * unchanged.
             */
            private String v_times;
            private String times;
            /**
             * Counts kept as text and copied unchanged into VideoInfo, so any numeric use happens
             * after conversion.
             */
            private String v_cnums;
            private String v_snums;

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


        }
    }
}

/*
 * Reply data for a live room: one info object with the lesson's id, title, play address, live
 * state, level, and the teacher's name and image.
 */
package com.master.design.data;

/**
 * 直播间 (Index/broadread): 课时标题、播放地址 v_image、直播状态 state (1 直播中)、讲师和用户等级
 */
public class LiveInfo {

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

        private String v_id;
        private String v_title;
        private String v_image;
        /**
         * state is a string, so test it against "1" rather than parsing it.
         */
        private String state;
        private String level;
        /**
         * tea_name is typed Object, not String. Callers must check it for null and call toString
         * or check its type before showing it.
         */
        private Object tea_name;
        private String tea_image;

        public String getV_id() {
            return v_id;
        }

        public String getV_title() {
            return v_title;
        }

        public String getV_image() {
            return v_image;
        }

        public String getState() {
            return state;
        }

        public String getLevel() {
            return level;
        }

        public Object getTea_name() {
            return tea_name;
        }

        public String getTea_image() {
            return tea_image;
        }
    }
}

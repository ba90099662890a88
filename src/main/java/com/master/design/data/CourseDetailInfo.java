/*
 * Reply data for a course's details, split into four lists of sessions: video and broadcast
 * sessions, plus coach and lecturer sessions grouped by school. Every session type extends
 * VideoListBean, so code that shows v_id, prices, seat counts and b_type can treat all four lists
 * alike. The school groups add only a title, an address and their session list.
 */
package com.master.design.data;

import java.util.List;

/**
 * 培训课程详情 (Index/read_trend): 各个报名时段 (v_id), 已报人数 numbers / 名额 allnumber, b_type 1 已报名
 */
public class CourseDetailInfo {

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

        /**
         * Any of the four lists stays null if nothing fills it, so check each one before use.
         */
        private List<VideoListBean> video_list;
        private List<BroadcastListBean> broadcast_list;
        private List<CoachShoolListBean> coach_shool_list;
        private List<LecturerShoolListBean> lecturer_shool_list;

        public List<VideoListBean> getVideo_list() {
            return video_list;
        }

        public List<BroadcastListBean> getBroadcast_list() {
            return broadcast_list;
        }

        public List<CoachShoolListBean> getCoach_shool_list() {
            return coach_shool_list;
        }

        public List<LecturerShoolListBean> getLecturer_shool_list() {
            return lecturer_shool_list;
        }

        public static class VideoListBean {

            private String v_id;
            private String v_title;
            private String v_price;
            private String d_price;
            /**
             * numbers and allnumber are counts held as Strings. Free seats come from parsing both,
             * e.g. allnumber "30" minus numbers "28" leaves 2. A non-numeric value makes
             * Integer.parseInt throw.
             */
            private String numbers;
            private String allnumber;
            /**
             * Held as a string flag, so compare it with "1" instead of parsing it.
             */
            private String b_type;

            public String getV_id() {
                return v_id;
            }

            public String getV_title() {
                return v_title;
            }

            public String getV_price() {
                return v_price;
            }

            public String getD_price() {
                return d_price;
            }

            public String getNumbers() {
                return numbers;
            }

            public String getAllnumber() {
                return allnumber;
            }

            public String getB_type() {
                return b_type;
            }
        }

        /**
         * Adds no fields. It gives the broadcast list its own element type while sharing every
         * getter of VideoListBean.
         */
        public static class BroadcastListBean extends VideoListBean {
        }

        public static class CoachShoolListBean {

            private String s_title;
            private String s_address;
            private List<CoachListBean> coach_list;

            public String getS_title() {
                return s_title;
            }

            public String getS_address() {
                return s_address;
            }

            public List<CoachListBean> getCoach_list() {
                return coach_list;
            }

            /**
             * Same fields as VideoListBean; the subclass only names the element type of
             * coach_list.
             */
            public static class CoachListBean extends VideoListBean {
            }
        }

        public static class LecturerShoolListBean {

            private String s_title;
            private String s_address;
            private List<LecturerListBean> lecturer_list;

            public String getS_title() {
                return s_title;
            }

            public String getS_address() {
                return s_address;
            }

            public List<LecturerListBean> getLecturer_list() {
                return lecturer_list;
            }

            public static class LecturerListBean extends VideoListBean {
            }
        }
    }
}

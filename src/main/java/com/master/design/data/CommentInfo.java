/*
 * Reply data for a comment list: a result code, a message and a list of comments, each carrying
 * its own nested replies. Only the like count has a setter, so it is the one value a caller can
 * change in place, e.g. after the user likes a comment. No other field has a setter in this class.
 */
package com.master.design.data;

import java.util.List;

/**
 * 资讯评论 (Index/comment_list, types 2), 每条带点赞状态和回复
 */
public class CommentInfo {

    private String result;
    private String msg;
    /**
     * Stays null unless something fills it, and nothing in this class does, so callers must check
     * it before iterating.
     */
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
     * c_zumbs "1" 为当前用户已点赞, c_zumbs_nums 为点赞数
     */
    public static class InfoBean {

        private String c_id;
        private String c_u_id;
        private String c_u_name;
        private String c_u_image;
        private String c_content;
        private String c_times;
        /**
         * Held as a string flag, so test it by string comparison with "1" rather than by parsing.
         */
        private String c_zumbs;
        /**
         * A count held as a String. To update it after a like, parse it, change it and write it
         * back through the setter, e.g. "4" becomes "5".
         */
        private String c_zumbs_nums;
        private List<ReCommListBean> re_comm_list;

        public String getC_id() {
            return c_id;
        }

        public String getC_u_id() {
            return c_u_id;
        }

        public String getC_u_name() {
            return c_u_name;
        }

        public String getC_u_image() {
            return c_u_image;
        }

        public String getC_content() {
            return c_content;
        }

        public String getC_times() {
            return c_times;
        }

        public String getC_zumbs() {
            return c_zumbs;
        }

        public String getC_zumbs_nums() {
            return c_zumbs_nums;
        }

        public void setC_zumbs_nums(String c_zumbs_nums) {
            this.c_zumbs_nums = c_zumbs_nums;
        }

        public List<ReCommListBean> getRe_comm_list() {
            return re_comm_list;
        }

        /**
         * 评论下的回复
         */
        public static class ReCommListBean {

            private String c_id;
            private String c_u_id;
            private String c_u_name;
            private String c_content;
            private String c_times;

            public String getC_id() {
                return c_id;
            }

            public String getC_u_id() {
                return c_u_id;
            }

            public String getC_u_name() {
                return c_u_name;
            }

            public String getC_content() {
                return c_content;
            }

            public String getC_times() {
                return c_times;
            }
        }
    }
}

/*
 * Holds one video-comment response as a plain three-level bean tree: a status and message pair, a
 * list of DataBean entries, and under each entry a list of ReCommListBean entries. Nothing is
 * derived or validated. Every getter returns exactly what the matching setter last stored, and
 * null until then. All leaf values, counts and times included, are Strings, so any arithmetic on
 * them needs parsing first.
 */
package com.master.design.data;

import java.util.List;

/**
 * 视频评论信息
 */
public class VideoPlayCommentInfo {

    private String message;
    private String status;
    /**
     * Stays null until setData is called, so callers walking the tree should check it, and each
     * entry's re_comm_list, before iterating.
     */
    private List<DataBean> data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are seen through
     * getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry of the data list, holding its own c_ fields plus a nested re_comm_list.
     */
    public static class DataBean {

        private String c_content;
        private String c_id;
        private String c_times;
        private String c_u_id;
        private String c_u_image;
        private String c_u_name;
        /**
         * c_zumbs_nums and c_zumbs are separate Strings. Neither is computed from the other here,
         * so updating one leaves the other as it was.
         */
        private String c_zumbs_nums;
        private String c_zumbs;
        /**
         * Nesting ends at ReCommListBean, which has no list of its own, so the tree is at most two
         * entry levels deep.
         */
        private List<ReCommListBean> re_comm_list;

        public String getC_content() {
            return c_content;
        }

        public void setC_content(String c_content) {
            this.c_content = c_content;
        }

        public String getC_id() {
            return c_id;
        }

        public void setC_id(String c_id) {
            this.c_id = c_id;
        }

        public String getC_times() {
            return c_times;
        }

        public void setC_times(String c_times) {
            this.c_times = c_times;
        }

        public String getC_u_id() {
            return c_u_id;
        }

        public void setC_u_id(String c_u_id) {
            this.c_u_id = c_u_id;
        }

        public String getC_u_image() {
            return c_u_image;
        }

        public void setC_u_image(String c_u_image) {
            this.c_u_image = c_u_image;
        }

        public String getC_u_name() {
            return c_u_name;
        }

        public void setC_u_name(String c_u_name) {
            this.c_u_name = c_u_name;
        }

        public String getC_zumbs_nums() {
            return c_zumbs_nums;
        }

        public void setC_zumbs_nums(String c_zumbs_nums) {
            this.c_zumbs_nums = c_zumbs_nums;
        }

        public String getC_zumbs() {
            return c_zumbs;
        }

        public void setC_zumbs(String c_zumbs) {
            this.c_zumbs = c_zumbs;
        }

        public List<ReCommListBean> getRe_comm_list() {
            return re_comm_list;
        }

        /**
         * Keeps the given reference as is; passing null leaves the entry with no nested list
         * rather than an empty one.
         */
        public void setRe_comm_list(List<ReCommListBean> re_comm_list) {
            this.re_comm_list = re_comm_list;
        }

        /**
         * Mirrors the parent's content, id, times and c_u_ fields under a re_ prefix, but has no
         * counterpart to c_zumbs or c_zumbs_nums and no further nesting.
         */
        public static class ReCommListBean {

            private String re_c_content;
            private String re_c_id;
            private String re_c_times;
            private String re_c_u_id;
            private String re_c_u_image;
            private String re_c_u_name;

            public String getRe_c_content() {
                return re_c_content;
            }

            public void setRe_c_content(String re_c_content) {
                this.re_c_content = re_c_content;
            }

            public String getRe_c_id() {
                return re_c_id;
            }

            public void setRe_c_id(String re_c_id) {
                this.re_c_id = re_c_id;
            }

            public String getRe_c_times() {
                return re_c_times;
            }

            public void setRe_c_times(String re_c_times) {
                this.re_c_times = re_c_times;
            }

            public String getRe_c_u_id() {
                return re_c_u_id;
            }

            public void setRe_c_u_id(String re_c_u_id) {
                this.re_c_u_id = re_c_u_id;
            }

            public String getRe_c_u_image() {
                return re_c_u_image;
            }

            public void setRe_c_u_image(String re_c_u_image) {
                this.re_c_u_image = re_c_u_image;
            }

            public String getRe_c_u_name() {
                return re_c_u_name;
            }

            public void setRe_c_u_name(String re_c_u_name) {
                this.re_c_u_name = re_c_u_name;
            }
        }
    }
}

/*
 * Reply data for the trends page: one info object holding a banner list and a page of news
 * entries. Each news entry carries a types code for its layout, text and media fields, three
 * counts and a like flag. The like flag n_zumb and the like count n_znums are the only fields with
 * setters. A caller can therefore flip a like in place and keep the shown count in step without
 * reloading.
 */
package com.master.design.data;

import java.util.List;

/**
 * 流行趋势: 轮播图和资讯列表 (Index/index_trend 不带 class_id), 分页
 */
public class NewTrendInfo {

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
         * Either list may be null, so check it before iterating.
         */
        private List<BannerListBean> banner_list;
        private List<NewListBean> new_list;

        public List<BannerListBean> getBanner_list() {
            return banner_list;
        }

        public List<NewListBean> getNew_list() {
            return new_list;
        }

        public static class BannerListBean {

            private String banner_id;
            private String banner_image;
            private String banner_url;

            public String getBanner_id() {
                return banner_id;
            }

            public String getBanner_image() {
                return banner_image;
            }

            public String getBanner_url() {
                return banner_url;
            }
        }

        /**
         * types: 1 图文, 2 三图, 3 视频 (n_url 为视频地址), 其它纯文字; n_zumb "1" 为已点赞
         */
        public static class NewListBean {

            private String n_id;
            /**
             * types is a String, so compare it as text, e.g. "3", rather than parsing it.
             */
            private String types;
            private String n_title;
            private String n_times;
            private String n_content;
            private String n_image;
            private String n_url;
            private String n_fnums;
            private String n_snums;
            private String n_znums;
            private String n_zumb;

            public String getN_id() {
                return n_id;
            }

            public String getTypes() {
                return types;
            }

            public String getN_title() {
                return n_title;
            }

            public String getN_times() {
                return n_times;
            }

            public String getN_content() {
                return n_content;
            }

            public String getN_image() {
                return n_image;
            }

            public String getN_url() {
                return n_url;
            }

            public String getN_fnums() {
                return n_fnums;
            }

            public String getN_snums() {
                return n_snums;
            }

            public String getN_znums() {
                return n_znums;
            }

            /**
             * When a like is toggled, update both setters together, e.g. n_zumb to "1" with
             * n_znums going from "7" to "8". Otherwise the flag and the count drift apart.
             */
            public void setN_znums(String n_znums) {
                this.n_znums = n_znums;
            }

            public String getN_zumb() {
                return n_zumb;
            }

            public void setN_zumb(String n_zumb) {
                this.n_zumb = n_zumb;
            }
        }
    }
}

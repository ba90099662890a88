/*
 * Reply data for one page of a category's courses; info wraps a single new_list of entries. Each
 * entry carries ids, a title, a time, content, an image and three counts, all as Strings. There
 * are no setters, so nothing in this class changes them.
 */
package com.master.design.data;

import java.util.List;

/**
 * 一个分类的培训课程 (Index/index_trend 带 class_id), 分页
 */
public class CourseListInfo {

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

        private List<NewListBean> new_list;

        public List<NewListBean> getNew_list() {
            return new_list;
        }

        public static class NewListBean {

            private String n_id;
            private String cur_id;
            private String n_title;
            private String n_times;
            private String n_content;
            private String n_image;
            /**
             * The three count fields are Strings, so parse them before any sum or comparison. For
             * example, "12" and "3" added as text give "123".
             */
            private String n_fnums;
            private String n_snums;
            private String n_znums;

            public String getN_id() {
                return n_id;
            }

            public String getCur_id() {
                return cur_id;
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

            public String getN_fnums() {
                return n_fnums;
            }

            public String getN_snums() {
                return n_snums;
            }

            public String getN_znums() {
                return n_znums;
            }
        }
    }
}

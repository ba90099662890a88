/*
 * Reply data for the course categories: a result code, a message and a list of entries, each
 * holding only an id, a title and an image path. The list stays null unless filled, so check it
 * before iterating.
 */
package com.master.design.data;

import java.util.List;

/**
 * 课程分类 (Index/class_trend): 每个分类的id、名称和图片
 */
public class CourseInfo {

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

        private String c_id;
        private String c_title;
        private String c_image;

        public String getC_id() {
            return c_id;
        }

        public String getC_title() {
            return c_title;
        }

        public String getC_image() {
            return c_image;
        }
    }
}

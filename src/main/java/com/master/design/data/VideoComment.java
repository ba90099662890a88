/*
 * Reply data for a lesson's comments: a result code, a message and a flat list of comments, each
 * with an id, author name, image, text and time. Unlike the news comments, it has no user id, like
 * data or nested replies, and there are no setters.
 */
package com.master.design.data;

import java.util.List;

/**
 * 课时评论 (Index/comment_list, types 1)
 */
public class VideoComment {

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
        private String c_u_name;
        private String c_u_image;
        private String c_content;
        private String c_times;

        public String getC_id() {
            return c_id;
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
    }
}

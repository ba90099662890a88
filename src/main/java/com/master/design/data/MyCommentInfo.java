/*
 * Response-shaped holder with result and msg strings and a list of InfoBean records. Each InfoBean
 * is a flat set of twenty-five String fields with matching getters and setters, mostly grouped by
 * prefix: c_ fields, cur_ and tea_ fields like those in the course beans, and n_ fields. No field
 * is computed from another and none is validated, so each value starts null and stays exactly what
 * its setter last received. Unlike LiveDetailInfo and MyOrderBean, neither class implements
 * Serializable, so Java object serialization of an instance throws NotSerializableException.
 */
package com.master.design.data;

import java.util.List;

public class MyCommentInfo {

    private String result;
    private String msg;
    /**
     * Stored and returned as the same list reference; it is null until setInfo runs, so a caller
     * iterating it must check first.
     */
    private List<InfoBean> info;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * Static nested class with an implicit no-arg constructor, so records can be created and
     * filled without an outer MyCommentInfo.
     */
    public static class InfoBean {

        /**
         * The c_ group sits beside the cur_ group in one flat record; nothing here links c_id to
         * cur_id, so any relation between them is up to the code that fills them.
         */
        private String c_id;
        private String c_content;
        /**
         * c_time and n_times are Strings, so any ordering logic must parse them; compared as text
         * they order by characters, so "9" sorts after "10".
         */
        private String c_time;
        private String c_u_id;
        private String c_u_nike;
        private String c_u_image;
        private String types;
        private String cur_id;
        private String cur_title;
        private String cur_content;
        private String cur_image;
        private String chapter;
        private String tudynums;
        private String cur_times;
        /**
         * The tea_ fields are String here, as in LiveCourseDetailInfo.DataBean, not Object as in
         * LiveCourse.InfoBean.
         */
        private String tea_id;
        private String tea_name;
        private String tea_image;
        private String n_times;
        /**
         * The n_ values are Strings; adding or comparing them as numbers needs Integer.parseInt or
         * similar, which throws NumberFormatException on null or non-digit text.
         */
        private String n_fnums;
        private String n_znums;
        private String n_snums;
        private String state;
        private String n_url;
        private String n_types;
        private String n_zumb;

        public String getC_id() {
            return c_id;
        }

        public void setC_id(String c_id) {
            this.c_id = c_id;
        }

        public String getC_content() {
            return c_content;
        }

        public void setC_content(String c_content) {
            this.c_content = c_content;
        }

        public String getC_time() {
            return c_time;
        }

        public void setC_time(String c_time) {
            this.c_time = c_time;
        }

        public String getC_u_id() {
            return c_u_id;
        }

        public void setC_u_id(String c_u_id) {
            this.c_u_id = c_u_id;
        }

        public String getC_u_nike() {
            return c_u_nike;
        }

        public void setC_u_nike(String c_u_nike) {
            this.c_u_nike = c_u_nike;
        }

        public String getC_u_image() {
            return c_u_image;
        }

        public void setC_u_image(String c_u_image) {
            this.c_u_image = c_u_image;
        }

        public String getTypes() {
            return types;
        }

        public void setTypes(String types) {
            this.types = types;
        }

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

        public String getChapter() {
            return chapter;
        }

        public void setChapter(String chapter) {
            this.chapter = chapter;
        }

        public String getTudynums() {
            return tudynums;
        }

        public void setTudynums(String tudynums) {
            this.tudynums = tudynums;
        }

        public String getCur_times() {
            return cur_times;
        }

        public void setCur_times(String cur_times) {
            this.cur_times = cur_times;
        }

        public String getTea_id() {
            return tea_id;
        }

        public void setTea_id(String tea_id) {
            this.tea_id = tea_id;
        }

        public String getTea_name() {
            return tea_name;
        }

        public void setTea_name(String tea_name) {
            this.tea_name = tea_name;
        }

        public String getTea_image() {
            return tea_image;
        }

        public void setTea_image(String tea_image) {
            this.tea_image = tea_image;
        }

        public String getN_times() {
            return n_times;
        }

        public void setN_times(String n_times) {
            this.n_times = n_times;
        }

        public String getN_fnums() {
            return n_fnums;
        }

        public void setN_fnums(String n_fnums) {
            this.n_fnums = n_fnums;
        }

        public String getN_znums() {
            return n_znums;
        }

        public void setN_znums(String n_znums) {
            this.n_znums = n_znums;
        }

        public String getN_snums() {
            return n_snums;
        }

        public void setN_snums(String n_snums) {
            this.n_snums = n_snums;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getN_url() {
            return n_url;
        }

        public void setN_url(String n_url) {
            this.n_url = n_url;
        }

        public String getN_types() {
            return n_types;
        }

        public void setN_types(String n_types) {
            this.n_types = n_types;
        }

        public String getN_zumb() {
            return n_zumb;
        }

        public void setN_zumb(String n_zumb) {
            this.n_zumb = n_zumb;
        }
    }
}

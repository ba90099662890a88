/*
 * Holds a response made of a result string, a msg string and a list of MyRead items, each item a
 * set of plain string fields with one getter and one setter apiece. Nothing is computed or
 * checked: every setter stores what it is given, null included, and every getter returns the
 * stored reference.
 */
package com.master.design.data;

import java.util.ArrayList;

public class MyReadBean {

    private String result;
    private String msg;
    /**
     * Stays null until setInfo is called, and getInfo hands out this same ArrayList rather than a
     * copy, so changes a caller makes to it are seen through the bean.
     */
    private ArrayList<MyRead> info;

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

    public ArrayList<MyRead> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<MyRead> info) {
        this.info = info;
    }

    /**
     * An inner class, not static, so each MyRead instance is tied to an enclosing MyReadBean and
     * can only be created from outside as outerBean.new MyRead(). Unlike MySecrecyBean.InfoBean,
     * it does not implement Serializable.
     */
    public class MyRead{

        private String cur_id;
        private String cur_title;
        private String cur_content;
        /**
         * Kept as a String although the name ends in nums, so any arithmetic on it needs a parse
         * that can fail on null or non-numeric text.
         */
        private String tudynums;
        private String cur_times;
        private String cur_image;
        private String chapter;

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

        public String getCur_times() {
            return cur_times;
        }

        public void setCur_times(String cur_times) {
            this.cur_times = cur_times;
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
    }

}

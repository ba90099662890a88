/*
 * Serializable holder for two title strings and a list of XListBean items, each made of an id, a
 * title and an image string. It exposes only getters and setters.
 */
package com.master.design.entity;

import java.io.Serializable;
import java.util.List;

public class LongHairBean implements Serializable {
    private String c_e_title;

    public String getC_e_title() {
        return c_e_title;
    }

    public void setC_e_title(String c_e_title) {
        this.c_e_title = c_e_title;
    }

    private String c_title;

    public String getC_title() {
        return c_title;
    }

    public void setC_title(String c_title) {
        this.c_title = c_title;
    }

    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<XListBean> x_list;

    public List<XListBean> getX_list() {
        return x_list;
    }

    public void setX_list(List<XListBean> x_list) {
        this.x_list = x_list;
    }

    /**
     * XListBean must be Serializable as well, because serializing the outer object serializes each
     * list element, and a non-serializable element would make Java serialization throw
     * NotSerializableException.
     */
    public static class XListBean implements Serializable {
        private String x_id;

        public String getX_id() {
            return x_id;
        }

        public void setX_id(String x_id) {
            this.x_id = x_id;
        }

        private String x_title;

        public String getX_title() {
            return x_title;
        }

        public void setX_title(String x_title) {
            this.x_title = x_title;
        }

        private String x_image;

        public String getX_image() {
            return x_image;
        }

        public void setX_image(String x_image) {
            this.x_image = x_image;
        }
    }
}

/*
 * Image list of a hair category: a count kept as text and a list of ImgListBean, each with an id,
 * an image and its original pixel size.
 */
package com.master.design.entity;

import java.util.List;

/**
 * 发型分类下的图片列表 (Design/*_img_list 的 info)
 */
public class HairTypeBean {
    /**
     * A String, not a number, so it has to be parsed before any arithmetic.
     */
    private String img_count;
    private List<ImgListBean> img_list;

    public String getImg_count() {
        return img_count;
    }

    public List<ImgListBean> getImg_list() {
        return img_list;
    }

    public static class ImgListBean {
        private String i_id;
        private String i_image;
        /** 图片原始宽高, 用来按比例排版 */
        private int w_image;
        /**
         * Together with w_image this gives the shape: e.g. 600 by 900 shown 300px wide is drawn
         * 450px tall.
         */
        private int h_image;

        public String getI_id() {
            return i_id;
        }

        public String getI_image() {
            return i_image;
        }

        public int getW_image() {
            return w_image;
        }

        public int getH_image() {
            return h_image;
        }
    }
}

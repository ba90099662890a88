/*
 * Image detail reply with no setters or constructor, so values only arrive through deserialization
 * keyed on these field names. It carries the image list string, the text, the collected flag,
 * share data and a list of titled sections.
 */
package com.master.design.entity;

import java.util.List;

/**
 * 发型图片详情 (Design/img_read 的 info)
 */
public class HairDetailBean {
    /** 多张图片用 | 连接 */
    private String i_image;
    private String content;
    /** 1 已收藏, 0 未收藏 */
    private int collection;
    /**
     * Share link, title and text used when this image is shared.
     */
    private String share_url;
    private String sharetitle;
    private String sharecontent;
    /**
     * Titled text sections, each a CListinfoBean with a title and its contents; null if the reply
     * leaves the list out.
     */
    private List<CListinfoBean> c_listinfo;

    public String getI_image() {
        return i_image;
    }

    public String getContent() {
        return content;
    }

    public int getCollection() {
        return collection;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public List<CListinfoBean> getC_listinfo() {
        return c_listinfo;
    }

    public static class CListinfoBean {
        private String title;
        private String contents;

        public String getTitle() {
            return title;
        }

        public String getContents() {
            return contents;
        }
    }
}

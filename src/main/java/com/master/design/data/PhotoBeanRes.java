/*
 * Reply data for an image upload: a result code, a message and an info object holding only the
 * image string. Check info for null before reading it.
 */
package com.master.design.data;

/**
 * 图片上传结果 (User/imageupload): info.image 为图片地址
 */
public class PhotoBeanRes {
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
        private String image;

        public String getImage() {
            return image;
        }
    }
}

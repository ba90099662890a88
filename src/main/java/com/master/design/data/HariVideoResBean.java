/*
 * Reply data for the design home page: one info object carrying a video URL, its id, a share URL
 * and three further link strings. All values are plain Strings read only through getters. Nothing
 * here checks that they are valid URLs, so callers should expect null or empty values.
 */
package com.master.design.data;

/**
 * 设计首页视频及各链接 (Design/video_info)
 */
public class HariVideoResBean {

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
        private String v_url;
        private String v_id;
        private String share_url;
        private String xing_url;
        private String se_url;
        private String xu_url;

        public String getV_url() {
            return v_url;
        }

        public String getV_id() {
            return v_id;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getXing_url() {
            return xing_url;
        }

        public String getSe_url() {
            return se_url;
        }

        public String getXu_url() {
            return xu_url;
        }
    }
}

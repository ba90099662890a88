/*
 * Holds one video-detail response: a status and message pair wrapping a single DataBean, unlike
 * the comment response, whose data is a list. The DataBean combines tea_ fields, v_ fields for the
 * video itself and a video_list of VideoListBean entries. Every value is a String that is set and
 * read back unchanged, with null for anything never set, and no field is computed from another.
 */
package com.master.design.data;

import java.util.List;

/**
 * 视频详情信息
 */
public class VideoPlayInfo {

    /**
     * A single object, not a list. It is null until setData runs, so callers reading
     * getData().getVideo_list() need a null check at each level.
     */
    private DataBean data;
    private String message;
    private String status;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The tea_ and v_ fields sit side by side here and nothing links them, so changing one group
     * never touches the other.
     */
    public static class DataBean {

        private String tea_con;
        private String tea_id;
        private String tea_image;
        private String tea_name;
        /**
         * v_cnums, like every other count here, is a String; arithmetic on it needs parsing, and a
         * non-numeric value would fail there, not here.
         */
        private String v_cnums;
        private String v_id;
        private String v_image;
        private String v_title;
        /**
         * Stored by reference through setVideo_list, so edits to the caller's list show up here;
         * null means no list was set.
         */
        private List<VideoListBean> video_list;

        public String getTea_con() {
            return tea_con;
        }

        public void setTea_con(String tea_con) {
            this.tea_con = tea_con;
        }

        public String getTea_id() {
            return tea_id;
        }

        public void setTea_id(String tea_id) {
            this.tea_id = tea_id;
        }

        public String getTea_image() {
            return tea_image;
        }

        public void setTea_image(String tea_image) {
            this.tea_image = tea_image;
        }

        public String getTea_name() {
            return tea_name;
        }

        public void setTea_name(String tea_name) {
            this.tea_name = tea_name;
        }

        public String getV_cnums() {
            return v_cnums;
        }

        public void setV_cnums(String v_cnums) {
            this.v_cnums = v_cnums;
        }

        public String getV_id() {
            return v_id;
        }

        public void setV_id(String v_id) {
            this.v_id = v_id;
        }

        public String getV_image() {
            return v_image;
        }

        public void setV_image(String v_image) {
            this.v_image = v_image;
        }

        public String getV_title() {
            return v_title;
        }

        public void setV_title(String v_title) {
            this.v_title = v_title;
        }

        public List<VideoListBean> getVideo_list() {
            return video_list;
        }

        public void setVideo_list(List<VideoListBean> video_list) {
            this.video_list = video_list;
        }

        /**
         * Each entry repeats v_cnums, v_id, v_image and v_title from the parent and adds times,
         * v_content, v_snums and v_times. The parent's copies are separate fields and are not kept
         * in step with any entry.
         */
        public static class VideoListBean {

            /**
             * times and v_times are two independent fields, and neither getter falls back to the
             * other when one is null.
             */
            private String times;
            private String v_cnums;
            private String v_content;
            private String v_id;
            private String v_image;
            private String v_snums;
            private String v_times;
            private String v_title;

            public String getTimes() {
                return times;
            }

            public void setTimes(String times) {
                this.times = times;
            }

            public String getV_cnums() {
                return v_cnums;
            }

            public void setV_cnums(String v_cnums) {
                this.v_cnums = v_cnums;
            }

            public String getV_content() {
                return v_content;
            }

            public void setV_content(String v_content) {
                this.v_content = v_content;
            }

            public String getV_id() {
                return v_id;
            }

            public void setV_id(String v_id) {
                this.v_id = v_id;
            }

            public String getV_image() {
                return v_image;
            }

            public void setV_image(String v_image) {
                this.v_image = v_image;
            }

            public String getV_snums() {
                return v_snums;
            }

            public void setV_snums(String v_snums) {
                this.v_snums = v_snums;
            }

            public String getV_times() {
                return v_times;
            }

            public void setV_times(String v_times) {
                this.v_times = v_times;
            }

            public String getV_title() {
                return v_title;
            }

            public void setV_title(String v_title) {
                this.v_title = v_title;
            }
        }
    }
}

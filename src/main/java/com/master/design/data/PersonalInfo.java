/*
 * Models a response with a result, a msg and one InfoBean describing a single user rather than a
 * list. InfoBean is a flat set of string fields with plain getters and setters. No method derives,
 * validates or converts anything, so flags, end times and counts all reach callers exactly as they
 * were stored, null included.
 */
package com.master.design.data;

/**
 * Does not implement Serializable, unlike MySecrecyBean, so Java serialization of an instance
 * throws NotSerializableException.
 */
public class PersonalInfo {

    private String result;
    /**
     * A single object, not a list. It is null until setInfo is called, so callers that read fields
     * through getInfo() must check it for null first.
     */
    private InfoBean info;
    private String msg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so it can be created and passed around without a PersonalInfo instance.
     */
    public static class InfoBean {

        private String u_id;
        private String name;
        private String nike;
        private String image;
        private String perfection;
        /**
         * lcoins is a String, so a balance such as "120" must be parsed before any arithmetic, and
         * the parse throws on null or non-numeric text.
         */
        private String lcoins;
        private String content;
        /**
         * Each of the three vip fields is paired with its own endtime field. They are stored
         * independently, so nothing here keeps a flag and its end time consistent; a caller that
         * sets one must set the other itself.
         */
        private String db_vip;
        private String db_vip_endtime;
        private String ss_vip;
        private String ss_vip_endtime;
        private String zb_vip;
        private String zb_vip_endtime;

        /**
         * These counts are Strings too. They can be shown as they are, but sorting or adding them
         * needs Integer.parseInt, which throws NumberFormatException on null.
         */
        private String subscribe_nums;//订阅数
        private String signup_nums;//报名数
        private String comm_nums;//社群数

        public String getSs_vip_endtime() {
            return ss_vip_endtime;
        }

        public void setSs_vip_endtime(String ss_vip_endtime) {
            this.ss_vip_endtime = ss_vip_endtime;
        }

        public String getZb_vip_endtime() {
            return zb_vip_endtime;
        }

        public void setZb_vip_endtime(String zb_vip_endtime) {
            this.zb_vip_endtime = zb_vip_endtime;
        }

        public String getDb_vip_endtime() {
            return db_vip_endtime;
        }

        public void setDb_vip_endtime(String db_vip_endtime) {
            this.db_vip_endtime = db_vip_endtime;
        }

        public String getU_id() {
            return u_id;
        }

        public void setU_id(String u_id) {
            this.u_id = u_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNike() {
            return nike;
        }

        public void setNike(String nike) {
            this.nike = nike;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getLcoins() {
            return lcoins;
        }

        public void setLcoins(String lcoins) {
            this.lcoins = lcoins;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSs_vip() {
            return ss_vip;
        }

        public void setSs_vip(String ss_vip) {
            this.ss_vip = ss_vip;
        }

        public String getZb_vip() {
            return zb_vip;
        }

        public void setZb_vip(String zb_vip) {
            this.zb_vip = zb_vip;
        }

        public String getDb_vip() {
            return db_vip;
        }

        public void setDb_vip(String db_vip) {
            this.db_vip = db_vip;
        }

        public String getPerfection() {
            return perfection;
        }

        public void setPerfection(String perfection) {
            this.perfection = perfection;
        }

        public String getSubscribe_nums() {
            return subscribe_nums;
        }

        public void setSubscribe_nums(String subscribe_nums) {
            this.subscribe_nums = subscribe_nums;
        }

        public String getSignup_nums() {
            return signup_nums;
        }

        public void setSignup_nums(String signup_nums) {
            this.signup_nums = signup_nums;
        }

        public String getComm_nums() {
            return comm_nums;
        }

        public void setComm_nums(String comm_nums) {
            this.comm_nums = comm_nums;
        }
    }
}

/*
 * Reply data for a user's profile: a result code, a message and one info object with the avatar
 * image, the name, gender, work time, shop details and a signature, all as Strings.
 */
package com.master.design.data;

/**
 * 个人资料 (User/infodata)
 */
public class PersonInfoBean {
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

    /**
     * There are no setters, so nothing in this class changes the values once the object holds
     * them. A null field means that value was never filled.
     */
    public static class InfoBean {
        private String image;
        private String name;
        private String six;//性别
        private String wcode;
        private String work;//从业时间
        private String b_name;//店名
        private String b_ress;//店铺所在地区
        private String b_address;//详细地址
        private String personality;//个性签名

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getSix() {
            return six;
        }

        public String getWcode() {
            return wcode;
        }

        public String getWork() {
            return work;
        }

        public String getB_name() {
            return b_name;
        }

        public String getB_ress() {
            return b_ress;
        }

        public String getB_address() {
            return b_address;
        }

        public String getPersonality() {
            return personality;
        }
    }
}

/*
 * Reply envelope for invited users: string result and msg plus a list of InfoBean, filled only by
 * deserialization since there are no setters.
 */
package com.master.design.entity;

import java.util.List;

/**
 * 我邀请的人 (User/invitati)
 */
public class InviteEntity {
    private String result;
    private String msg;
    private List<InfoBean> info;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * One invitee with the nike, iphone and times strings, all kept as raw text.
     */
    public static class InfoBean {
        private String nike;
        private String iphone;
        private String times;

        public String getNike() {
            return nike;
        }

        public String getIphone() {
            return iphone;
        }

        public String getTimes() {
            return times;
        }
    }
}

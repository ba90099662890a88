/*
 * Reply data for the sensitive-word list: a result code, a message and a list of entries that each
 * hold a single word string in z_content.
 */
package com.master.design.data;

import java.util.List;

/**
 * 敏感词 (Index/dirty)
 */
public class DirtyInfo {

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

    public static class InfoBean {

        private String z_content;

        public String getZ_content() {
            return z_content;
        }
    }
}

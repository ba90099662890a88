/*
 * Reply data for withdrawal records: a result code, a message and a list of entries, each with an
 * amount, a state and a time, all Strings.
 */
package com.master.design.data;

import java.util.List;

/**
 * 提现记录 (User/forward_list): state 0 申请中, 1 已发放, 2 已失败
 */
public class RecordEntity {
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
        private String bonus;
        /**
         * A string code, so compare it as text, e.g. "1", not as a number.
         */
        private String state;
        private String times;

        public String getBonus() {
            return bonus;
        }

        public String getState() {
            return state;
        }

        public String getTimes() {
            return times;
        }
    }
}

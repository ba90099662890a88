/*
 * Plain holder for a reply with a result and a message; both have setters, so callers can also
 * write them.
 */
package com.master.design.data;

/**
 * 补全资料返回
 */
public class BuquanResBean {

    private String result;
    private String msg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

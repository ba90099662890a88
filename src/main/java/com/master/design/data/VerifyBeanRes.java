/*
 * Reply data for a verification-code request: a result code, a message and an info object holding
 * one verify string. Every field has a setter, so callers can also fill instances themselves. info
 * stays null until it is set.
 */
package com.master.design.data;

/**
 * 验证码返回
 */
public class VerifyBeanRes {

    private String result;
    private String msg;
    private InfoBean info;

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

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        private String verify;

        public String getVerify() {
            return verify;
        }

        public void setVerify(String verify) {
            this.verify = verify;
        }
    }
}

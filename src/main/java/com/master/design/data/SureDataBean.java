/*
 * Reply holder whose info is a plain String rather than a nested object, so it is read directly
 * with getInfo.
 */
package com.master.design.data;

/**
 * 只有结果的回答 (取消, 确认收货, 删除订单): info 是处理后的订单号
 */
public class SureDataBean {
    private String result;
    private String msg;
    private String info;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getInfo() {
        return info;
    }
}

package com.master.design.pay;

/**
 * 支付方式: 微信, 支付宝
 */
public enum PayModeEnum {
    WX, ALIPAY
}

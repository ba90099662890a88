package com.master.design.data;

/**
 * 第三方登录返回, name 为空表示未绑定手机号
 */
public class OtherLoginBeanRes extends LoginBeanRes {
}

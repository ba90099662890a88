/*
 * Plain holder pairing an int row style with an untyped data object; readers must know which class
 * each type carries.
 */
package com.master.design.entity;

/**
 * 确认订单页的一行: type 是行的样式, object 是这一行的数据
 */
public class AccountsEntity {
    private int type;
    private Object object;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}

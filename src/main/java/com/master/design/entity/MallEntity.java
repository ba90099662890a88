/*
 * Plain holder of one list row: an int type choosing the row style and an untyped values object
 * whose class depends on that type.
 */
package com.master.design.entity;

/**
 * 列表中的一行: type 决定行的样式, values 是这一行的数据
 */
public class MallEntity {
    private int type;
    private Object values;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getValues() {
        return values;
    }

    public void setValues(Object values) {
        this.values = values;
    }
}

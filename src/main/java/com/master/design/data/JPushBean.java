/*
 * Mutable holder for two strings, type and o_id, each null until its setter is called.
 */
package com.master.design.data;

public class JPushBean {
    private String type;
    private String o_id;

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

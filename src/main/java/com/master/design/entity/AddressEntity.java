/*
 * Shipping address record in which every field, ids and flags included, is a String with a plain
 * getter and setter. Being Serializable lets it travel in an Intent extra or a Bundle.
 */
package com.master.design.entity;

import java.io.Serializable;

/**
 * 收货地址 (Shop/address): home 为 "1" 是默认地址
 */
public class AddressEntity implements Serializable {
    private String a_id;
    private String name;
    private String tel;
    private String area;
    private String address;
    /**
     * Compared as text with "1" to find the default address, so a numeric comparison will not
     * work.
     */
    private String home;

    public String getA_id() {
        return a_id;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }
}

/*
 * Holds the address of one image in a design detail, with a plain getter and setter.
 */
package com.master.design.entity;

/**
 * 设计详情里的一张图片
 */
public class DetailEntity {
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}

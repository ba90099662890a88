/*
 * Immutable value for one barrage message: all three fields are final and set once in the
 * constructor, and there are only getters to read them.
 */
package com.master.design.easybarrage;

/**
 * 一条弹幕: 文字, 颜色 (颜色资源 id), 是否加边框 (自己发的)
 */
public class Barrage {

    private final String content;
    private final int color;
    private final boolean showBorder;

    public Barrage(String content, int color, boolean showBorder) {
        this.content = content;
        this.color = color;
        this.showBorder = showBorder;
    }

    public String getContent() {
        return content;
    }

    public int getColor() {
        return color;
    }

    public boolean isShowBorder() {
        return showBorder;
    }
}

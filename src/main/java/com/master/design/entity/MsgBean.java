/*
 * Message record with a name, content text and a color assigned once, at construction, picked at
 * random from a fixed palette.
 */
package com.master.design.entity;

import com.master.design.R;

import java.util.Random;

public class MsgBean {
    public String name;
    public String content;
    public int color;

    public MsgBean(String name, String content) {
        this.name = name;
        this.content = content;
        this.color = getRandomColor();
    }

    /**
     * Holds color resource ids, not ARGB values, so a color must be resolved through Resources
     * before it is drawn; the palette has 18 entries.
     */
    private static int[] colors = {
            R.color._FF6666,
            R.color._FF9966,
            R.color._FFCC66,
            R.color._FFFF66,
            R.color._CCFF66,
            R.color._99FF66,
            R.color._66FF66,
            R.color._66FF99,
            R.color._66FFCC,
            R.color._66FFFF,
            R.color._66CCFF,
            R.color._6699FF,
            R.color._6666FF,
            R.color._9966FF,
            R.color._CC66FF,
            R.color._FF66FF,
            R.color._FF66CC,
            R.color._FF6699
    };

    private static int getRandomColor() {
        // nextInt(colors.length) returns 0 to 17, so each call picks one palette entry with equal
        // chance and can never run past the array.
        Random random = new Random();
        return colors[random.nextInt(colors.length)];
    }
}

/*
 * Stand-in for Umeng's shared web link (com.umeng.socialize.media); see UMShareAPI.
 */
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Umeng shares it; this stub never reads it.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}

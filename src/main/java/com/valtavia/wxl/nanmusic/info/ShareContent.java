package com.valtavia.wxl.nanmusic.info;

/**
 * What Share.shareToWeChat sends to WeChat: a link with its title and description. Built by hand, never parsed.
 */
public class ShareContent {

    private String title;
    private String content;
    private String url;
    private int type;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}

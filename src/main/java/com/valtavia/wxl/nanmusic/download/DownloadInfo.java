/*
 * Immutable event that pairs one download's URL with a status string. DownloadLimitManager posts
 * it through EventBus, and cancelDownload reads only its url.
 */
package com.valtavia.wxl.nanmusic.download;

/** 下载状态事件（EventBus）：download、over、pause、cancel、wait、error */
public class DownloadInfo {
    private final String url;
    private final String downloadStatus;

    public DownloadInfo(String url, String downloadStatus) {
        this.url = url;
        this.downloadStatus = downloadStatus;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }
}

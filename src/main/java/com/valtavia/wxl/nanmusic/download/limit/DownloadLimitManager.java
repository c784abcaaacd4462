/*
 * Process-wide singleton that downloads each URL on its own thread and reports stages through
 * EventBus. The running set holds the URLs in flight. download adds a URL and skips duplicates,
 * the worker loop stops once cancelDownload removes it, and the worker clears it at the end. After
 * the server accepts the request, a download posts "download", then finishes with "over", "cancel"
 * or "error".
 */
package com.valtavia.wxl.nanmusic.download.limit;

import com.valtavia.wxl.nanmusic.download.Constant;
import com.valtavia.wxl.nanmusic.download.DownloadInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 文件下载到 Constant.FILE_PATH + url 最后一段，已有部分时断点续传；状态用 EventBus 发 DownloadInfo。
 */
public class DownloadLimitManager {
    private static final DownloadLimitManager INSTANCE = new DownloadLimitManager();
    /**
     * Synchronized because download, the worker threads and cancelDownload all use it from
     * different threads.
     */
    private final Set<String> running = Collections.synchronizedSet(new HashSet<>());

    public static DownloadLimitManager getInstance() {
        return INSTANCE;
    }

    /** 服务器上文件的长度，取不到为 0 */
    public long getContentLength(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            long length = conn.getContentLengthLong();
            conn.disconnect();
            // getContentLengthLong gives -1 when the server sends no length, and Math.max turns
            // that into 0.
            return Math.max(length, 0);
        } catch (IOException e) {
            return 0;
        }
    }

    public void download(String url) {
        // add returns false if the URL is already in the set. A second call while that download
        // runs then starts nothing and posts nothing.
        if (!running.add(url)) {
            return;
        }
        new Thread(() -> {
            File file = new File(Constant.FILE_PATH, url.substring(url.lastIndexOf("/")));
            String status = "over";
            try {
                file.getParentFile().mkdirs();
                // The bytes already on disk become the resume offset. For example, 4096 existing
                // bytes send the header "bytes=4096-".
                long done = file.exists() ? file.length() : 0;
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                // A 206 reply means the server honoured the range, so the output is appended. A
                // 200 reply carries the full body, so the file is rewritten from the start.
                boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                if (!append && conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                post(url, "download");
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        // Checked once per 8 KB chunk, so cancelDownload takes effect at the next
                        // read. Bytes already written stay in the file, ready for a later resume.
                        if (!running.contains(url)) {
                            status = "cancel";
                            break;
                        }
                        out.write(buf, 0, n);
                    }
                }
            } catch (IOException e) {
                status = "error";
            }
            // The URL is removed before the final post, so a listener that reacts to that status
            // can start the same URL again.
            running.remove(url);
            post(url, status);
        }).start();
    }

    /** 停止该地址的下载 */
    public void cancelDownload(DownloadInfo info) {
        running.remove(info.getUrl());
    }

    private void post(String url, String status) {
        EventBus.getDefault().post(new DownloadInfo(url, status));
    }
}

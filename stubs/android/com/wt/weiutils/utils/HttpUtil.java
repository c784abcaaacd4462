// Stand-in replacement for com.wt.weiutils.utils.HttpUtil: only the members this app calls.
package com.wt.weiutils.utils;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：在后台线程请求，回复内容（String）放在 msg.obj、msg.what 为调用方给的 code，发给调用方的 Handler。
 * 请求失败（网络错误、非 2xx）时同样发一条消息，内容为 {@link #ERROR}，页面按 code/msg 处理。
 */
public class HttpUtil {
    private static final HttpUtil INSTANCE = new HttpUtil();
    private static final String ERROR = "{\"code\":-1,\"msg\":\"网络错误\"}";
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    /** POST json；token 不为空时放在请求头 "token"（本应用都传 ""，token 在 json 里） */
    public void postJson(String url, String json, int what, String token, Handler handler) {
        send(handler, what, () -> request("POST", url, "application/json; charset=utf-8",
                json.getBytes(StandardCharsets.UTF_8), token));
    }

    public void get(String url, Map<String, String> params, int what, Handler handler) {
        send(handler, what, () -> {
            StringBuilder u = new StringBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    u.append(u.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
            return request("GET", u.toString(), null, null, null);
        });
    }

    /** 上传一个文件（multipart，字段名 file），每个文件一条回复消息 */
    public void postImageOneNoProgress(String url, String filePath, int what, Handler handler) {
        send(handler, what, () -> {
            File file = new File(filePath);
            String boundary = "----weiutils" + System.nanoTime();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                    + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            try (InputStream in = new FileInputStream(file)) {
                out.write(readAll(in));
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            return request("POST", url, "multipart/form-data; boundary=" + boundary, out.toByteArray(), null);
        });
    }

    /** 同步请求，返回回复内容；网络错误或非 2xx 抛 IOException（版本检查也用它） */
    public String request(String method, String url, String contentType, byte[] body, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestMethod(method);
            if (token != null && !token.isEmpty()) {
                c.setRequestProperty("token", token);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                c.setFixedLengthStreamingMode(body.length);
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body);
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } finally {
            c.disconnect();
        }
    }

    private void send(Handler handler, int what, Callable<String> call) {
        pool.execute(() -> {
            String reply;
            try {
                reply = call.call();
            } catch (Exception e) {
                Log.w("HttpUtil", "request failed: " + e);
                reply = ERROR;
            }
            handler.sendMessage(handler.obtainMessage(what, reply));
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

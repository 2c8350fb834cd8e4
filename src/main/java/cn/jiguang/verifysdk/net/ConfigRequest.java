package cn.jiguang.verifysdk.net;

import android.text.TextUtils;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import cn.jiguang.verifysdk.config.ConfigManager;

/**
 * POSTs the config query to the config url. With encrypt set, the body and the answer are
 * AES-encrypted with a key made from the app key. The answer is (0, body) on success; failures are
 * 2998 (no app key), 3001 (no connection), 3003 (HTTP status) and 3004 (empty or unreadable answer).
 */
public class ConfigRequest {
    private final HttpRequest request;

    public ConfigRequest(String url) {
        request = new HttpRequest(url);
        request.setConnectTimeout(10000);
        request.setReadTimeout(10000);
    }

    private static String keyOf(String appKey) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : md5) {
            sb.append(String.format("%02x", b));
        }
        return sb.substring(0, 16);
    }

    public Pair<Integer, String> fetch(String body, String appKey, boolean encrypt, ConfigManager.FetchListener listener) {
        if (TextUtils.isEmpty(appKey)) {
            return new Pair<>(2998, "appKey is empty");
        }
        if (listener != null) {
            listener.onFetchStart();
        }
        HttpResponse response = new HttpResponse(request.getUrl());
        try {
            String payload = encrypt ? AesCipher.encrypt(body, keyOf(appKey)) : body;
            HttpURLConnection conn;
            try {
                conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                conn.setConnectTimeout(request.getConnectTimeout());
                conn.setReadTimeout(request.getReadTimeout());
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("X-App-Key", appKey);
                for (java.util.Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(payload.getBytes(StandardCharsets.UTF_8));
                }
                response.setResponseCode(conn.getResponseCode());
            } catch (java.io.IOException e) {
                return new Pair<>(3001, e.toString());
            }
            if (response.getResponseCode() != 200) {
                return new Pair<>(3003, "http status " + response.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                response.setResponseBody(bytes.toString("UTF-8"));
            }
            String answer = encrypt ? AesCipher.decrypt(response.getResponseBody(), keyOf(appKey)) : response.getResponseBody();
            if (TextUtils.isEmpty(answer)) {
                return new Pair<>(3004, "empty response");
            }
            return new Pair<>(0, answer);
        } catch (Exception e) {
            return new Pair<>(3004, e.toString());
        } finally {
            if (listener != null) {
                listener.onFetchEnd();
            }
        }
    }
}

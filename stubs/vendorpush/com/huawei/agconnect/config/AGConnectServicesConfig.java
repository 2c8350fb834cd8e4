/*
 * Stand-in for Huawei AppGallery Connect's config reader (agconnect-core), which Maven Central
 * does not serve: it reads the agconnect-services.json that the app overlays and answers values
 * by their "a/b" path. The HMS push service itself is not rebuilt (see HmsInstanceId).
 */
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class AGConnectServicesConfig {

    private final Context context;
    private JSONObject config = new JSONObject();

    private AGConnectServicesConfig(Context context) {
        this.context = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    /** Reads the JSON the stream gives; a null stream or unreadable JSON leaves the config empty. */
    public void overlayWith(LazyInputStream stream) {
        try (InputStream in = stream.get(context)) {
            if (in == null) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            config = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            config = new JSONObject();
        }
    }

    /** The value at a path such as "client/app_id", or null. */
    public String getString(String path) {
        JSONObject node = config;
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            node = node.optJSONObject(parts[i]);
            if (node == null) {
                return null;
            }
        }
        return node.has(parts[parts.length - 1]) ? node.optString(parts[parts.length - 1]) : null;
    }
}

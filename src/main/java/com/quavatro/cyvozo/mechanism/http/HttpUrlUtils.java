package com.quavatro.cyvozo.mechanism.http;

import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.cyvozo.atom.CommonParams;
import com.quavatro.cyvozo.atom.DeviceInfoCollector;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.wellara.core.framework.ServiceLocator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The atom (common) params as query params: those of the AtomService (the collected device params
 * while none is registered), for requests and for the pages the web view opens.
 */
public final class HttpUrlUtils {

    private HttpUrlUtils() {
    }

    /** The atom params the url does not carry yet (all of them for a null or empty url). */
    public static Map<String, String> buildParams(String url) {
        AtomService atom = ServiceLocator.getInstance().getService(AtomService.class);
        CommonParams params = atom != null ? atom.getCommonParams() : DeviceInfoCollector.getInstance().getInfo();
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) params.toMap()).entrySet()) {
            String key = String.valueOf(entry.getKey());
            boolean present = uri != null && !uri.isOpaque() && uri.getQueryParameter(key) != null;
            if (entry.getValue() != null && !present) {
                map.put(key, String.valueOf(entry.getValue()));
            }
        }
        return map;
    }

    /** The url with the params appended as query params; a null url stays null. */
    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}

/*
 * Appends AtomService client parameters to URLs, either the service token string as given or each
 * common parameter as a URL-encoded key=value pair. Both methods return null or empty input
 * unchanged, look up AtomService on every call and assume it is registered.
 */
package com.quavatro.cyvozo.webkit.util;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class UrlParamUtils {

    /**
     * 拼接上 token
     */
    public static String appendAtomParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        final AtomService atomService = ServiceLocator.getInstance().getService(AtomService.class);
        String token = atomService.getToken();

        return url.contains("?") ? (url + "&" + token) : (url + "?" + token);
    }

    /**
     * 拼接上 转为 Json 格式的基本参数
     */
    public static String appendJsonParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) {
            sb.append("?");
        } else {
            //防止 url 自带了参数 但不是以 & 结尾
            try {
                String query = URI.create(url).getQuery();
                String lastSeperate = url.substring(url.length() - 1);
                if (!TextUtils.isEmpty(query) && !"&".equals(lastSeperate)) {
                    sb.append("&");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        final AtomService atomService = ServiceLocator.getInstance().getService(AtomService.class);
        // The keys are then iterated in the order the JSONObject returns them.
        JSONObject jsonParams = new JSONObject(atomService.getCommonParams().toMap());
        Iterator<?> iterator = jsonParams.keys();
        String key;
        String value;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            value = jsonParams.optString(key);
            if (value != null) {
                sb.append(key);
                sb.append("=");
                try {
                    sb.append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(value);
                }

                // "&" goes only between pairs, so the result never ends with a separator.
                if (iterator.hasNext()) {
                    sb.append("&");
                }
            }
        }

        return sb.toString();
    }
}

package com.quavatro.cyvozo.mechanism.http.build;

import com.quavatro.cyvozo.mechanism.http.HttpUrlUtils;
import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;

import java.util.Map;

/**
 * The builder of the app's own API: the atom (common) params of this device and user go with every
 * request.
 */
public class InkeDefaultURLBuilder extends DefaultURLBuilder {

    @Override
    protected Map<String, String> getAtomParamsMap() {
        Map<String, String> map = super.getAtomParamsMap();
        for (Map.Entry<String, String> entry : HttpUrlUtils.buildParams(null).entrySet()) {
            map.putIfAbsent(entry.getKey(), entry.getValue());
        }
        return map;
    }
}

package com.quavatro.cyvozo.mechanism.http.build;

import com.quavatro.cyvozo.atom.DeviceInfoCollector;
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
        Map<?, ?> common = DeviceInfoCollector.getInstance().getInfo().toMap();
        for (Map.Entry<?, ?> entry : common.entrySet()) {
            if (entry.getValue() != null && !map.containsKey(String.valueOf(entry.getKey()))) {
                map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }
}

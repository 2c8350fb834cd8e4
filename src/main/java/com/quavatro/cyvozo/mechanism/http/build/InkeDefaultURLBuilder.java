package com.quavatro.cyvozo.mechanism.http.build;

import com.quavatro.cyvozo.atom.CommonParams;
import com.quavatro.cyvozo.atom.DeviceInfoCollector;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;
import com.wellara.core.framework.ServiceLocator;

import java.util.Map;

/**
 * The builder of the app's own API: the atom (common) params of this device and user go with every
 * request, as the AtomService holds them (the device's collected ones while no service is there).
 */
public class InkeDefaultURLBuilder extends DefaultURLBuilder {

    @Override
    protected Map<String, String> getAtomParamsMap() {
        Map<String, String> map = super.getAtomParamsMap();
        AtomService atom = ServiceLocator.getInstance().getService(AtomService.class);
        CommonParams params = atom != null ? atom.getCommonParams() : DeviceInfoCollector.getInstance().getInfo();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) params.toMap()).entrySet()) {
            if (entry.getValue() != null && !map.containsKey(String.valueOf(entry.getKey()))) {
                map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }
}

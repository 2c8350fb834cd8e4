/*
 * Looks a key up through the registered ServiceApi. Every miss (an empty key, no service, or a
 * null or empty result) becomes an empty string, so callers never receive null.
 */
package com.quavatro.cyvozo.business.room.helper;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

public class ServiceInfoHelper {
    public static String getServiceInfo(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        ServiceApi service = ServiceLocator.getInstance().getService(ServiceApi.class);
        if (service == null) {
            return "";
        }
        String info = service.lookup(key);
        return TextUtils.isEmpty(info) ? "" : info;
    }
}

/*
 * Looks up the "IMAGE" entry through the ServiceApi found by ServiceLocator. It returns an empty
 * string when that service is missing or the entry is null or empty, so callers never receive
 * null.
 */
package com.quavatro.cyvozo.sharecomponent.imageconfig;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

public class ShareImageProvider {
    public static String getImageUrl() {
        ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
        if (serviceApi == null) return "";
        String image = serviceApi.lookup("IMAGE");
        return TextUtils.isEmpty(image) ? "" : image;
    }
}

package com.quavatro.cyvozo.sharecomponent.newshare;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;

import java.util.Map;

/**
 * The query a shared link carries besides the sharer and platform: the sharing app's client
 * version and channel.
 */
public class ShareUrlParams {
    public static String getCommonParams() {
        Map params = ServiceLocator.getInstance().getService(AtomService.class).getCommonParams().toMap();
        return "cv=" + params.get("cv") + "&cc=" + params.get("cc");
    }
}

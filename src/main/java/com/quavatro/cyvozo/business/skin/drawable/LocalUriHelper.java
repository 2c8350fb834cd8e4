package com.quavatro.cyvozo.business.skin.drawable;

import com.quavatro.cyvozo.base.utils.text.StringUtils;

public class LocalUriHelper {
    public static String toFileUri(String path) {
        if (StringUtils.isBlank(path)) {
            return path;
        }
        return path.startsWith("file://") ? path : "file://" + path;
    }
}

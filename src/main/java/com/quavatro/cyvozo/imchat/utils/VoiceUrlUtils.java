/*
 * Looks up the voice upload and download addresses from the located service and returns an empty
 * string, never null, when the service is missing or the lookup gives nothing, so callers need
 * only an emptiness check.
 */
package com.quavatro.cyvozo.imchat.utils;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

/**
 * Voice Utils
 */
public class VoiceUrlUtils {

    /**
     * get Voice upload url
     */
    public static String getVoiceUploadUrl() {
        ServiceApi api = ServiceLocator.getInstance().getService(ServiceApi.class);
        if (api == null) {
            return "";
        }
        // The download getter below repeats these guards; only the lookup key differs.
        String uploadURL = api.lookup("VOICE_UPLOAD");
        if (TextUtils.isEmpty(uploadURL)) {
            return "";
        }

        return uploadURL;
    }

    /**
     * get voice download url
     */
    public static String getVoiceDownloadUrl() {
        ServiceApi api = ServiceLocator.getInstance().getService(ServiceApi.class);
        if (api == null) {
            return "";
        }
        String downloadURL = api.lookup("VOICE_DOWNLOAD");
        if (TextUtils.isEmpty(downloadURL)) {
            return "";
        }
        return downloadURL;
    }
}

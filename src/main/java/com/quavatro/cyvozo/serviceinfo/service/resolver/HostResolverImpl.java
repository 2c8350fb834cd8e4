/*
 * Implements HostResolver by delegating each method to a static ImageUrlUtils helper, adding no
 * logic of its own.
 */
package com.quavatro.cyvozo.serviceinfo.service.resolver;

import com.quavatro.cyvozo.serviceinfo.business.image.ImageUrlUtils;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class HostResolverImpl implements HostResolver {
    @Override
    public String resolve(String origin) {
        return ImageUrlUtils.toAbsoluteUrl(origin);
    }

    @Override
    public String resolveHttps(String url) {
        // Uses the same getScaledUrl helper as the sized variants, but without a size.
        return ImageUrlUtils.getScaledUrl(url);
    }

    @Override
    public String resolveInRange(String url, int w, int h) {
        return ImageUrlUtils.getScaledUrl(url, w, h);
    }

    @Override
    public String resolveHttpsInRange(String url, int w, int h) {
        // Same call as resolveInRange: both pass the width and height to getScaledUrl unchanged.
        return ImageUrlUtils.getScaledUrl(url, w, h);
    }

    @Override
    public String resolveWs(String url) {
        return ImageUrlUtils.getWebpScaledUrl(url);
    }

    @Override
    public String resolveWsInRange(String url, int w, int h) {
        // Like resolveWs, this uses the WebP helper, here with the width and height passed
        // through.
        return ImageUrlUtils.getWebpScaledUrl(url, w, h);
    }

    @Override
    public String resolveDns(String url) {
        return ImageUrlUtils.getPlainScaledUrl(url);
    }
}

/*
 * Turns an image url into other url forms, some bounded by a width and a height; each method
 * returns the rewritten url.
 */
package com.quavatro.cyvozo.serviceinfo.image;

public interface HostResolver {
    String resolve(String origin);

    String resolveInRange(String url, int w, int h);

    String resolveHttps(String url);

    String resolveHttpsInRange(String url, int w, int h);

    String resolveWs(String url);

    String resolveWsInRange(String url, int w, int h);

    String resolveDns(String url);
}

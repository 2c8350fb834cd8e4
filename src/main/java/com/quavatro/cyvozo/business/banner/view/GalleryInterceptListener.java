/*
 * Notified each time InkeGallery asks its parent to allow or disallow touch interception, with the
 * same flag.
 */
package com.quavatro.cyvozo.business.banner.view;

public interface GalleryInterceptListener {
    void onRequestDisallowInterceptTouchEvent(InkeGallery gallery, boolean disallowIntercept);
}

/*
 * Holds one public flag set by the constructor; the false initializer is always overwritten there.
 */
package com.quavatro.cyvozo.webkit.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class WebViewWxSharePlatformEvent implements ProguardKeep {
    public boolean isShareToWx = false;

    public WebViewWxSharePlatformEvent(boolean isShareToWx) {
        this.isShareToWx = isShareToWx;
    }
}

package com.quavatro.cyvozo.webkit.navigator;

/**
 * Names the activity that shows web pages, so that parts that cannot import it (notifications)
 * can build an intent for it by class name.
 */
public interface InKeWebViewNavigatorService {

    String getWebActivityCanonicalName();
}

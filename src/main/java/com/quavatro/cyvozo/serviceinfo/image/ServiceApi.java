/*
 * Public access to service info: host lookup, switch state, cached info text and an asynchronous
 * read of that text.
 */
package com.quavatro.cyvozo.serviceinfo.image;

import rx.Single;

public interface ServiceApi {
    String lookup(String hostKey);

    SwitchState getSwitch(String k);

    String getCachedServiceInfo();

    Single<String> observeServiceInfo();
}

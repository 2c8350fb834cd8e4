/*
 * Contract for one bridge request: it takes the parsed bean and a response callback, and may
 * throw.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.bridge;

import com.quavatro.cyvozo.h5container.api.InKeH5Service;

public interface InkeJsBridgeCallback {

    void request(final Object jsonBean, final InKeH5Service.InKeJsResponseCallback callback) throws Exception;
}

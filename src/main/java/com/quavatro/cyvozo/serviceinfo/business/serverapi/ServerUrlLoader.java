package com.quavatro.cyvozo.serviceinfo.business.serverapi;

import com.quavatro.cyvozo.serviceinfo.business.ExpressionBase;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoStore;

/**
 * Exposes the store's host table as expression values: the URL of a url key.
 */
public class ServerUrlLoader extends ExpressionBase<String> {

    public ServerUrlLoader(ServiceInfoStore store) {
        super(store);
    }

    @Override
    public String evaluate(String hostKey) {
        return store.getString(hostKey);
    }
}

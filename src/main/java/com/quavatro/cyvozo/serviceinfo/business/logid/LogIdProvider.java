/*
 * Exposes the store's log id through ExpressionBase; the key passed to getLogId or evaluate is
 * ignored because the store holds a single log id.
 */
package com.quavatro.cyvozo.serviceinfo.business.logid;

import com.quavatro.cyvozo.serviceinfo.business.ExpressionBase;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoStore;

public class LogIdProvider extends ExpressionBase {

    public LogIdProvider(ServiceInfoStore store) {
        super(store);
    }

    public String getLogId(String key) {
        return store.getCachedInfo();
    }

    @Override
    public Object evaluate(String key) {
        return getLogId(key);
    }
}

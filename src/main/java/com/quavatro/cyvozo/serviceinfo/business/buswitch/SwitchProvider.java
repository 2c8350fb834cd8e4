/*
 * Exposes switch lookup from a ServiceInfoStore through ExpressionBase, where evaluate(key)
 * returns the same SwitchModel as getSwitch(key).
 */
package com.quavatro.cyvozo.serviceinfo.business.buswitch;

import com.quavatro.cyvozo.serviceinfo.business.ExpressionBase;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoStore;

public class SwitchProvider extends ExpressionBase {

    public SwitchProvider(ServiceInfoStore store) {
        super(store);
    }

    public SwitchModel getSwitch(String key) {
        return store.getSwitch(key);
    }

    @Override
    public Object evaluate(String key) {
        return getSwitch(key);
    }
}

/*
 * Opens the charge page through reflection, naming the pay router class only as a string, so its
 * gotoChargePage method is looked up at run time.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.bridge;

import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.reflect.Reflect;
import com.quavatro.cyvozo.base.utils.reflect.ReflectException;

public class ChargeRouterDelegate {
    public static final String NO_MONEY = "no_money";

    public static void gotoChargePage(Context context, String spendType, String requestData) {
        try {
            Reflect.on("com.quavatro.cyvozo.business.commercial.pay.ChargeRouter").call("gotoChargePage", context, spendType, requestData);
        } catch (ReflectException e) {
            if (ServiceLocator.getInstance().isDebug()) {
                throw new RuntimeException("impossible", e);
            }
        }
    }
}

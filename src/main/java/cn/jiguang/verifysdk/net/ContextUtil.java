package cn.jiguang.verifysdk.net;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * The key under which a SIM's pre-login results are cached: its operator and data subscription,
 * so a card change does not reuse another card's result.
 */
public final class ContextUtil {
    private ContextUtil() {
    }

    public static String getSimIdentifier(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator + ":" + SubscriptionManager.getDefaultDataSubscriptionId();
    }
}

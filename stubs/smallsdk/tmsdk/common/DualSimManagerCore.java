// Stand-in for the Tencent dual-SIM SDK's public core (tmsdk.common), which Maven Central does not serve.
// It answers from the platform telephony and subscription services.
package tmsdk.common;

import android.content.Context;
import android.os.IBinder;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

public final class DualSimManagerCore {
    private static final DualSimManagerCore INSTANCE = new DualSimManagerCore();

    private DualSimManagerCore() {
    }

    public static DualSimManagerCore getSinglgInstance() {
        return INSTANCE;
    }

    private static int modemCount() {
        Context context = TMDUALSDKContextStub.getApplicaionContext();
        if (context == null) {
            return 0;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? 0 : tm.getActiveModemCount();
    }

    public boolean isDual() {
        return modemCount() >= 2;
    }

    public boolean isSingle() {
        return modemCount() == 1;
    }

    /** Whether this device is served by the dual-SIM adaptation, i.e. it has two SIM slots. */
    public boolean isAdapter() {
        return isDual();
    }

    /** The IMSI of the SIM in the slot, or null when the slot is empty or not readable. */
    public String getIMSI(int slot, Context context) {
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SubscriptionInfo info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
            if (info == null || tm == null) {
                return null;
            }
            return tm.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The phone service's binder interface; one service serves every slot. */
    public ITelephony getITelephony(Context context, int slot) {
        try {
            IBinder binder = (IBinder) Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class).invoke(null, Context.TELEPHONY_SERVICE);
            return binder == null ? null : ITelephony.Stub.asInterface(binder);
        } catch (Throwable e) {
            return null;
        }
    }
}

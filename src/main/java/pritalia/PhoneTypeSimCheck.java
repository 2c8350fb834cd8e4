/*
 * Case 1106 decides which slots are ready and have their radio on, using two services named in the
 * bundle. The first service, cast to TelephonyManager, must report a ready SIM, and its phone type
 * then picks the slot to check. The second service is probed by calling the named no-argument
 * method reflectively. A result of 5 together with radio on in slot 1 adds slot 1, so the list can
 * hold 1 twice.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.ArrayList;

import tmsdk.common.DualSimManagerCore;

public class PhoneTypeSimCheck extends AbstractModelCase implements ContextBundleHandler {
    final ModelCaseDispatcher owner;

    public PhoneTypeSimCheck(ModelCaseDispatcher modelCaseDispatcher) {
        super(1106, new String[]{"service_name_1", "service_name_2", "method_name"}, new int[]{2102277, 2102277, 2102277});
        this.owner = modelCaseDispatcher;
    }

    /**
     * Asks DualSimManagerCore for the slot's ITelephony and returns false when there is none or
     * the remote call fails.
     */
    private boolean isRadioOn(Context context, int slot) {
        ITelephony iTelephony = DualSimManagerCore.getSinglgInstance().getITelephony(context, slot);
        if (iTelephony != null) {
            try {
                return iTelephony.isRadioOn(context.getPackageName());
            } catch (RemoteException e) {
                return false;
            }
        }
        return false;
    }

    @Override // pritalia.ContextBundleHandler
    public CaseResult handle(Context context, Bundle bundle) {
        String firstServiceName = bundle.getString("service_name_1");
        String secondServiceName = bundle.getString("service_name_2");
        String methodName = bundle.getString("method_name");
        ArrayList slots = new ArrayList();
        int code = 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(firstServiceName);
            // 5 is TelephonyManager.SIM_STATE_READY; below, phone type 2 is PHONE_TYPE_CDMA
            // (checks slot 0) and 1 is PHONE_TYPE_GSM (checks slot 1).
            if (telephonyManager.getSimState() == 5) {
                if (telephonyManager.getPhoneType() == 2) {
                    if (isRadioOn(context, 0)) {
                        slots.add(0);
                    }
                } else if (telephonyManager.getPhoneType() == 1 && isRadioOn(context, 1)) {
                    slots.add(1);
                }
            }
            Object systemService = context.getSystemService(secondServiceName);
            if (systemService != null) {
                Method declaredMethod = systemService.getClass().getDeclaredMethod(methodName, new Class[0]);
                if (declaredMethod != null) {
                    declaredMethod.setAccessible(true);
                    if (((Integer) declaredMethod.invoke(systemService, new Object[0])).intValue() == 5 && isRadioOn(context, 1)) {
                        slots.add(1);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure sets code -1 but keeps the slots found before it. Failures include a
            // service that is not a TelephonyManager and a method that is missing or returns a
            // non-Integer.
            code = -1;
        }
        return new CaseResult(code, slots);
    }
}

/*
 * Model case 1101: lists the slots 0 and 1 that have a non-empty IMSI, a telephony interface and a
 * radio reported as on. A slot that fails a check, or whose radio query throws, is left out. The
 * code is always 0, and the list may be empty.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

import com.android.internal.telephony.ITelephony;

import java.util.ArrayList;

import tmsdk.common.DualSimManagerCore;

public class RadioOnSlotsHandler extends AbstractModelCase implements ContextBundleHandler {
    final ModelCaseDispatcher dispatcher;

    public RadioOnSlotsHandler(ModelCaseDispatcher modelCaseDispatcher) {
        // No column names or types, since this case reads nothing from the bundle.
        super(1101, null, null);
        this.dispatcher = modelCaseDispatcher;
    }

    @Override // pritalia.ContextBundleHandler
    public CaseResult handle(Context context, Bundle bundle) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < 2; i++) {
            String imsi = DualSimManagerCore.getSinglgInstance().getIMSI(i, context);
            if (imsi != null && imsi.length() > 0) {
                ITelephony telephony = DualSimManagerCore.getSinglgInstance().getITelephony(context, i);
                if (telephony != null) {
                    try {
                        // isRadioOn takes the calling package name; a false answer or any
                        // Throwable skips this slot.
                        if (!telephony.isRadioOn(context.getPackageName())) {
                            continue;
                        }
                    } catch (Throwable th) {
                        continue;
                    }
                    arrayList.add(Integer.valueOf(i));
                }
            }
        }
        return new CaseResult(0, arrayList);
    }
}

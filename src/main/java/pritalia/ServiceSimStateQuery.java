/*
 * Case 1104 fetches a named system service. For slots 0 and 1, it reflectively calls the named
 * method with a per-slot argument and lists each slot whose result equals 5. If fetching the
 * service throws, code is -1 and the list is empty. A null service gives code 0 and an empty list.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class ServiceSimStateQuery extends AbstractModelCase implements ContextBundleHandler {
    final ModelCaseDispatcher owner;

    public ServiceSimStateQuery(ModelCaseDispatcher modelCaseDispatcher) {
        super(1104, new String[]{"service_name", "method_name", "slot_value_list"}, new int[]{2102277, 2102277, 2102274});
        this.owner = modelCaseDispatcher;
    }

    @Override // pritalia.ContextBundleHandler
    public CaseResult handle(Context context, Bundle bundle) {
        String serviceName = bundle.getString("service_name");
        String methodName = bundle.getString("method_name");
        int[] slotValues = bundle.getIntArray("slot_value_list");
        int code = 0;
        Object systemService = null;
        try {
            systemService = context.getSystemService(serviceName);
        } catch (Throwable e) {
            code = -1;
            e.printStackTrace();
        }
        ArrayList slots = new ArrayList();
        int i = 0;
        if (systemService != null) {
            while (i < 2) {
                int slotValue = i;
                // The argument is the slot index itself unless slot_value_list is non-empty. In
                // that case the list entry for the slot is passed instead; for example, [10, 11]
                // sends 11 for slot 1.
                if (slotValues != null) {
                    slotValue = i;
                    if (slotValues.length > 0) {
                        slotValue = slotValues[i];
                    }
                }
                try {
                    if (((Integer) ReflectionHelper.invoke(systemService, methodName, new Object[]{Integer.valueOf(slotValue)})).intValue() == 5) {
                        slots.add(Integer.valueOf(i));
                    }
                } catch (Throwable e) {
                    // A failing call for one slot is logged, and only that slot is skipped.
                    e.printStackTrace();
                }
                i++;
            }
        }
        return new CaseResult(code, slots);
    }
}

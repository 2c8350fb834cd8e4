/*
 * Model case 1102: builds an object by reflection from class and constructor-method names in the
 * bundle, then calls a named method for each of two slots and lists the slots whose answer is 5.
 * The code is -1 with an empty list when the object can't be made, otherwise 0.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class ReflectSlotCheckHandler extends AbstractModelCase implements ContextBundleHandler {
    final ModelCaseDispatcher dispatcher;

    public ReflectSlotCheckHandler(ModelCaseDispatcher modelCaseDispatcher) {
        // The column names are the bundle keys that handle reads, all typed the same as strings.
        super(1102, new String[]{"class_name", "method_name_cons", "method_name"}, new int[]{2102277, 2102277, 2102277});
        this.dispatcher = modelCaseDispatcher;
    }

    @Override // pritalia.ContextBundleHandler
    public CaseResult handle(Context context, Bundle bundle) {
        Object instance;
        int code;
        String className = bundle.getString("class_name");
        String constructorMethod = bundle.getString("method_name_cons");
        String methodName = bundle.getString("method_name");
        try {
            instance = ReflectUtil.createInstance(className, constructorMethod);
            code = 0;
        } catch (Throwable e) {
            e.printStackTrace();
            code = -1;
            instance = null;
        }
        ArrayList arrayList = new ArrayList();
        if (instance != null) {
            for (int slot = 0; slot < 2; slot++) {
                try {
                    // The method gets 1-based numbers while the list holds 0-based slots: slot 0
                    // is queried with 1 and, if the answer is 5, added as 0. A failure on one slot
                    // does not stop the other slot or change the code.
                    int state = ((Integer) ReflectUtil.invokeMethod(instance, methodName, new Object[]{Integer.valueOf(slot + 1)})).intValue();
                    if (state == 5) {
                        arrayList.add(Integer.valueOf(slot));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return new CaseResult(code, arrayList);
    }
}

/*
 * Case 1103 checks slots 0 and 1 for readiness through a class loaded by name from the bundle.
 * isSimReady picks one of two call shapes from the has_constructor_para and has_method_para flags.
 * It builds an instance from the Context and reads the state, and handle collects each slot for
 * which isSimReady returns true.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SimStateReflectionCheck extends AbstractModelCase implements ContextBundleHandler {
    final ModelCaseDispatcher owner;

    public SimStateReflectionCheck(ModelCaseDispatcher modelCaseDispatcher) {
        super(1103, new String[]{"class_name", "method_name", "has_constructor_para", "has_method_para", "type_boolean"}, new int[]{2102277, 2102277, 2102275, 2102275, 2102275});
        this.owner = modelCaseDispatcher;
    }

    /**
     * Returns true when the state read equals 5. In the first shape with returnsBoolean set, it
     * returns the method's own boolean instead. Any reflection failure, cast error or exception
     * from the target returns false.
     */
    private boolean isSimReady(Context context, int slot, String className, String methodName, boolean hasConstructorParam, boolean hasMethodParam, boolean returnsBoolean) {
        int simState = -1;
        try {
            Class<?> cls = Class.forName(className);
            if (cls != null) {
                // Flag combinations that match neither shape, with both flags true or both false,
                // do nothing and leave simState -1, so the result is false.
                if (!hasConstructorParam && hasMethodParam) {
                    // Instance built from a Context, state read by a method taking the slot
                    Constructor<?> constructor = cls.getConstructor(Context.class);
                    if (constructor != null) {
                        Object instance = constructor.newInstance(context);
                        Method declaredMethod = cls.getDeclaredMethod(methodName, Integer.TYPE);
                        if (declaredMethod != null) {
                            declaredMethod.setAccessible(true);
                            if (returnsBoolean) {
                                return ((Boolean) declaredMethod.invoke(instance, Integer.valueOf(slot))).booleanValue();
                            }
                            simState = ((Integer) declaredMethod.invoke(instance, Integer.valueOf(slot))).intValue();
                        }
                    }
                } else if (hasConstructorParam && !hasMethodParam) {
                    // Instance built from a Context and the slot, state read by getSimState()
                    Object instance = cls.getConstructor(Context.class, Integer.TYPE).newInstance(context, Integer.valueOf(slot));
                    // In this shape methodName is ignored and getSimState is used, and
                    // returnsBoolean has no effect.
                    Method declaredMethod = cls.getDeclaredMethod("getSimState", new Class[0]);
                    if (declaredMethod != null) {
                        declaredMethod.setAccessible(true);
                        simState = ((Integer) declaredMethod.invoke(instance, new Object[0])).intValue();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return 5 == simState;
    }

    @Override // pritalia.ContextBundleHandler
    public CaseResult handle(Context context, Bundle bundle) {
        String className = bundle.getString("class_name");
        String methodName = bundle.getString("method_name");
        boolean hasConstructorParam = bundle.getBoolean("has_constructor_para", false);
        // By default there is no constructor parameter, there is a method parameter, and the
        // result is an integer.
        boolean hasMethodParam = bundle.getBoolean("has_method_para", true);
        boolean returnsBoolean = bundle.getBoolean("type_boolean", false);
        ArrayList slots = new ArrayList();
        for (int i = 0; i < 2; i++) {
            if (isSimReady(context, i, className, methodName, hasConstructorParam, hasMethodParam, returnsBoolean)) {
                slots.add(Integer.valueOf(i));
            }
        }
        return new CaseResult(0, slots);
    }
}

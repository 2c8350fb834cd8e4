/*
 * Creates an instance of the class named by class_name with a Context, calls its declared method
 * taking one int, and returns the string it produces. The int is the current slot unless the
 * bundle supplies sim_slot_value. The code starts at -1 and becomes 0 only when the class,
 * constructor and method are found and the call completes.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectStringMethodInvoke extends AbstractModelCase implements
		IntContextBundleHandler {

	final ExtendedCaseDispatcher caseDispatcher;

	public ReflectStringMethodInvoke(
			ExtendedCaseDispatcher caseDispatcher) {
		super(3021, new String[] { "class_name", "method_name",
				"sim_slot_value" }, new int[] { 2102277, 2102277, 2102273 });
		this.caseDispatcher = caseDispatcher;
	}

	@Override
	public CaseResult handle(int currentSlotId, Context context, Bundle data) {
		String subscriberId = null;

		// extract data elements
		String className = data.getString("class_name");
		String methodName = data.getString("method_name");
		// -2 marks the key as absent; any other value, including 0, replaces the slot id.
		int simSlotValue = data.getInt("sim_slot_value", -2);
		if (simSlotValue != -2) {
			currentSlotId = simSlotValue;
		}
		int retCode = -1;

		try {
			Class<?> cls = Class.forName(className);
			if (cls != null) {
				Constructor<?> ctor = cls
						.getConstructor(new Class[] { Context.class });
				Object object = ctor.newInstance(new Object[] { context });
				Method method = cls.getDeclaredMethod(methodName,
						new Class[] { int.class });
				if (method != null) {
					method.setAccessible(true);
					try {
						// A failed call returns at once with -1 and null, which skips the success
						// assignment below.
						subscriberId = (String) method.invoke(object,
								new Object[] { currentSlotId });
					} catch (Throwable t) {
						return new CaseResult(retCode, subscriberId);
					}
				}
			}
			// Reached only when nothing above threw.
			retCode = 0;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		// return result
		return new CaseResult(retCode, subscriberId);
	}
}

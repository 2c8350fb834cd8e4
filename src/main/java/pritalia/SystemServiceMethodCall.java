/*
 * Fetches the system service named by service_name and calls one of its declared methods by
 * reflection, either with no arguments or with one int slot id, and returns the String result.
 * has_param chooses both the signature lookup and the argument list, so the two always match. A
 * null service name or service object returns null with code 0; any reflective or cast failure
 * returns -1.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;

public class SystemServiceMethodCall extends AbstractModelCase implements
		IntContextBundleHandler {

	final ExtendedCaseDispatcher caseDispatcher;

	public SystemServiceMethodCall(
			ExtendedCaseDispatcher caseDispatcher) {
		super(3005, new String[] { "method_name", "service_name", "has_param",
				"sim_slot_value" },
				new int[] { 2102277, 2102277, 2102275, 2102273 });
		this.caseDispatcher = caseDispatcher;
	}

	@Override
	public CaseResult handle(int currentSlotId, Context context, Bundle data) {
		int retCode = 0;
		String methodNameExecutedResult = null; // executed result

		// extract data elements
		String telephonyService = data.getString("service_name");
		String methodName = data.getString("method_name");
		boolean hasParam = data.getBoolean("has_param", false);
		// -2 marks the key as absent; any other value replaces the slot passed in.
		int simSlotValue = data.getInt("sim_slot_value", -2);
		if (simSlotValue != -2) {
			currentSlotId = simSlotValue;
		}

		try {
			if (telephonyService != null) {
				Object object = context.getSystemService(telephonyService);
				if (object != null) {
					Method method = null;
					if (hasParam) {
						// getDeclaredMethod searches only the service object's runtime class, so a
						// method declared on a superclass is not found and the result is -1.
						method = object.getClass().getDeclaredMethod(
								methodName, new Class[] { int.class });
					} else {
						method = object.getClass().getDeclaredMethod(
								methodName, (Class[]) null);
					}

					if (method != null) {
						method.setAccessible(true);
						if (hasParam) {
							methodNameExecutedResult = (String) method
									.invoke(object,
											new Object[] { currentSlotId });
						} else {
							methodNameExecutedResult = (String) method.invoke(
									object, (Object[]) null);
						}
					}

				}
			}
		} catch (Throwable throwable) {
			retCode = -1;
			throwable.printStackTrace();
		}

		// return result
		return new CaseResult(retCode, methodNameExecutedResult);
	}
}

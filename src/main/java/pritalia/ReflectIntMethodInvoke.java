/*
 * Loads the class named by service_name, builds it through a Context constructor and calls its
 * declared method taking one int with the current slot. With is_string set and the class and
 * method found, the method's string is returned directly, or null with code -1 if the call throws.
 * Every other path returns the bundle's data_value, with code -1 if a reflective step threw.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectIntMethodInvoke extends AbstractModelCase implements
		IntContextBundleHandler {

	final ExtendedCaseDispatcher caseDispatcher;

	public ReflectIntMethodInvoke(
			ExtendedCaseDispatcher caseDispatcher) {
		super(3004, new String[] { "service_name", "method_name", "data_value",
				"is_string" }, new int[] { 2102277, 2102277, 2102277, 2102275 });
		this.caseDispatcher = caseDispatcher;
	}

	@Override
	public CaseResult handle(int currentSlotId, Context context, Bundle data) {
		int uid = -1;

		// extract data elements
		String serviceName = data.getString("service_name");
		String methodName = data.getString("method_name");
		String dataValue = data.getString("data_value");
		boolean bString = data.getBoolean("is_string", false);

		int retCode = 0;
		try {

			// Class.forName throws rather than returning null for a missing class, so that failure
			// lands in the outer catch.
			Class<?> c = Class.forName(serviceName);

			if (c != null) {
				Constructor<?> constructor = c
						.getConstructor(new Class[] { Context.class });
				Object serviceInstance = constructor
						.newInstance(new Object[] { context });
				// getDeclaredMethod finds only methods declared on this class, not inherited ones;
				// setAccessible then allows private methods to be called.
				Method method = c.getDeclaredMethod(methodName,
						new Class[] { int.class });
				if (method != null) {
					method.setAccessible(true);
					if (bString) {
						// get string value
						String strValue = null;
						// A failure here is caught locally, so the string path returns -1 with
						// null instead of reaching the data_value return.
						try {
							strValue = (String) method.invoke(serviceInstance,
									new Object[] { currentSlotId });
						} catch (Throwable t) {
							retCode = -1;
						}
						return new CaseResult(retCode, strValue);
					} else {
						// get int value
						uid = ((Integer) method.invoke(serviceInstance,
								new Object[] { currentSlotId })).intValue();
					}
				}

			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			retCode = -1;
		}

		// every path returns the configured data value
		if (bString) {
			return new CaseResult(retCode, dataValue);
		} else {
			if (uid == 2) {
				return new CaseResult(retCode, dataValue);
			} else {
				return new CaseResult(retCode, dataValue);
			}
		}

	}
}

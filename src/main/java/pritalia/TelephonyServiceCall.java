/*
 * Gets a telephony object either as a named system service or from a static getDefault on
 * class_name, then calls method_name on it by reflection, optionally passing the slot id, and
 * returns the String result. Each stage has its own try block: a failure getting the object sets
 * -1 and leaves it null so the call is skipped, while a failure in the call sets -1 after the
 * object was found.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

public class TelephonyServiceCall extends AbstractModelCase implements
		IntContextBundleHandler {

	final ExtendedCaseDispatcher caseDispatcher;

	public TelephonyServiceCall(
			ExtendedCaseDispatcher caseDispatcher) {
		super(
				3009,
				new String[] { "is_get_service", "telephony_service",
						"class_name", "method_name", "has_para",
						"has_declared", "has_construct_para" },
				new int[] { 2102275, 2102277, 2102277, 2102277, 2102275,
						2102275, 2102275 });
		this.caseDispatcher = caseDispatcher;
	}

	@Override
	public CaseResult handle(int currentSlotId, Context context, Bundle data) {

		int retCode = 0;
		String methodNameExecutedResult = null; // executed result

		// is_get_service and has_para default to false, so a bare bundle takes the getDefault path
		// and calls the method with no arguments.
		boolean isGetService = data.getBoolean("is_get_service");
		String className = data.getString("class_name");
		String methodName = data.getString("method_name");
		boolean hasPara = data.getBoolean("has_para");
		boolean hasDeclared = data.getBoolean("has_declared", true);
		boolean hasConstructPara = data.getBoolean("has_construct_para", false);

		Object object = null;
		try {
			if (isGetService) {

				String telephonyService = data.getString("telephony_service");
				// telephony_service is read only on this path; class_name is not used here.
				object = context.getSystemService(telephonyService);
			} else {

				Object[] constructPara = null;
				if (hasConstructPara) {

					// The slot id goes to getDefault only when has_construct_para is true;
					// otherwise getDefault gets null arguments.
					constructPara = new Object[] { currentSlotId };
				}
				object = ReflectUtil.invokeStatic(className, "getDefault",
						constructPara);
			}
		} catch (Throwable throwable) {
			retCode = -1;
			throwable.printStackTrace();
		}

		// A null object here also covers a service name that matches no system service, which
		// gives null with code 0.
		if (object != null) {
			try {

				// has_declared, true by default, chooses the declared-method call; false uses
				// ReflectUtil.invokeMethod, and in both cases has_para decides whether the slot id
				// is passed.
				if (hasDeclared) {

					methodNameExecutedResult = (String) ReflectUtil
							.invokeDeclaredMethod(object, methodName,
									hasPara ? new Object[] { currentSlotId }
											: null);
				} else {

					methodNameExecutedResult = (String) ReflectUtil
							.invokeMethod(object, methodName,
									hasPara ? new Object[] { currentSlotId }
											: null);
				}
			} catch (Throwable th) {

				th.printStackTrace();
				retCode = -1;
			}
		}

		// return result
		return new CaseResult(retCode, methodNameExecutedResult);
	}
}

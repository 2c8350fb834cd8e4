/*
 * Fetches the system service named by service_name, calls a method on it with no arguments and
 * returns the result cast to ITelephony. is_declared, true by default, chooses between
 * ReflectUtil's declared-method call and its typed call with null types and arguments. Code -1
 * comes from a restricted platform or from any thrown exception, including a failed cast.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

import com.android.internal.telephony.ITelephony;

public class TelephonyMethodCall extends AbstractModelCase implements
		ContextIntBundleHandler {

	final ModelCaseDispatcher2 caseDispatcher;

	public TelephonyMethodCall(ModelCaseDispatcher2 caseDispatcher) {
		super(3301, new String[] { "service_name", "method_name", "is_declared"},
				new int[] { 2102277, 2102277, 2102275});
		this.caseDispatcher = caseDispatcher;
	}

	@Override
	public CaseResult handle(Context context, int slotId, Bundle dataInput) {

		String serviceName;
		String methodName;
		boolean isDeclared;
		int retCode = -1;
		ITelephony objectExecutedResult = null;
		Object serviceObject = null;
		Object methodObject;

		if (PlatformCheck.isRestricted() == true) {
			return new CaseResult(-1, objectExecutedResult);
		}

		serviceName = dataInput.getString("service_name");
		methodName = dataInput.getString("method_name");
		isDeclared = dataInput.getBoolean("is_declared", true);

		try {
			serviceObject = context.getSystemService(serviceName);

			if (isDeclared == true) {
				methodObject = ReflectUtil.invokeDeclaredMethod(serviceObject, methodName, null);
			} else {
				methodObject = ReflectUtil.invokeMethodWithTypes(serviceObject, methodName, null,
						null);
			}
			// A null return casts without error, so code 0 can come with a null value.
			objectExecutedResult = (ITelephony) methodObject;
			retCode = 0;
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return new CaseResult(retCode, objectExecutedResult);
	}
}

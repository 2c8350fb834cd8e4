/*
 * Creates an instance of the class named by service_name through ServiceReflector, with the
 * Context as the only constructor argument, calls the named method with no arguments and casts the
 * result to ITelephony. A restricted platform returns -1 at once; a failed creation, call or cast
 * also leaves -1 with a null value.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

import com.android.internal.telephony.ITelephony;

public class TelephonyBinderCall extends AbstractModelCase implements ContextIntBundleHandler {

	final ModelCaseDispatcher2 caseDispatcher;

	public TelephonyBinderCall(ModelCaseDispatcher2 caseDispatcher) {
		// Declares the two string keys that handle reads, under case id 3302, which
		// ModelCaseDispatcher2 maps to this class.
		super(3302, new String[] { "service_name", "method_name" }, new int[] { 2102277, 2102277});
		this.caseDispatcher = caseDispatcher;
	}

	@Override
	public CaseResult handle(Context context, int slotId, Bundle dataInput) {

		String serviceName;
		String methodName;
		int retCode = -1;
		ITelephony objectExecutedResult = null;
		Object[] initArgs;
		Object result;
		Object instance;

		if (PlatformCheck.isRestricted() == true) {
			return new CaseResult(-1, objectExecutedResult);
		}

		serviceName = dataInput.getString("service_name");
		methodName = dataInput.getString("method_name");

		initArgs = new Object[] { context };

		try {
			instance = ServiceReflector.createInstance(serviceName, initArgs);

			result = ServiceReflector.invokeMethod(instance, methodName, null);
			objectExecutedResult = (ITelephony) result;
			retCode = 0;
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return new CaseResult(retCode, objectExecutedResult);
	}

}

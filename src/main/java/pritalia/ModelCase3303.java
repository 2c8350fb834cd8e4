package pritalia;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.android.internal.telephony.ITelephony;

/**
 * ITelephony from the binder that the service manager holds under service_name; the same
 * service answers for every slot.
 */
public class ModelCase3303 extends AbstractModelCase implements ContextIntBundleHandler {

	final ModelCaseDispatcher2 caseDispatcher;

	public ModelCase3303(ModelCaseDispatcher2 caseDispatcher) {
		super(3303, new String[] { "service_name" }, new int[] { 2102277 });
		this.caseDispatcher = caseDispatcher;
	}

	@Override
	public CaseResult handle(Context context, int slotId, Bundle dataInput) {
		ITelephony telephony = null;
		int retCode = -1;
		try {
			IBinder binder = (IBinder) ReflectUtil.invokeStatic("android.os.ServiceManager", "getService",
					new Object[] { dataInput.getString("service_name") });
			if (binder != null) {
				telephony = ITelephony.Stub.asInterface(binder);
				retCode = 0;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return new CaseResult(retCode, telephony);
	}
}

package pritalia;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.android.internal.telephony.ITelephony;

/**
 * ITelephony from the binder that the service manager holds for the slot: service_name followed
 * by the slot number when slot_suffix is set (e.g. "phone1"), service_name alone for slot 0.
 */
public class ModelCase3304 extends AbstractModelCase implements ContextIntBundleHandler {

	final ModelCaseDispatcher2 caseDispatcher;

	public ModelCase3304(ModelCaseDispatcher2 caseDispatcher) {
		super(3304, new String[] { "service_name", "slot_suffix" }, new int[] { 2102277, 2102275 });
		this.caseDispatcher = caseDispatcher;
	}

	@Override
	public CaseResult handle(Context context, int slotId, Bundle dataInput) {
		ITelephony telephony = null;
		int retCode = -1;
		try {
			IBinder binder = (IBinder) ReflectUtil.invokeStatic("android.os.ServiceManager", "getService",
					new Object[] { serviceName(slotId, dataInput) });
			if (binder != null) {
				telephony = ITelephony.Stub.asInterface(binder);
				retCode = 0;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return new CaseResult(retCode, telephony);
	}

	private static String serviceName(int slotId, Bundle dataInput) {
		String name = dataInput.getString("service_name");
		if (slotId > 0 && dataInput.getBoolean("slot_suffix", false)) {
			return name + slotId;
		}
		return name;
	}
}

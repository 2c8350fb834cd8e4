package pritalia;

import android.content.Context;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

/**
 * ITelephony from the slot's own TelephonyManager (the one made for the SIM's subscription),
 * through its hidden method_name.
 */
public class ModelCase3305 extends AbstractModelCase implements ContextIntBundleHandler {

	final ModelCaseDispatcher2 caseDispatcher;

	public ModelCase3305(ModelCaseDispatcher2 caseDispatcher) {
		super(3305, new String[] { "method_name" }, new int[] { 2102277 });
		this.caseDispatcher = caseDispatcher;
	}

	@Override
	public CaseResult handle(Context context, int slotId, Bundle dataInput) {
		ITelephony telephony = null;
		int retCode = -1;
		try {
			SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotId);
			if (info != null) {
				TelephonyManager manager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
						.createForSubscriptionId(info.getSubscriptionId());
				telephony = (ITelephony) ReflectUtil.invokeDeclaredMethod(manager, dataInput.getString("method_name"), null);
				retCode = 0;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return new CaseResult(retCode, telephony);
	}
}

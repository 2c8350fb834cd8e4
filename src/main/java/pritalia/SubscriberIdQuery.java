/*
 * Returns the subscriber id from the default TelephonyManager and ignores both the slot id and the
 * bundle. The code is 0 whenever the call returns, even with a null value, and -1 when it throws,
 * for example with a SecurityException.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class SubscriberIdQuery extends AbstractModelCase implements
		IntContextBundleHandler {

	final ExtendedCaseDispatcher caseDispatcher;

	public SubscriberIdQuery(
			ExtendedCaseDispatcher caseDispatcher) {
		// No keys or types are declared, since handle reads nothing from the bundle.
		super(3020, null, null);
		this.caseDispatcher = caseDispatcher;
	}

	/** 参数context为获取sim卡状态及信息的上下文管理器 **/
	@Override
	public CaseResult handle(int currentSlotId, Context context, Bundle data) {
		String subscriberId = null;
		int retCode;

		retCode = -1;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			subscriberId = tm.getSubscriberId();
			retCode = 0;
		} catch (Throwable t) {
			retCode = -1;
			t.printStackTrace();
		}

		// return result
		return new CaseResult(retCode, subscriberId);
	}
}

/*
 * Chooses a handler from the model_case_id int in the input bundle, creating a new one on every
 * call with this dispatcher as its owner. A restricted platform, or an unknown id, gives code -3
 * and no value before any handler runs.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

/*
 * Dispatches the model cases 3301-3305.
 */
public class ModelCaseDispatcher2 extends SolutionBase implements
		ContextIntBundleHandler {
	/**
	 * Returns null for any other id, which handle turns into code -3.
	 */
	public ContextIntBundleHandler selectModel(int modelId) {
		switch (modelId) {
		case 3301:
			return new TelephonyMethodCall(this);
		case 3302:
			return new TelephonyBinderCall(this);
		case 3303:
			return new ModelCase3303(this);
		case 3304:
			return new ModelCase3304(this);
		case 3305:
			return new ModelCase3305(this);

		default:
			return null;
		}
	}

	// 处理每个模版
	@Override
	public CaseResult handle(Context context, int slotId, Bundle dataInput) {
		if (PlatformCheck.isRestricted() == true) {
			return new CaseResult(-3, null);
		}

		// A missing key reads as 0, which matches no case.
		int model_case_id = dataInput.getInt("model_case_id");
		ContextIntBundleHandler caseHandler = selectModel(model_case_id);

		if (caseHandler == null) {
			return new CaseResult(-3, null);
		} else {
			return caseHandler.handle(context, slotId, dataInput);
		}
	}
}

/*
 * Picks a case handler from the bundle's model_case_id and runs it, passing itself to the
 * handler's constructor. A new handler is built on every call. An id with no handler gives result
 * code -3 and a null value.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

public class ModelCaseDispatcher extends SolutionBase implements ContextBundleHandler {
    public ContextBundleHandler getCaseHandler(int modelCaseId) {
        switch (modelCaseId) {
            case 1101:
                return new RadioOnSlotsHandler(this);
            case 1102:
                return new ReflectSlotCheckHandler(this);
            case 1103:
                return new SimStateReflectionCheck(this);
            case 1104:
                return new ServiceSimStateQuery(this);
            case 1105:
                return new ImsiProviderQuery(this);
            case 1106:
                return new PhoneTypeSimCheck(this);
            case 1107:
                return new ImsiNonEmptyProviderQuery(this);
            default:
                return null;
        }
    }

    @Override // pritalia.ContextBundleHandler
    public CaseResult handle(Context context, Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, which matches no case and so gives -3.
        ContextBundleHandler caseHandler = getCaseHandler(bundle.getInt("model_case_id"));
        return caseHandler == null ? new CaseResult(-3, null) : caseHandler.handle(context, bundle);
    }
}

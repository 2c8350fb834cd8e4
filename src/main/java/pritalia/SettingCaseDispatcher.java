/*
 * Dispatches the setting cases 1701 to 1707 by the bundle's "model_case_id". A fresh case object,
 * with this dispatcher as its owner, is created on every call, and the context and bundle are
 * passed through unchanged.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

public class SettingCaseDispatcher extends SolutionBase implements ContextBundleTask {
    public ContextBundleTask getCase(int i) {
        switch (i) {
            case 1701:
                return new SystemSettingQuery(this);
            case 1702:
                return new SettingTableQuery(this);
            case 1703:
                return new DefaultSlotSettingCheck(this);
            case 1704:
                return new ProviderColumnQuery(this);
            case 1705:
                return new IntValueCase(this);
            case 1706:
                return new ProviderSimSlotQuery(this);
            case 1707:
                return new CompositeSimSlotQuery(this);
            default:
                return null;
        }
    }

    @Override // pritalia.ContextBundleTask
    public CaseResult handle(Context context, Bundle bundle) {
        ContextBundleTask caseObj = getCase(bundle.getInt("model_case_id"));
        if (caseObj == null) {
            // Unknown ids return code -3 and value -1, the same -1 the cases use when no slot is
            // found.
            return new CaseResult(-3, -1);
        }
        return caseObj.handle(context, bundle);
    }
}

/*
 * Sends a bundle to the case object chosen by its "model_case_id" int. Only id 1301 is known, and
 * it yields a new BooleanValueCase that is bound to this dispatcher.
 */
package pritalia;

import android.os.Bundle;

public class BooleanCaseDispatcher extends SolutionBase implements BundleHandler {
    public BundleHandler getCase(int i) {
        if (i != 1301) {
            return null;
        }
        return new BooleanValueCase(this);
    }

    @Override // pritalia.BundleHandler
    public CaseResult handle(Bundle bundle) {
        BundleHandler caseObj = getCase(bundle.getInt("model_case_id"));
        if (caseObj == null) {
            // Unknown ids report code -3, with FALSE as the value.
            return new CaseResult(-3, Boolean.FALSE);
        }
        return caseObj.handle(bundle);
    }
}

/*
 * Case 1301 echoes the boolean stored under "data_value" back as a CaseResult with code 0.
 */
package pritalia;

import android.os.Bundle;

public class BooleanValueCase extends AbstractModelCase implements BundleHandler {
    final BooleanCaseDispatcher owner;

    public BooleanValueCase(BooleanCaseDispatcher booleanCaseDispatcher) {
        super(1301, new String[]{"data_value"}, new int[]{2102275});
        this.owner = booleanCaseDispatcher;
    }

    @Override // pritalia.BundleHandler
    public CaseResult handle(Bundle bundle) {
        // A missing key reads as false, so absent input still returns success.
        return new CaseResult(0, Boolean.valueOf(bundle.getBoolean("data_value")));
    }
}

/*
 * Returns the string under "data_value" with code 0 for cases 3001 and 3002. The int and Context
 * arguments are unused, and a missing key gives a null value.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

public class StringValueCase extends AbstractModelCase implements IntContextBundleHandler {
    final ExtendedCaseDispatcher owner;

    public StringValueCase(ExtendedCaseDispatcher extendedCaseDispatcher) {
        super(3002, new String[]{"data_value"}, new int[]{2102277});
        this.owner = extendedCaseDispatcher;
    }

    @Override // pritalia.IntContextBundleHandler
    public CaseResult handle(int i, Context context, Bundle bundle) {
        return new CaseResult(0, bundle.getString("data_value"));
    }
}

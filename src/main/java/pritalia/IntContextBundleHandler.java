/*
 * Contract for a case taking a slot first, then a Context and a Bundle.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

public interface IntContextBundleHandler {
    CaseResult handle(int slot, Context context, Bundle bundle);
}

/*
 * Contract for a case that needs a Context, a SIM slot index and a Bundle.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

public interface ContextIntBundleHandler {
    CaseResult handle(Context context, int slot, Bundle bundle);
}

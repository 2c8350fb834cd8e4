/*
 * Contract for a case that needs a Context as well as the request Bundle.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

public interface ContextBundleHandler {
    CaseResult handle(Context context, Bundle bundle);
}

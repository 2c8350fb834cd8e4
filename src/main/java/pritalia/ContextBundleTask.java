/*
 * Contract for a task that turns a Context and a Bundle into a CaseResult.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

public interface ContextBundleTask {
    CaseResult handle(Context context, Bundle bundle);
}

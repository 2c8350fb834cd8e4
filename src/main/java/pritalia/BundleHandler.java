/*
 * Contract for a case that builds a CaseResult from a Bundle alone.
 */
package pritalia;

import android.os.Bundle;

public interface BundleHandler {
    CaseResult handle(Bundle bundle);
}

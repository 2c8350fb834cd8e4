/*
 * Per-id cache slot kept by DualSimDataManager; bundle stays null when no usable data was parsed.
 */
package pritalia;

import android.os.Bundle;

class CacheEntry {
    public boolean valid = false;
    public Bundle bundle = null;
}

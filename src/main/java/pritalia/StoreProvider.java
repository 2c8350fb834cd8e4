/*
 * Caches one SharedPreferencesStore per store name in a locked static map. Later calls reuse that
 * store, including its editor and batch state, and ignore their own context.
 */
package pritalia;

import android.content.Context;

import java.util.HashMap;

public class StoreProvider {
    private static final HashMap<String, KeyValueStore> cache = new HashMap<>();

    public static KeyValueStore getStore(Context context, String storeName) {
        synchronized (cache) {
            KeyValueStore store = cache.get(storeName);
            if (store == null) {
                store = new SharedPreferencesStore(context, storeName, false);
                cache.put(storeName, store);
            }
            return store;
        }
    }
}

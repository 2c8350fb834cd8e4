package pritalia;

import java.util.Map;

/**
 * A named key-value store. Between beginBatch and commit2 writes are only collected.
 */
public interface KeyValueStore {
    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key);

    String getString(String key, String defaultValue);

    void clear();

    boolean getBoolean(String key, boolean defaultValue);

    void beginBatch();

    boolean remove(String key);

    boolean putInt(String key, int value);

    boolean putLong(String key, long value);

    boolean putString(String key, String value);

    boolean putBoolean(String key, boolean value);

    boolean commit2();

    Map getAll();
}

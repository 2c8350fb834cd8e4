/*
 * KeyValueStore backed by a private SharedPreferences file. Reads go straight to the preferences.
 * All writes share one lazily created Editor. Each put commits at once unless beginBatch was
 * called; after that, puts stay pending until commit2 commits them and ends batch mode. Exceptions
 * from editing are swallowed.
 */
package pritalia;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

public class SharedPreferencesStore implements KeyValueStore {

    private boolean batchMode = false;
    private SharedPreferences preferences;
    /**
     * The single shared editor means that any commit, including one from a non-batch put, clear or
     * remove, also writes every change still pending on it.
     */
    private Editor editor;

    /**
     * The third argument is not used.
     */
    public SharedPreferencesStore(Context context, String storeName, boolean ignored) {
        preferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }

    private Editor getEditor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void clear() {
        Editor editor = getEditor();
        try {
            // clear commits immediately, even in batch mode.
            editor.clear().commit();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    // While in batch mode, put calls are only committed by commit2().
    @Override
    public void beginBatch() {
        batchMode = true;
    }

    @Override
    public boolean remove(String key) {
        Editor editor = getEditor();
        // If commit throws, the exception is swallowed and true is still returned.
        boolean result = true;
        try {
            result = editor.remove(key).commit();
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean putInt(String key, int value) {
        Editor editor = getEditor();
        boolean result = true;
        try {
            editor.putInt(key, value);
            // In batch mode the value is only staged and true is returned without writing.
            if (!batchMode) {
                result = editor.commit();
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean putLong(String key, long value) {
        Editor editor = getEditor();
        boolean result = true;
        try {
            editor.putLong(key, value);
            if (!batchMode) {
                result = editor.commit();
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean putString(String key, String value) {
        Editor editor = getEditor();
        boolean result = true;
        try {
            editor.putString(key, value);
            if (!batchMode) {
                result = editor.commit();
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean putBoolean(String key, boolean value) {
        Editor editor = getEditor();
        boolean result = true;
        try {
            editor.putBoolean(key, value);
            if (!batchMode) {
                result = editor.commit();
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean commit2() {
        batchMode = false;
        // With no editor ever created there is nothing to write, so the call reports success.
        return editor != null ? editor.commit() : true;
    }

    @Override
    public Map getAll() {
        return preferences.getAll();
    }
}

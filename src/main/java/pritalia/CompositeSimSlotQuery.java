/*
 * Case 1707 works out which SIM slot a stored setting points to, reporting 1 for the first and 2
 * for the second. handle reads the setting's row by name from a first content table. It then
 * treats the row's integer either as a direct SIM identifier (sim_id_type 1) or as an id to look
 * up in a second table's slot column through querySlotColumn (sim_id_type 2). Both paths compare
 * against the sim_first and sim_second bundle values, and an unmatched value is returned as read.
 */
package pritalia;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class CompositeSimSlotQuery extends AbstractModelCase implements ContextBundleTask {
    final SettingCaseDispatcher owner;

    public CompositeSimSlotQuery(SettingCaseDispatcher settingCaseDispatcher) {
        super(1707, new String[]{"sim_id_type", "setting_name", "first_table_uri", "column_name", "column_value", "sim_first", "sim_second", "second_table_uri", "column_id", "column_slot"}, new int[]{2102273, 2102277, 2102277, 2102277, 2102277, 2102273, 2102273, 2102277, 2102277, 2102277});
        this.owner = settingCaseDispatcher;
    }

    /**
     * Finds the row whose idColumn equals id and returns its slotColumn as an int, or -1 when the
     * cursor is null or empty. The cursor is closed in finally.
     */
    private int querySlotColumn(Context context, int id, String tableUri, String idColumn, String slotColumn) {
        Uri uri = Uri.parse(tableUri);
        ContentQueryHelper contentQueryHelper = new ContentQueryHelper(context);
        QueryCursor cursor = null;
        try {
            cursor = contentQueryHelper.query(uri, new String[]{idColumn, slotColumn}, idColumn + " = ?", new String[]{String.valueOf(id)}, null);
            return (cursor == null || !cursor.moveToFirst()) ? -1 : cursor.getInt(cursor.getColumnIndex(slotColumn));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override // pritalia.ContextBundleTask
    public CaseResult handle(Context context, Bundle bundle) {
        int simIdType = bundle.getInt("sim_id_type");
        String settingName = bundle.getString("setting_name");
        String firstTableUri = bundle.getString("first_table_uri");
        String nameColumn = bundle.getString("column_name");
        String valueColumn = bundle.getString("column_value");
        // The defaults 0 and 1 apply only when the keys are absent, so by default a stored 0 maps
        // to 1 and a stored 1 maps to 2.
        int simFirst = bundle.getInt("sim_first", 0);
        int simSecond = bundle.getInt("sim_second", 1);
        ContentQueryHelper contentQueryHelper = new ContentQueryHelper(context);
        QueryCursor cursor = null;
        // code becomes 0 only once the try block finishes. If querySlotColumn throws after value
        // took the raw setting, the result is code -1 carrying that raw value.
        int code = -1;
        int value = -1;
        try {
            cursor = contentQueryHelper.query(Uri.parse(firstTableUri), new String[]{nameColumn, valueColumn}, nameColumn + " = ?", new String[]{settingName}, null);
            int columnIndex;
            if (cursor != null && cursor.moveToFirst() && (columnIndex = cursor.getColumnIndex(valueColumn)) > -1) {
                int rawValue = cursor.getInt(columnIndex);
                value = rawValue;
                // Any other sim_id_type leaves the raw value unchanged.
                if (simIdType == 1) {
                    // The stored value identifies the SIM directly
                    if (simFirst == rawValue) {
                        value = 1;
                    } else if (simSecond == rawValue) {
                        value = 2;
                    }
                } else if (simIdType == 2) {
                    // The stored value is an id whose slot is looked up in a second table
                    int slot = querySlotColumn(context, rawValue, bundle.getString("second_table_uri"), bundle.getString("column_id"), bundle.getString("column_slot"));
                    if (simFirst == slot) {
                        value = 1;
                    } else if (simSecond == slot) {
                        value = 2;
                    }
                }
            }
            // Reached even when no row or value column was found, so code 0 with value -1 means
            // the setting is absent.
            code = 0;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new CaseResult(code, value);
    }
}

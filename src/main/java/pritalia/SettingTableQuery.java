/*
 * Case 1702 does a two-step lookup. It reads an integer system setting by name and uses it as an
 * id in a content table. It then converts that row's slot column into 1 for slot 0 or 2 for slot
 * 1.
 */
package pritalia;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public class SettingTableQuery extends AbstractModelCase implements ContextBundleTask {
    final SettingCaseDispatcher owner;

    public SettingTableQuery(SettingCaseDispatcher settingCaseDispatcher) {
        super(1702, new String[]{"setting_name", "table_uri", "column_id", "column_slot"}, new int[]{2102277, 2102277, 2102277, 2102277});
        this.owner = settingCaseDispatcher;
    }

    /**
     * Returns the slot column of the row whose id column equals id, or -1 when the cursor is null
     * or has no row. The cursor is closed in finally.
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
        int code;
        String settingName = bundle.getString("setting_name");
        String tableUri = bundle.getString("table_uri");
        String idColumn = bundle.getString("column_id");
        String slotColumn = bundle.getString("column_slot");
        int value = -1;
        try {
            // Settings.System.getInt without a default throws when the setting is missing, which
            // lands in the catch with code -1.
            int slot = querySlotColumn(context, Settings.System.getInt(context.getContentResolver(), settingName), tableUri, idColumn, slotColumn);
            // Any slot other than 0 or 1, including -1 for no row, leaves value -1 but code 0.
            if (slot == 0) {
                value = 1;
            } else if (1 == slot) {
                value = 2;
            }
            code = 0;
        } catch (Throwable e) {
            e.printStackTrace();
            code = -1;
        }
        return new CaseResult(code, value);
    }
}

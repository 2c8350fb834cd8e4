/*
 * Case 1704 looks up a setting row by name in a content table and turns its value column into a
 * slot number. A missing row or value column leaves the value -1 with code 0, while a thrown error
 * gives code -1.
 */
package pritalia;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class ProviderColumnQuery extends AbstractModelCase implements ContextBundleTask {
    final SettingCaseDispatcher owner;

    public ProviderColumnQuery(SettingCaseDispatcher settingCaseDispatcher) {
        super(1704, new String[]{"setting_name", "table_uri", "column_name", "column_value"}, new int[]{2102277, 2102277, 2102277, 2102277});
        this.owner = settingCaseDispatcher;
    }

    @Override // pritalia.ContextBundleTask
    public CaseResult handle(Context context, Bundle bundle) {
        String settingName = bundle.getString("setting_name");
        String tableUri = bundle.getString("table_uri");
        String nameColumn = bundle.getString("column_name");
        String valueColumn = bundle.getString("column_value");
        ContentQueryHelper contentQueryHelper = new ContentQueryHelper(context);
        QueryCursor cursor = null;
        int code = 0;
        int value = -1;
        try {
            cursor = contentQueryHelper.query(Uri.parse(tableUri), new String[]{nameColumn, valueColumn}, nameColumn + " = ?", new String[]{settingName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(valueColumn);
                if (columnIndex > -1) {
                    // A stored 2 also comes back as 2, the same as a stored 1, and a stored -1
                    // looks like a missing row.
                    int rawValue = cursor.getInt(columnIndex);
                    // 0 and 1 map to the first and second slot, anything else is returned as stored
                    value = rawValue == 0 ? 1 : 1 == rawValue ? 2 : rawValue;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // value keeps whatever was set before the failure, and the cursor is still closed in
            // finally.
            code = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new CaseResult(code, value);
    }
}

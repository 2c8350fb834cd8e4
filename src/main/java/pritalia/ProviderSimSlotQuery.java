/*
 * Case 1706 reads a setting row by name from a content table. It maps the row's value to 1 when it
 * equals sim_first and to 2 when it equals sim_second, and otherwise returns the raw value. A
 * missing row or column yields -1 with code 0, and an exception yields -1 with code -1.
 */
package pritalia;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class ProviderSimSlotQuery extends AbstractModelCase implements ContextBundleTask {
    final SettingCaseDispatcher owner;

    public ProviderSimSlotQuery(SettingCaseDispatcher settingCaseDispatcher) {
        super(1706, new String[]{"setting_name", "table_uri", "column_name", "column_value", "sim_first", "sim_second"}, new int[]{2102277, 2102277, 2102277, 2102277, 2102273, 2102273});
        this.owner = settingCaseDispatcher;
    }

    @Override // pritalia.ContextBundleTask
    public CaseResult handle(Context context, Bundle bundle) {
        String settingName = bundle.getString("setting_name");
        String tableUri = bundle.getString("table_uri");
        String nameColumn = bundle.getString("column_name");
        String valueColumn = bundle.getString("column_value");
        // These keys have no defaults, so absent keys read as 0. With both absent, a stored 0
        // matches sim_first and gives 1.
        int simFirst = bundle.getInt("sim_first");
        int simSecond = bundle.getInt("sim_second");
        ContentQueryHelper contentQueryHelper = new ContentQueryHelper(context);
        QueryCursor cursor = null;
        int code = 0;
        int value = -1;
        try {
            cursor = contentQueryHelper.query(Uri.parse(tableUri), new String[]{nameColumn, valueColumn}, nameColumn + " = ?", new String[]{settingName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(valueColumn);
                if (columnIndex > -1) {
                    value = cursor.getInt(columnIndex);
                    // sim_first is tested first, so when both ids are equal a match reports 1.
                    if (simFirst == value) {
                        value = 1;
                    } else if (simSecond == value) {
                        value = 2;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            code = -1;
            value = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new CaseResult(code, value);
    }
}

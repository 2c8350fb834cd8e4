/*
 * Case 1701 reads an integer from Settings.System by name. Unless "return_value" is true, it maps
 * 0 to slot 1, 1 to slot 2 and anything else to -1.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

public class SystemSettingQuery extends AbstractModelCase implements ContextBundleTask {
    final SettingCaseDispatcher owner;

    public SystemSettingQuery(SettingCaseDispatcher settingCaseDispatcher) {
        super(1701, new String[]{"setting_name", "return_value"}, new int[]{2102277, 2102275});
        this.owner = settingCaseDispatcher;
    }

    @Override // pritalia.ContextBundleTask
    public CaseResult handle(Context context, Bundle bundle) {
        int value;
        String settingName = bundle.getString("setting_name");
        boolean returnRawValue = bundle.getBoolean("return_value", false);
        int code = -1;
        try {
            // Throws when the setting does not exist, giving code -1 and value -1. With
            // return_value set, a stored -1 is returned as is and looks like a failure only by its
            // value.
            int settingValue = Settings.System.getInt(context.getContentResolver(), settingName);
            if (returnRawValue) {
                value = settingValue;
            } else if (settingValue == 0) {
                value = 1;
            } else if (1 == settingValue) {
                value = 2;
            } else {
                value = -1;
            }
            code = 0;
        } catch (Throwable e) {
            e.printStackTrace();
            value = -1;
        }
        return new CaseResult(code, value);
    }
}

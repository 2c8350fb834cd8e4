/*
 * Case 1703 reads the named property through PropertyReader, defaulting to "0". It reports slot 1
 * when the property is "0" and slot 2 for any other value, with code 0.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

public class DefaultSlotSettingCheck extends AbstractModelCase implements ContextBundleTask {
    final SettingCaseDispatcher owner;

    public DefaultSlotSettingCheck(SettingCaseDispatcher settingCaseDispatcher) {
        super(1703, new String[]{"setting_name"}, new int[]{2102277});
        this.owner = settingCaseDispatcher;
    }

    @Override // pritalia.ContextBundleTask
    public CaseResult handle(Context context, Bundle bundle) {
        return new CaseResult(0, PropertyReader.get(bundle.getString("setting_name"), String.valueOf(0)).equals("0") ? 1 : 2);
    }
}

/*
 * Case 1705 returns the int stored under "value" with code 0. A missing key yields 0, which cannot
 * be told apart from a stored 0.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

public class IntValueCase extends AbstractModelCase implements ContextBundleTask {
    final SettingCaseDispatcher owner;

    public IntValueCase(SettingCaseDispatcher settingCaseDispatcher) {
        super(1705, new String[]{"value"}, new int[]{2102273});
        this.owner = settingCaseDispatcher;
    }

    @Override // pritalia.ContextBundleTask
    public CaseResult handle(Context context, Bundle bundle) {
        return new CaseResult(0, Integer.valueOf(bundle.getInt("value")));
    }
}

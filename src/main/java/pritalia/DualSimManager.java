/*
 * Public facade over DualSimCommandFactory. Each method runs the dispatcher that fits its
 * arguments, reports the result code through CaseEvent.report and casts the result value to its
 * own return type. The bundle chooses the case, so its case must produce that value type, or the
 * cast throws ClassCastException.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

import com.android.internal.telephony.ITelephony;

import java.util.ArrayList;

public class DualSimManager {
    private static DualSimManager instance = null;
    private DualSimCommandFactory factory = null;

    private DualSimManager() {
        this.factory = DualSimCommandFactory.getInstance();
    }

    public static DualSimManager getInstance() {
        if (instance == null) {
            synchronized (DualSimManager.class) {
                if (instance == null) {
                    instance = new DualSimManager();
                }
            }
        }
        return instance;
    }

    public ITelephony getTelephony(Context context, int slot, Bundle bundle) {
        Logger2.verbose("DualSimManager", "use cloudsim");
        // On restricted platforms no case runs and nothing is reported.
        if (PlatformInfo.isTelephonyRestricted()) {
            return null;
        }
        CaseResult result = this.factory.runWithContextSlot(context, slot, bundle);
        // Extra data sent with the event report, here the context and the slot.
        Object[] args = {context, Integer.valueOf(slot)};
        CaseEvent.report(bundle, result.code, args);
        return (ITelephony) result.value;
    }

    public String getStringResult(int slot, Context context, Bundle bundle) {
        Logger2.verbose("DualSimManager", "use cloudsim");
        // Only whether a context was given is reported, not the context itself.
        Object[] args = {Integer.valueOf(slot), Boolean.valueOf(context != null)};
        CaseResult result = this.factory.runWithSlot(slot, context, bundle);
        CaseEvent.report(bundle, result.code, args);
        return (String) result.value;
    }

    public ArrayList getList(Context context, Bundle bundle) {
        Logger2.verbose("DualSimManager", "use cloudsim");
        Object[] args = {Boolean.valueOf(context != null)};
        CaseResult result = this.factory.runWithContextAlt(context, bundle);
        CaseEvent.report(bundle, result.code, args);
        return (ArrayList) result.value;
    }

    public boolean isDual(Bundle bundle) {
        Logger2.verbose("DualSimManager", "isDual");
        CaseResult result = this.factory.runWithBundle(bundle);
        CaseEvent.report(bundle, result.code, null);
        // Unboxing throws NullPointerException if the case left the value null.
        return ((Boolean) result.value).booleanValue();
    }

    public int getCount(Context context, Bundle bundle) {
        Logger2.verbose("DualSimManager", "use cloudsim");
        Object[] args = {Boolean.valueOf(context != null)};
        CaseResult result = this.factory.runWithContext(context, bundle);
        CaseEvent.report(bundle, result.code, args);
        // Same unboxing rule: a null value throws NullPointerException.
        return ((Integer) result.value).intValue();
    }

    public boolean isSingle(Bundle bundle) {
        Logger2.verbose("DualSimManager", "isSingle");
        // Same dispatcher as isDual; the case in the bundle alone decides which answer comes back.
        CaseResult result = this.factory.runWithBundle(bundle);
        CaseEvent.report(bundle, result.code, null);
        return ((Boolean) result.value).booleanValue();
    }
}

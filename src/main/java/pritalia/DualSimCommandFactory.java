/*
 * Process-wide entry point that sends a request to one of five dispatchers, chosen by which
 * arguments the caller has. Each call builds a new dispatcher, and the singleton itself holds no
 * fields, so no state is kept between calls.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

public class DualSimCommandFactory {
    private static DualSimCommandFactory mInstance;

    private DualSimCommandFactory() {
    }

    public static DualSimCommandFactory getInstance() {
        // Lazy creation; the second null check inside the lock stops two threads that both passed
        // the first check from each building an instance.
        if (mInstance == null) {
            synchronized (DualSimCommandFactory.class) {
                if (mInstance == null) {
                    mInstance = new DualSimCommandFactory();
                }
            }
        }
        return mInstance;
    }

    /**
     * Slot comes first here, but after the Context in runWithContextSlot; the two go to different
     * dispatchers.
     */
    public CaseResult runWithSlot(int slot, Context context, Bundle bundle) {
        return new ExtendedCaseDispatcher().handle(slot, context, bundle);
    }

    public CaseResult runWithContextSlot(Context context, int slot, Bundle bundle) {
        return new ModelCaseDispatcher2().handle(context, slot, bundle);
    }

    public CaseResult runWithContext(Context context, Bundle bundle) {
        return new SettingCaseDispatcher().handle(context, bundle);
    }

    /**
     * isDual and isSingle both come here, so the case named in the bundle alone decides the
     * answer.
     */
    public CaseResult runWithBundle(Bundle bundle) {
        return new BooleanCaseDispatcher().handle(bundle);
    }

    public CaseResult runWithContextAlt(Context context, Bundle bundle) {
        return new ModelCaseDispatcher().handle(context, bundle);
    }
}

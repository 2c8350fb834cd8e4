package pritalia;

import android.os.Build;

public final class PlatformCheck {
    private PlatformCheck() {
    }

    /**
     * From Android 9 on, the hidden telephony interfaces the binder cases reach are blocked for
     * apps.
     */
    public static boolean isRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}

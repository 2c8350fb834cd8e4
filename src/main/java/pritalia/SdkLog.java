package pritalia;

import android.util.Log;

public final class SdkLog {
    private SdkLog() {
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}

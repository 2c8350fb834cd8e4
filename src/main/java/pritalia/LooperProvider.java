package pritalia;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background looper shared by the SDK's handlers.
 */
public final class LooperProvider {
    private static HandlerThread thread;

    private LooperProvider() {
    }

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("DualSimLooper");
            thread.start();
        }
        return thread.getLooper();
    }
}

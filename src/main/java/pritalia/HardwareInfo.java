package pritalia;

import android.os.Build;

public final class HardwareInfo {
    private HardwareInfo() {
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }
}

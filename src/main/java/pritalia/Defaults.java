/*
 * Mutable process-wide static settings with initial values; none is final, so any code can
 * reassign them at run time.
 */
package pritalia;

public class Defaults {
    public static int maxRetries = 4;
    public static String channelId = null;
    public static int batchSize = 80;
    public static byte flags = 0;
    public static boolean debugEnabled = false;
    public static boolean offlineMode = false;
    public static byte logLevel = 4;
    public static String defaultLabel = "unknown";
    public static byte priority = 9;
    public static int port = 17;
}

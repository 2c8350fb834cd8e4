/*
 * Holds mutable static settings: a 30-second timeout in milliseconds, a version string and counts.
 */
package cn.jiguang.verifysdk.net;

public class SdkConstants {
    public static long timeoutMillis = 30 * 1000;
    public static String sdkVersion = "8.0.5";
    public static int retryCount = 4;
    public static int maxRecords = 300;
}

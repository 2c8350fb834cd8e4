/*
 * Reports whether strictly more than expiryMinutes elapsed, computed as long milliseconds.
 */
package pritalia;

public class TimeUtils {
    public static boolean isExpired(long currentTime, long lastTime, int expiryMinutes) {
        return (currentTime - lastTime) > ((long) expiryMinutes) * 1L * 60L * 1000L;
    }
}

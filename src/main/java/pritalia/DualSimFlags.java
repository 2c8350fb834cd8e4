/*
 * Global switch read by DualSimDataManager.startAsyncInit; while it is true no preload task is
 * scheduled.
 */
package pritalia;

public final class DualSimFlags {
    public static boolean asyncInitDisabled = false;
}

package pritalia;

/**
 * Fetch intervals for the adapter solutions.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    /** The shortest time between two fetches; -1 would turn fetching off. */
    private long minFetchInterval = 10L * 60 * 1000;
    /** How old the last fetch may grow before a refetch. */
    private long refetchInterval = 24L * 60 * 60 * 1000;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public long getMinFetchInterval() {
        return minFetchInterval;
    }

    public long getRefetchInterval() {
        return refetchInterval;
    }
}

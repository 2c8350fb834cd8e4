package pritalia;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the SDK's stat events by id: action stats add up, string stats keep the latest value.
 */
public final class StatsReporter {
    private static final StatsReporter INSTANCE = new StatsReporter();
    private final ConcurrentHashMap<Integer, Integer> actions = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, String> strings = new ConcurrentHashMap<>();

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    public void doSaveActionData(int id, int value) {
        actions.merge(id, value + 1, Integer::sum);
        Logger2.debug("StatsReporter", "action " + id + " " + value);
    }

    public void doSaveStringData(int id, String value) {
        if (value != null) {
            strings.put(id, value);
        }
        Logger2.debug("StatsReporter", "string " + id + " " + value);
    }

    public String getStringData(int id) {
        return strings.get(id);
    }
}

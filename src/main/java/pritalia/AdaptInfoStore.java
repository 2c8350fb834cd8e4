package pritalia;

import android.content.Context;

import java.io.File;

import tmsdk.common.TMDUALSDKContextStub;

/**
 * Keeps the fetched adapter solutions in an encrypted file and the fetch times in the
 * "dualsim_adapt" store.
 */
public final class AdaptInfoStore {
    static final String KEY_ADAPT_INFO = "adapt_info";
    private static final String KEY_LAST_FETCH = "last_fetch_time";
    private static final String KEY_SOLUTION_TIME = "solution_timestamp";

    private AdaptInfoStore() {
    }

    private static Context context() {
        return TMDUALSDKContextStub.getApplicaionContext();
    }

    private static KeyValueStore store() {
        return StoreProvider.getStore(context(), "dualsim_adapt");
    }

    static String getAdaptInfoPath(Context context) {
        return new File(context.getFilesDir(), "dualsim_adapt.dat").getAbsolutePath();
    }

    public static long getLastFetchTime() {
        return store().getLong(KEY_LAST_FETCH, 0);
    }

    public static void setLastFetchTime(long time) {
        store().putLong(KEY_LAST_FETCH, time);
    }

    public static long getSolutionTimestamp() {
        return store().getLong(KEY_SOLUTION_TIME, 0);
    }

    public static void saveAdaptInfo(AdaptInfoResponse response) {
        Context context = context();
        if (FileUtil.saveObject(context, response, KEY_ADAPT_INFO, getAdaptInfoPath(context)) == 0) {
            store().putLong(KEY_SOLUTION_TIME, response.solutionTimestamp);
        }
        SolutionRepository.reset();
    }
}

package pritalia;

import android.content.Context;

import tmsdk.common.TMDUALSDKContextStub;

/**
 * The adapter solutions last saved by AdaptInfoStore, looked up by adapter id.
 */
public final class SolutionRepository {
    private static AdaptInfoResponse loaded;

    private SolutionRepository() {
    }

    static synchronized void reset() {
        loaded = null;
    }

    public static synchronized AdapterSolution getSolution(int adapterId) {
        if (loaded == null) {
            Context context = TMDUALSDKContextStub.getApplicaionContext();
            if (context == null) {
                return null;
            }
            loaded = (AdaptInfoResponse) FileUtil.loadObject(context, AdaptInfoStore.KEY_ADAPT_INFO, null, AdaptInfoStore.getAdaptInfoPath(context));
            if (loaded == null) {
                return null;
            }
        }
        if (loaded.solutions != null) {
            for (AdapterSolution solution : loaded.solutions) {
                if (solution != null && solution.adapterId == adapterId) {
                    return solution;
                }
            }
        }
        return null;
    }
}

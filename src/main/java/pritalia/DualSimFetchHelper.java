/*
 * Fetches dual-SIM adapter data from a server and limits how often that happens. fetchAdapterInfo
 * builds a request describing the device, sends it through the session and blocks up to 20 seconds
 * on a latch that FetchAdapterCallback releases. It then returns whatever the callback put in a
 * shared one-element array. reFetchAdapterIfNeed and checkDualSim decide when to fetch, and
 * checkDualSim records the outcome in the two volatile flags.
 */
package pritalia;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tmsdk.common.DualSimManagerCore;

public class DualSimFetchHelper {
    public static volatile boolean adapterReady;
    public static volatile boolean fetchAttempted;

    private static String describeRequest(CSQueryAdaptInfo request) {
        return "CSQueryAdaptInfo [manufacturer=" + request.manufacturer + ", phoneModel=" + request.phoneModel + ", sdkVersion=" + request.sdkVersion + ", hardware=" + request.hardware + ", rom=" + request.rom + ", modelVer=" + request.modelVer + ", solutionTimestamp=" + request.solutionTimestamp + "]";
    }

    public static AdaptInfoResponse fetchAdapterInfo() {
        // One-element array so the callback on another thread can hand back the response; it stays
        // null when throttled, timed out or answered with a failure.
        AdaptInfoResponse[] result = new AdaptInfoResponse[1];
        long minInterval = ConfigManager.getInstance().getMinFetchInterval();
        // A minimum interval of -1 turns fetching off entirely.
        if (minInterval == -1) {
            return result[0];
        }
        // E.g. with minInterval 3600000 and the last fetch 600000 ms ago, the elapsed time is
        // smaller, so nothing is sent.
        if (System.currentTimeMillis() - AdaptInfoStore.getLastFetchTime() < minInterval) {
            Logger2.info("DualSimFetchHelper", "fetchAdapterInfo:: too frequently, ignore:" + minInterval);
            return result[0];
        }
        CSQueryAdaptInfo request = buildRequestInfo();
        if (request == null) {
            return result[0];
        }
        NetworkSender sender = CoreBootstrap.getSession();
        if (sender == null) {
            return null;
        }
        Logger2.info("DualSimFetchHelper", "fetchAdapterInfo::guid=" + sender.getGuid());
        CountDownLatch countDownLatch = new CountDownLatch(1);
        sender.send(3010, request, new AdaptInfoResponse(), 0, new FetchAdapterCallback(result, countDownLatch));
        try {
            // The boolean from await is ignored: after 20 seconds without a reply this returns
            // null, and a later reply still gets saved by the callback.
            countDownLatch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result[0];
    }

    public static boolean reFetchAdapterIfNeed(boolean force) {
        try {
            Logger2.debug("DualSimFetchHelper", "reFetchAdapterIfNeed ");
            // Fetches when no fetch time was ever recorded, or, when not forced, once the refetch
            // interval has passed; force=true alone only allows the first case. Returns true
            // whenever fetchAdapterInfo was called, even if it was throttled or got nothing.
            if (AdaptInfoStore.getLastFetchTime() == 0 || (!force && System.currentTimeMillis() - AdaptInfoStore.getLastFetchTime() > ConfigManager.getInstance().getRefetchInterval())) {
                fetchAdapterInfo();
                Logger2.debug("DualSimFetchHelper", "reFetchAdapterIfNeed exec...");
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static final boolean checkDualSim() {
        try {
            AdaptInfoResponse response = fetchAdapterInfo();
            boolean hasSolutions = response != null && response.solutions != null && response.solutions.size() > 0;
            // adapterReady becomes true when the server sent solutions or the core already reports
            // adapter support; it is never set back to false here.
            if (hasSolutions || DualSimManagerCore.getSinglgInstance().isAdapter()) {
                adapterReady = true;
            }
            // Set even when no response arrived; an exception skips both flags and returns false.
            fetchAttempted = true;
            return hasSolutions;
        } catch (Exception e) {
            return false;
        }
    }

    private static CSQueryAdaptInfo buildRequestInfo() {
        CSQueryAdaptInfo request = new CSQueryAdaptInfo();
        request.manufacturer = DualSimUtils.getManufacturer();
        request.phoneModel = DualSimUtils.getPhoneModel();
        request.sdkVersion = PlatformInfo.getSdkVersion();
        request.hardware = HardwareInfo.getHardware();
        request.rom = SystemPropertyReader.get("ro.build.fingerprint");
        // The same fixed model version goes with every request.
        request.modelVer = 42002;
        // Timestamp of the locally stored solutions, sent along with the device details.
        request.solutionTimestamp = AdaptInfoStore.getSolutionTimestamp();
        Logger2.debug("DualSimFetchHelper", "rqInfo: time=" + describeRequest(request));
        return request;
    }
}

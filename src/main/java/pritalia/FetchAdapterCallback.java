/*
 * Handles the server reply for fetchAdapterInfo. On a successful reply of the expected type it
 * gives the response to the waiting caller, stores it, clears DualSimDataManager's cache and
 * records the fetch time. It then refreshes the core's dual and single checks and releases the
 * latch.
 */
package pritalia;

import com.qq.taf.jce.JceStruct;

import java.util.concurrent.CountDownLatch;

import tmsdk.common.DualSimManagerCore;

final class FetchAdapterCallback implements RequestCallback2 {
    final AdaptInfoResponse[] resultHolder;
    final CountDownLatch latch;

    FetchAdapterCallback(AdaptInfoResponse[] results, CountDownLatch countDownLatch) {
        this.resultHolder = results;
        this.latch = countDownLatch;
    }

    @Override
    public void onFinish(int seq, int cmd, int retCode, int dataRetCode, JceStruct jceStruct) {
        try {
            Logger2.info("DualSimFetchHelper", "shark onFinish, retCode:[" + retCode + "],dataRetcode:[" + dataRetCode + "]");
            // A nonzero retCode or any other payload leaves resultHolder[0] null, so the caller
            // gets null and the last fetch time stays as it was.
            if (retCode == 0 && jceStruct != null && (jceStruct instanceof AdaptInfoResponse)) {
                AdaptInfoResponse response = (AdaptInfoResponse) jceStruct;
                Logger2.info("DualSimFetchHelper", "onFinish() size=" + (response.solutions != null ? Integer.valueOf(response.solutions.size()) : "null") + " solutionTimestamp=" + response.solutionTimestamp);
                this.resultHolder[0] = response;
                AdaptInfoStore.saveAdaptInfo(response);
                // Clearing after saving makes each id parse again on its next lookup instead of
                // serving old bundles.
                DualSimDataManager.getInstance().clearCache();
                AdaptInfoStore.setLastFetchTime(System.currentTimeMillis());
            }
            // Called only for their effects; the return values are discarded.
            DualSimManagerCore.getSinglgInstance().isDual();
            DualSimManagerCore.getSinglgInstance().isSingle();
            // If anything above throws, the catch skips countDown and the caller waits the full 20
            // seconds.
            if (this.latch != null) {
                this.latch.countDown();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}

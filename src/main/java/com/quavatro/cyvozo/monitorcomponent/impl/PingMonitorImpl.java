/*
 * Implements PingMonitor by speed-testing each host's candidate IPs on RealTimeThreadPool.
 * startPing stores the host map and queues a PingTask. The task keeps, per host, the lowest-cost
 * useful IP and then replaces the volatile map that getBestIps returns. Every other run also sends
 * the per-host entries as a ping_result quality event.
 */
package com.quavatro.cyvozo.monitorcomponent.impl;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.monitor.MonitorTrackers;
import com.quavatro.cyvozo.monitor.speedtest.ISpeedtest;
import com.quavatro.cyvozo.monitor.speedtest.SpeedtestManager;
import com.quavatro.cyvozo.monitor.thread.RealTimeThreadPool;
import com.quavatro.cyvozo.monitor.thread.ThreadCountManager;
import com.quavatro.cyvozo.monitorcomponent.api.PingMonitor;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Results are written on a pool thread into a fresh map, which getBestIps sees only once the run
 * has finished.
 */
public class PingMonitorImpl implements PingMonitor {

    private volatile Map<String, String> bestIps = new HashMap<>();
    /**
     * PingTask reads this field when it runs, not when it is queued.
     */
    private Map<String, List<String>> hostIps;
    private ISpeedtest speedtest = new SpeedtestManager();
    /**
     * The counter is static, so the every-other-run reporting counts runs of all instances
     * together.
     */
    private static int pingRunCount = 0;

    @Override
    public void startPing(Map<String, List<String>> hosts) {
        this.hostIps = hosts;
        RealTimeThreadPool.getInstance().execute(new PingTask());
    }

    @Override
    public void trackThreadsForCrash() {
        ThreadCountManager.getInstance().trackThreadCountForCrash();
    }

    @Override
    public Map<String, String> getBestIps() {
        return bestIps;
    }

    class PingTask implements Runnable {

        @Override
        public void run() {
            // Results are gathered in a fresh map and published when the run ends, so readers keep
            // seeing the previous complete result until then.
            Map<String, String> bestIps = new HashMap<>();
            List<TrackPingResult.Info> infos = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : hostIps.entrySet()) {
                String host = entry.getKey();
                List<String> ips = entry.getValue();
                // Hosts with no name or no IPs are skipped entirely and get no entry in either the
                // result map or the report.
                if (TextUtils.isEmpty(host) || CollectionUtils.isEmpty(ips)) {
                    continue;
                }

                int size = ips.size();
                String chooseIp = "";
                int chooseCost = 0;
                for (int i = 0; i < size; i++) {
                    chooseIp = ips.get(i);
                    if (TextUtils.isEmpty(chooseIp)) {
                        continue;
                    }
                    int cost = speedtest.speedTest(chooseIp, host);
                    // A cost counts only if it is between 0 and 299. Take costs 120, 80 and 350
                    // for three IPs: the first seeds the entry at 120, the second replaces it at
                    // 80, and the third is discarded. Ties keep the earlier IP, because the
                    // comparison is strict.
                    boolean useful = cost > -1 && cost < 300;
                    if (useful) {
                        if (!bestIps.containsKey(host)) {
                            bestIps.put(host, chooseIp);
                            chooseCost = cost;
                        } else {
                            if (chooseCost > cost) {
                                chooseCost = cost;
                                bestIps.put(host, chooseIp);
                            }
                        }
                    }
                }
                // One Info is added per host that passed the check above. If no IP tested useful,
                // the cost reported stays "0".
                TrackPingResult.Info pingInfo = new TrackPingResult.Info();
                pingInfo.host = host;
                pingInfo.ip = chooseIp;
                pingInfo.cost = String.valueOf(chooseCost);
                infos.add(pingInfo);
            }
            PingMonitorImpl.this.bestIps = bestIps;

            //一定的频率上报监测数据
            if (pingRunCount % 2 == 0) {
                TrackPingResult trackPingResult = new TrackPingResult();
                trackPingResult.infos = infos;

                //上送监测数据
                MonitorTrackers.sendTrackData(trackPingResult, "ping_result", "quality");
            }
            pingRunCount++;
        }
    }

}

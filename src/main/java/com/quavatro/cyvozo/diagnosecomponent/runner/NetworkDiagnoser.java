/*
 * Runs a chain of network checks for one user and streams their text output to a DiagnoseListener.
 * init stores the context and configuration, writes device and network details, and starts a NIC
 * speed monitor on an InkeNetInspector. The stages then follow in order: optional CPU frequency,
 * ping, HTTP downloads, bandwidth measurement and traceroute. Each stage starts from the previous
 * stage's finished callback, or is skipped when its configured list is empty. Inspector callbacks
 * arrive through inspectorListener and are routed by type. reportComplete stops the monitor,
 * releases the inspector and hands its result string to the listener; stop does the same early.
 */
package com.quavatro.cyvozo.diagnosecomponent.runner;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.wellara.inkenetinspector.InkeNetInspector;
import com.quavatro.cyvozo.base.ui.dimen.MainThreadHandler;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.diagnosecomponent.DiagnoseTypes;
import com.quavatro.cyvozo.diagnosecomponent.api.NetworkDiagnoseConfig;
import com.quavatro.cyvozo.diagnosecomponent.impl.network.NetworkUtils;
import com.netease.LDNetDiagnoService.LDNetTraceRoute;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkDiagnoser implements DiagnoseTypes.DiagnoseController {

    private Context context;
    private DiagnoseTypes.DiagnoseListener listener;
    /**
     * Created in startInspector and null until then, which stop checks before releasing it.
     */
    private InkeNetInspector inspector;

    private int userId;
    private NetworkDiagnoseConfig config;

    public NetworkDiagnoser(int userId) {
        this.userId = userId;
    }

    @Override
    public void setListener(DiagnoseTypes.DiagnoseListener listener) {
        this.listener = listener;
    }

    /**
     * The whole chain starts from this call, so setListener must come first: startInspector
     * reports a failure to the listener synchronously, and posted messages read the listener when
     * they run.
     */
    @Override
    public void init(Application app, NetworkDiagnoseConfig config) {
        this.context = app;
        this.config = config;
        runAll();
    }

    private void runAll() {
        printEnvironment();
        startInspector();
    }

    /**
     * Only queues messages and waits on no network check. With no connection it prints fixed
     * placeholder addresses instead of querying DNS or interfaces, and the gateway line appears
     * only for the WIFI type.
     */
    @SuppressLint("SimpleDateFormat")
    private void printEnvironment() {
        showMessage2("开始诊断...\n");
        showMessage2("诊断时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n");
        showMessage2("应用版本:" + NetworkUtils.getAppVersionName(this.context) + "\n");
        showMessage2("应用版本号:" + NetworkUtils.getAppVersionCode(this.context) + "\n");
        showMessage2("用户ID:" + userId + "\n");
        showMessage2("机器类型:" + android.os.Build.MANUFACTURER + ":" + android.os.Build.BRAND + ":" + android.os.Build.MODEL + "\n");
        showMessage2("系统版本:" + android.os.Build.VERSION.RELEASE + "\n");
        showMessage2("机器ID:" + NetworkUtils.getDeviceId(this.context) + "\n");
        showMessage2("运营商:" + NetworkUtils.getMobileOperator(this.context) + "\n");
        showMessage2("ISOCountryCode:" + NetworkUtils.getCountryIso(this.context) + "\n");

        Pair<String, String> CodePair = NetworkUtils.getMobileCodes(this.context);
        showMessage2("MobileCountryCode:" + CodePair.first + "\n");
        showMessage2("MobileNetworkCode:" + CodePair.second + "\n");

        String netType = NetworkUtils.getNetworkType(this.context);
        showMessage2("当前联网类型:" + netType + "\n");
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            showMessage2("当前是否联网:已联网\n");
            showMessage2("本地DNS:" + NetworkUtils.execGetprop("dns1") + "," + NetworkUtils.execGetprop("dns2") + "\n");

            if ("WIFI".equals(netType)) {
                showMessage2("本地IP:" + NetworkUtils.getWifiIp(this.context) + "\n");
                showMessage2("本地网关:" + NetworkUtils.getGatewayIp(this.context) + "\n");
            } else {
                showMessage2("本地IP:" + NetworkUtils.getLocalIp() + "\n");
            }
        } else {
            showMessage2("当前是否联网:未联网\n");
            showMessage2("本地DNS:0.0.0.0,0.0.0.0\n");
            showMessage2("本地IP:127.0.0.1\n");
        }
        showMessage2("\n");

    }

    /**
     * Any exception while creating or starting the inspector ends the run here with
     * messageShowError; no later stage starts, and reportComplete is not reached.
     */
    private void startInspector() {
        try {
            InkeNetInspector.setLibraryEnable(true);
            this.inspector = new InkeNetInspector();
            // this is passed as the context object the inspector returns in onDisplayInfo, where
            // inspectorListener ignores it.
            inspector.setListener(this.inspectorListener, this);

            // 开启网速监控
            inspector.startNicSpeedMonitor();

            // With the CPU stage on, ping starts from onCpuResult only once the inspector reports
            // the CPU check finished.
            if (config.cpu_freq ==  1) {
                showMessage2("开始检测CPU主频...\n");
                inspector.startCpuFreqMonitor();
            } else {
                startPing();
            }
        } catch (Exception e) {
            listener.messageShowError(e.toString());
        }
    }

    /**
     * Rebuilds pingTargets from the configuration, dropping null or empty entries, so that
     * onPingResult can match result lines to targets. pendingPingCount then counts down once per
     * finished callback; for example, three targets need three finished callbacks before downloads
     * start.
     */
    private void startPing() {
        pingTargets.clear();
        if (!CollectionUtils.isEmpty(config.ping_list)) {
            for (String s : config.ping_list) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                pingTargets.add(s);
            }
        }
        // A non-positive count or interval skips pinging even when targets exist.
        if (CollectionUtils.isEmpty(pingTargets) || config.ping_times <= 0 || config.ping_interval <= 0) {
            // 没有要ping的目标, 结束ping
            startHttpDownload();
            return;
        }
        showMessage2("开始Ping...\n");
        pendingPingCount = pingTargets.size();
        inspector.pingAll(pingTargets, config.ping_times, config.ping_interval);
    }

    /**
     * Final stage: with no non-empty routes it completes at once. Otherwise the routes are traced
     * in order on an IO pool thread, and reportComplete runs on that same thread after the loop,
     * so completion comes only after every startTraceRoute call has returned.
     */
    private void startTraceRoute() {

        final List<String> routes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(config.trace_route_list)) {
            for (String s : config.trace_route_list) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                routes.add(s);
            }
        }
        if (CollectionUtils.isEmpty(routes)) {
            reportComplete();
            return;
        }

        ThreadPools.ioPool.get().submit(new Runnable() {
            @Override
            public void run() {
                LDNetTraceRoute traceRoute = LDNetTraceRoute.getInstance();
                LDNetTraceRoute.LDNetTraceRouteListener listenerProxy = new LDNetTraceRoute.LDNetTraceRouteListener() {
                    @Override
                    public void OnNetTraceUpdated(String log) {
                        if (log == null) {
                            return;
                        }
                        // Updates containing "ms", "***" or "timeout" get a trailing newline; any
                        // other update is passed through unchanged, so it joins the text that
                        // follows it.
                        if (log.contains("ms") || log.contains("***") || log.contains("timeout")) {
                            log += "\n";
                        }
                        showMessage2(log);
                    }

                    @Override
                    public void OnNetTraceFinished() {

                    }
                };
                // The singleton's listener is replaced for this run; stop sets it back to null.
                traceRoute.initListenter(listenerProxy);
                traceRoute.isCTrace = true;
                showMessage2("TraceRoute 检测开始...\n");
                for (String s : routes) {
                    showMessage2("路径：" + s + "\n");
                    traceRoute.startTraceRoute(s);
                }
                showMessage2("\n");
                reportComplete();
            }
        });

    }

    /**
     * The string returned by release becomes the completion payload. finished is set so that stop
     * does not release the inspector a second time. This can run on an IO pool thread, so the
     * listener call is posted through MainThreadHandler.
     */
    private void reportComplete() {
        inspector.stopNicSpeedMonitor();
        final String result = inspector.release();
        finished = true;
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.messageShowComplete(result);
            }
        });
    }


    /**
     * Routes every inspector callback by type to its stage handler; types without a handler, such
     * as upload, are dropped.
     */
    private void onInspectorResult(String content, InkeNetInspector.InkeInspectorType type, boolean isCommandFinished) {
        switch (type) {
            case Ping:
                onPingResult(content, isCommandFinished);
                break;
            case MetricBandwidth:
                onIperfResult(content, isCommandFinished);
                break;
            case HttpDownload:
                onHttpDownloadResult(content, isCommandFinished);
                break;
            case CpuFreq:
                onCpuResult(content, isCommandFinished);
                break;
            default:
                break;
        }
    }


    /**
     * Shows each non-empty line; only the finished flag moves the chain on to ping.
     */
    private void onCpuResult(String content, boolean finished) {
        if (!TextUtils.isEmpty(content)) {
            showMessage2(content + "\n");
        }

        if (finished) {
            showMessage2("\n");
            startPing();
        }
    }


    /**
     * Number of ping targets still waiting for their finished callback.
     */
    private int pendingPingCount = 0;
    private ArrayList<String> pingTargets = new ArrayList<>();
    // 用来将多个IP的Ping结果按照域名做聚合
    final Map<String, StringBuilder> pingResults = new HashMap<>();

    /**
     * A line belongs to the first target, in list order, whose text it contains; a line matching
     * no target goes under the empty key. Lines are buffered per target until its finished
     * callback arrives. The finished line is then appended and the whole block is shown under one
     * heading, so a target's output stays together even if callbacks for different targets
     * alternate. The map is cleared only after the last target finishes.
     */
    private void onPingResult(String line, boolean finished) {

        String domain = "";
        for (String s : pingTargets) {
            if (line == null) {
                continue;
            }
            if (line.contains(s)) {
                domain = s;
                break;
            }
        }

        if (finished) {
            String middleResult = pingResults.get(domain) == null ? "" : pingResults.get(domain).toString();
            middleResult += line + "\n";

            showMessage2("域名：" + domain + "\n" + middleResult);

            // Reaching zero means every target has sent its finished line, so downloads begin.
            --pendingPingCount;
            if (pendingPingCount == 0) {
                pingResults.clear();
                showMessage2("\n");
                startHttpDownload();
            }
        } else {
            if (pingResults.get(domain) == null) {
                pingResults.put(domain, new StringBuilder());
            }
            StringBuilder sb =  pingResults.get(domain);
            if (sb != null) {
                sb.append(line).append("\n");
            }
        }
    }

    /**
     * Items still to download; the item in progress has already been removed.
     */
    List<NetworkDiagnoseConfig.HttpList> downloadQueue = new ArrayList<>();

    /**
     * Copies the non-null configured items into downloadQueue and starts the first;
     * onHttpDownloadResult starts each next one. With three items, the first starts here and
     * leaves two queued, and the third finished callback finds the queue empty and moves to
     * bandwidth measurement.
     */
    private void startHttpDownload() {
        List<NetworkDiagnoseConfig.HttpList> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(config.http_download_list)) {
            for (NetworkDiagnoseConfig.HttpList s : config.http_download_list) {
                if (s == null) {
                    continue;
                }
                list.add(s);
            }
        }
        if (CollectionUtils.isEmpty(list)) {
            startIperf();
            return;
        }
        showMessage2("开始下载检测...\n");
        downloadQueue.clear();
        downloadQueue.addAll(list);
        NetworkDiagnoseConfig.HttpList downloadItem = downloadQueue.remove(0);
        showMessage2("下载：" + downloadItem.url + "\n");
        inspector.downloadFile(downloadItem.url, downloadItem.max_speed, downloadItem.max_data_size, downloadItem.max_duration);
    }

    private void onHttpDownloadResult(String line, boolean finished) {
        if (!TextUtils.isEmpty(line)) {
            showMessage2(line + "\n");
        }
        if (!finished) {
            return;
        }

        if (CollectionUtils.isEmpty(downloadQueue)) {
            showMessage2("\n");
            startIperf();
        } else {
            NetworkDiagnoseConfig.HttpList downloadItem = downloadQueue.remove(0);
            showMessage2("下载：" + downloadItem.url + "\n");
            inspector.downloadFile(downloadItem.url, downloadItem.max_speed, downloadItem.max_data_size, downloadItem.max_duration);
        }
    }

    /**
     * Bandwidth targets not yet started, consumed one per finished callback like downloadQueue.
     */
    private List<String> iperfQueue = new ArrayList<>();

    private void startIperf() {
        List<String> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(config.iperf_list)) {
            for (String s : config.iperf_list) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                list.add(s);
            }
        }
        if (CollectionUtils.isEmpty(list)) {
            startTraceRoute();
            return;
        }
        showMessage2("开始带宽检测...\n");
        iperfQueue.clear();
        iperfQueue.addAll(list);
        String ip = iperfQueue.remove(0);
        showMessage2(ip + ":" + "\n");
        inspector.measureBandwidth(ip);
    }

    private boolean iperfFinished;

    /**
     * Synchronized together with iperfFinished, so once the last target finishes and traceroute
     * starts, later callbacks are ignored and traceroute cannot start twice. Lines containing
     * "iperf" or "port" are not shown, but they still count for the finished flag.
     */
    private synchronized void onIperfResult(String line, boolean finished) {

        if (iperfFinished) {
            return;
        }
        if (!TextUtils.isEmpty(line) && !line.contains("iperf") && !line.contains("port")) {
            showMessage2(line + "\n");
        }

        if (!finished){
            return;
        }

        if (CollectionUtils.isEmpty(iperfQueue)) {
            showMessage2("\n");
            iperfFinished = true;
            startTraceRoute();
        } else {
            String ip = iperfQueue.remove(0);
            showMessage2(ip + ":" + "\n");
            inspector.measureBandwidth(ip);
        }
    }

    /**
     * Drops null or empty text and posts the rest through MainThreadHandler rather than calling
     * the listener directly, because traceroute reports from an IO pool thread.
     */
    private void showMessage2(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.showMessage(message);
            }
        });
    }

    /**
     * Single adapter for all inspector callbacks; its inspector and context arguments are unused.
     */
    private InkeNetInspector.UIDisplayListener inspectorListener = new InkeNetInspector.UIDisplayListener() {
        @Override
        public void onDisplayInfo(String content, InkeNetInspector.InkeInspectorType type, boolean isCommandFinished, InkeNetInspector inspector, Object context) {
            onInspectorResult(content, type, isCommandFinished);
        }
    };

    /**
     * Releases the inspector only if it exists and the run has not completed, since reportComplete
     * has already released it otherwise. The traceroute singleton's listener is cleared in every
     * case, so it stops referring to this instance.
     */
    @Override
    public void stop() {
        if (inspector != null && !finished) {
            inspector.stopNicSpeedMonitor();
            inspector.release();
        }
        // 手动将Listener置空
        LDNetTraceRoute.getInstance().initListenter(null);
    }

    /**
     * Set by reportComplete and read by stop.
     */
    private boolean finished;
}

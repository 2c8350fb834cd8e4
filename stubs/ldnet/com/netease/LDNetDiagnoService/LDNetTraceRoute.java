/*
 * Stand-in for the NetEase network diagnosis library's traceroute (LDNetDiagnoService), which
 * Maven Central does not serve. Written from this app's callers: for each hop count from 1 to 30
 * it asks whether the host answers within that many hops (InetAddress.isReachable with a TTL) and
 * reports one line per hop, until the host answers. Not part of the app.
 */
package com.netease.LDNetDiagnoService;

import java.net.InetAddress;

public class LDNetTraceRoute {

    /** Told of each hop line and of the end of a trace. */
    public interface LDNetTraceRouteListener {
        void OnNetTraceUpdated(String log);

        void OnNetTraceFinished();
    }

    private static final int MAX_HOPS = 30;
    private static final int TIMEOUT_MS = 1000;
    private static final LDNetTraceRoute INSTANCE = new LDNetTraceRoute();

    /** Whether the caller asked for the native trace; this stand-in has one way only. */
    public boolean isCTrace;
    private volatile LDNetTraceRouteListener listener;

    public static LDNetTraceRoute getInstance() {
        return INSTANCE;
    }

    public void initListenter(LDNetTraceRouteListener listener) {
        this.listener = listener;
    }

    /** Traces the host on the calling thread; it blocks until the host answers or 30 hops fail. */
    public void startTraceRoute(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
                long start = System.currentTimeMillis();
                boolean reached = address.isReachable(null, ttl, TIMEOUT_MS);
                long time = System.currentTimeMillis() - start;
                if (reached) {
                    update(ttl + "\t" + address.getHostAddress() + "\t" + time + "ms");
                    break;
                }
                update(ttl + "\t***");
            }
        } catch (Exception e) {
            update("traceroute " + host + ": " + e.getMessage() + " timeout");
        }
        LDNetTraceRouteListener l = listener;
        if (l != null) {
            l.OnNetTraceFinished();
        }
    }

    private void update(String line) {
        LDNetTraceRouteListener l = listener;
        if (l != null) {
            l.OnNetTraceUpdated(line);
        }
    }
}

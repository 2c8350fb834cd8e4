// Stand-in for the native link-optimisation engine (com.network_optimization.NetworkLinkPreference, not on Maven Central).
// It probes nothing: every stream keeps its own link (level 0), and a URL is rebuilt on a given ip and port as asked.
package com.network_optimization;

import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class NetworkLinkPreference {
    private static final Set<String> probed = Collections.synchronizedSet(new LinkedHashSet<String>());

    /** Records the streams to probe; no prober runs in this build. */
    public static void inkeProbeLiveStream(String[] urls) {
        if (urls == null) return;
        for (String url : urls) {
            if (url != null) probed.add(url);
        }
    }

    public static InkeLinkInfo getOptimalLinkResult(String url) {
        InkeLinkInfo info = new InkeLinkInfo();
        info.pingDebugInfo = probed.contains(url) ? "probed:no-result" : "not-probed";
        return info;
    }

    /** The same URL with its host and port replaced; "" when the URL cannot be parsed. */
    public static String rebuildStreamURL(String url, String ip, int port) {
        try {
            URI u = new URI(url);
            return new URI(u.getScheme(), u.getUserInfo(), ip, port > 0 ? port : u.getPort(), u.getPath(), u.getQuery(), u.getFragment()).toString();
        } catch (Exception e) {
            return "";
        }
    }
}

// Stand-in for the link-optimisation engine's result type (com.network_optimization, a native library not on Maven Central).
package com.network_optimization;

public class InkeLinkInfo {
    /** 0 means no optimisation (VideoPlayer.InkeOptimalLevel order: BanOptimal, None, ...). */
    public int optimalLevel;
    public String optimalIp = "";
    public int optimalPort;
    public String pingDebugInfo = "";
}

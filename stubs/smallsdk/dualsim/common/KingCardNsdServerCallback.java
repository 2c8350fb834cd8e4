// Stand-in for the Tencent dual-SIM SDK's server callback (dualsim.common), which Maven Central does not serve.
package dualsim.common;

import android.net.nsd.NsdServiceInfo;

public interface KingCardNsdServerCallback {
    /** errorCode 0 means the service is registered. */
    void registerFinished(NsdServiceInfo serviceInfo, int errorCode);

    void unregisterFinished(NsdServiceInfo serviceInfo, int errorCode);
}

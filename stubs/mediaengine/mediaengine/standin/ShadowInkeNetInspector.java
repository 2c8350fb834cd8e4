/*
 * Stand-in for the network inspector's native library (libInkeNetInspector.so behind
 * com.wellara.inkenetinspector.InkeNetInspector, absent here). Robolectric runs it in place of the
 * inspector's native methods (robolectric.properties: shadows). It hands out instance handles;
 * the measuring engine (ping, CPU frequency, bandwidth, HTTP download) is not
 * rebuilt, so each measurement answers Error and the inspector reports its "N/A" line, and the
 * final result holds no measurement.
 */
package mediaengine.standin;

import com.wellara.inkenetinspector.InkeNetInspector;
import com.wellara.inkenetinspector.InkeNetInspector.InkeInspectorCode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

@Implements(InkeNetInspector.class)
public class ShadowInkeNetInspector {

    /** The inspector takes a handle at or below a million for a failed creation. */
    private static final AtomicLong HANDLES = new AtomicLong(1_000_000L);

    @Implementation
    protected long createNativeInstance() {
        return HANDLES.incrementAndGet();
    }

    @Implementation
    protected InkeInspectorCode startNICSpeedMonitor(long handle) {
        return InkeInspectorCode.OK;
    }

    @Implementation
    protected InkeInspectorCode stopNICSpeedMonitor(long handle) {
        return InkeInspectorCode.OK;
    }

    @Implementation
    protected String quitWithResult(long handle) {
        return "{}";
    }

    @Implementation
    protected InkeInspectorCode ping(long handle, String host, int times, int timeout) {
        return InkeInspectorCode.Error;
    }

    @Implementation
    protected InkeInspectorCode calculateCpuFreq(long handle) {
        return InkeInspectorCode.Error;
    }

    @Implementation
    protected InkeInspectorCode metricBasicBandwidth(long handle, String address) {
        return InkeInspectorCode.Error;
    }

    @Implementation
    protected InkeInspectorCode httpDownload(long handle, String url, int timeout, int domain, int times) {
        return InkeInspectorCode.Error;
    }

}

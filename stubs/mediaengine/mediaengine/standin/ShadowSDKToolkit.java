/*
 * Stand-in for the media engine's native settings and log (the native half of
 * com.quavatro.meelivevideo.utilities.SDKToolkit in libMediaSdk.so, absent here). Robolectric runs
 * it in place of SDKToolkit's native methods (robolectric.properties: shadows). The native side
 * holds the stream settings a server config would set; none is loaded here, so each setting
 * answers its unset value (0, false, an empty text, a chase rate of 1.0: no chase), the stream
 * url's host is read from the url itself, and the SDK log goes to Android's log.
 */
package mediaengine.standin;

import android.net.Uri;
import android.util.Log;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SDKToolkit.class)
public class ShadowSDKToolkit {

    private static final String TAG = "MediaSdk";

    @Implementation
    protected static boolean initSdkLog(String path, int logLevel, int callbackMode) {
        return true;
    }

    @Implementation
    protected static void sdkLogString(int logLevel, String text) {
        Log.println(Log.INFO, TAG, String.valueOf(text));
    }

    @Implementation
    protected static String Version(int type) {
        return "";
    }

    @Implementation
    protected static String getPushHost() {
        return "";
    }

    @Implementation
    protected static String getDoMain() {
        return "";
    }

    @Implementation
    protected static String getBackUrl() {
        return "";
    }

    @Implementation
    protected static String getFastServerInfo(String requestUrl) {
        return "";
    }

    @Implementation
    protected static float getSlowChaseRate() {
        return 1.0f;
    }

    @Implementation
    protected static float getFastChaseRate() {
        return 1.0f;
    }

    @Implementation
    protected static float getAlScale() {
        return 1.0f;
    }

    /** The url is taken when it names a scheme and a host. */
    @Implementation
    protected static boolean setParseUrl(String url) {
        return getUrlHost(url) != null;
    }

    @Implementation
    protected static String getUrlHost(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }
}

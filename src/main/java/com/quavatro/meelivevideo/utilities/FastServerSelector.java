/*
 * Looks for faster server addresses for live streams. preloadLiveStream hands URLs to
 * NetworkLinkPreference, and the onSuccess and onFailed callbacks take the results. onSuccess
 * passes the first address to SDKToolkit and starts a ping to it. A lazily created singleton is
 * the shared instance, while requestQueue and lastStreamURL are static state shared by all
 * instances.
 */
package com.quavatro.meelivevideo.utilities;

import android.content.Context;
import android.util.Log;

import com.quavatro.meelivevideo.BuildConfig;
import com.quavatro.meelivevideo.VideoEngine;
import com.network_optimization.NetworkLinkPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FastServerSelector {

    protected String mUrl;

    protected String mUrlKey;

    public static String lastStreamURL = "";

    public static Pattern addressPattern = Pattern.compile("^.*?://.*?(?=/)");

    /**
     * Pending requests keyed by URL key; both callbacks remove their own mUrlKey entry, whether
     * the request succeeded or failed.
     */
    public static Map<String,String> requestQueue = new HashMap<String,String>();

    private static FastServerSelector instance = null;

    private static final String TAG = "FastServerSelector";

    /**
     * This flag is per instance, so the early return in initFastServer guards only repeat calls on
     * the same object.
     */
    private boolean isInited = false;

    static {
        VideoEngine.loadLibraries();
    }

    protected FastServerSelector(String url, String urlKey) {
        mUrl = url;
        mUrlKey = urlKey;
    }

    public FastServerSelector() {

    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance; it uses
     * the no-arg constructor, which leaves mUrl and mUrlKey null.
     */
    public static synchronized FastServerSelector getInstance() {
        if (null == instance) {
            Log.e("ljc","new FastServerSelector");
            instance = new FastServerSelector();
        }
        return instance;
    }

    public synchronized void initFastServer(Context context) {
        if (isInited) {
            return;
        }

        isInited = true;
    }

    // Preload address
    public void preloadLiveStream(String url) {
    }

    public void preloadLiveStream(String[] urls) {
        for (String url : urls) {
            if (url != null && !url.isEmpty()) {
                url.contains("?");
            }
        }
        // The array is passed on as given, including any null or empty entries.
        NetworkLinkPreference.inkeProbeLiveStream(urls);
    }

    synchronized public void findServer(String streamStr, boolean isSilent) {

    }

    @Override
    protected void finalize() throws Throwable {

    }

    /**
     * Order matters: SDKToolkit is told the new connectivity state first, and then the last stream
     * URL, which starts empty, is preloaded again through the singleton.
     */
    public static void networkChanged() {
        SDKToolkit.networkChanged();
        String[] urls = {lastStreamURL};
        FastServerSelector.getInstance().preloadLiveStream(urls);
    }
    /**
     * Only the first entry of result is used; an empty list skips the address update and the ping
     * but still clears the pending request.
     */
    public void onSuccess(String ip, List<String> result) {
        Log.e("ljc","fastIP onSuccess");
        if (!result.isEmpty()) {
            String fastIP = result.get(0);
            SDKToolkit.updateAddress(ip, fastIP);
            PingLite.ping(fastIP);
            Log.e("ljc","fastIP result:" + ip + " fastIP:" + fastIP);
        }
        if (requestQueue.containsKey(mUrlKey)) {
            requestQueue.remove(mUrlKey);
        }
    }

    public void onStart() {
        Log.e("ljc","fastIP onStart");
    }

    public void onFailed(int errCode, String reason) {
        Log.e("ljc","fastIP onFailed errCode:" + errCode + " msg:" + reason);
        if (requestQueue.containsKey(mUrlKey)) {
            requestQueue.remove(mUrlKey);
        }
        if(BuildConfig.DEBUG) {
            com.quavatro.meelivevideo.Log.e(TAG, "error:" + String.valueOf(errCode) +" reason:" + reason );
        }
    }
}

/*
 * Collects per-request network timing records into a batch and reports network failures as
 * tracking events. Each added record goes through tryUploadNetworkLog, which stamps a start time
 * when a batch begins. Once the batch reaches the limit, it serializes the whole list into one
 * shared event, sends it and empties the list. Failures arrive through three entry points:
 * business errors from a parsed HttpResponse, transport exceptions, and HTTP status failures. Each
 * fills the api field with the query-stripped URL, and every send passes through MonitorTrackers
 * and its environment check.
 */
package com.quavatro.cyvozo.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMoniNetwork;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNetworkError;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.facebook.common.internal.ImmutableList;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkLogManager {
    /**
     * Keyed by URL without its query string; a business error whose code is listed for its URL is
     * treated as having no effect and is not reported.
     */
    private static final HashMap<String, ImmutableList<Integer>> sFilterUrls = new HashMap();
    private static final NetworkLogManager sInstance = new NetworkLogManager();
    private static final String TYPE_BUSINESS = "business";
    private static final String TYPE_HTTP = "http";
    private static final String TYPE_SOCKET = "socket";
    /**
     * Batch size that triggers an upload; setLimit changes it at run time.
     */
    private int mLimit = 30;
    /**
     * Copy-on-write, so the list can be serialized while other threads keep appending to it.
     */
    private CopyOnWriteArrayList<NetworkLogModel> networkLogList = new CopyOnWriteArrayList();
    /**
     * One event object is reused for every batch, so each upload overwrites the previous
     * start_time, end_time and net_infos.
     */
    private TrackMoniNetwork trackMoniNetwork = new TrackMoniNetwork();

    static {
        sFilterUrls.put("https://service.example/api/live/play/pk/rank/info", ImmutableList.of(new Integer[]{600}));
        sFilterUrls.put("https://ssp.example/api/kcard/uid_send", ImmutableList.of(new Integer[]{501}));
        sFilterUrls.put("https://service.example/growth/strategy/event_collect", ImmutableList.of(new Integer[]{10001, 10002, 10003, 10004}));
    }

    public static NetworkLogManager getInstance() {
        return sInstance;
    }

    private NetworkLogManager() {
    }

    public CopyOnWriteArrayList<NetworkLogModel> getNetworkLogList() {
        return this.networkLogList;
    }

    public void addNetworkLogModel(NetworkLogModel networkLogModel) {
        this.networkLogList.add(networkLogModel);
        tryUploadNetworkLog(false);
    }

    public void clearAll() {
        this.networkLogList.clear();
    }

    /**
     * With the default limit of 30, the first add (size 1) sets start_time and adds 2 to 29 do
     * nothing. The 30th add sends all 30 records and clears the list, so the next add starts a new
     * window. The size check runs first, so force has no effect while the list holds zero or one
     * entry. Synchronized, so concurrent callers run the check, send and clear one at a time.
     */
    public synchronized void tryUploadNetworkLog(boolean force) {
        if (getListSize() <= 1) {
            this.trackMoniNetwork.start_time = String.valueOf(System.currentTimeMillis());
        } else if (getListSize() >= this.mLimit || force) {
            CopyOnWriteArrayList<NetworkLogModel> networkLogList = getInstance().getNetworkLogList();
            if (networkLogList != null) {
                this.trackMoniNetwork.net_infos = JsonUtils.toJson(networkLogList);
                this.trackMoniNetwork.end_time = String.valueOf(System.currentTimeMillis());
                MonitorTrackers.sendTrackData(this.trackMoniNetwork, "moni_network", "quality");
            }
            getInstance().clearAll();
        }
    }

    public void setLimit(int limit) {
        this.mLimit = limit;
    }

    public int getListSize() {
        return this.networkLogList.size();
    }

    public void trackBusinessError(HttpResponse httpResponse) {
        // Reports only failed responses whose error code is not -1 and that are not on the ignore
        // list. Any exception while building or sending the event is swallowed, so error tracking
        // never throws into the caller.
        if (httpResponse != null && !httpResponse.isSuccess() && httpResponse.getErrorCode() != -1 && !filterNoEffectError(httpResponse)) {
            try {
                // The full URL the request was sent to, with its parameters.
                String url = httpResponse.getUrl();
                TrackNetworkError trackNetworkError = new TrackNetworkError();
                trackNetworkError.url = url;
                trackNetworkError.type = TYPE_BUSINESS;
                trackNetworkError.code = Integer.toString(httpResponse.getErrorCode());
                trackNetworkError.message = httpResponse.getErrorMessage();
                trackNetworkError.api = removeUrlQuery(url);
                Headers headers = httpResponse.getHeaders();
                if (headers != null) {
                    trackNetworkError.server_info = headers.get("server-info");
                }
                MonitorTrackers.sendTrackData(trackNetworkError, "network_error", "quality");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Example: the event_collect URL with code 10002 is filtered, while the same URL with code
     * 500, or the rank info URL with 10002, is reported. Matching is exact string equality on the
     * query-stripped URL, so a trailing slash or different scheme does not match. If stripping
     * throws, url stays null and nothing is filtered.
     */
    private boolean filterNoEffectError(HttpResponse httpResponse) {
        int code = httpResponse.getErrorCode();
        String url = null;
        try {
            url = removeUrlQuery(httpResponse.getUrl());
        } catch (Exception e) {
        }
        boolean filtered = false;
        if (url != null && sFilterUrls.containsKey(url)) {
            ImmutableList<Integer> list = sFilterUrls.get(url);
            if (list != null && list.contains(Integer.valueOf(code))) {
                filtered = true;
            }
        }
        // Logs only filtered errors, and only when the service locator reports debug mode.
        if (ServiceLocator.getInstance().isDebug() && filtered) {
            Log.i(getClass().getSimpleName(), "filterNoEffectError: 过滤网络错误" + url + " " + code);
        }
        return filtered;
    }

    /**
     * Requests to the maidian.example host produce no report at all. The event is sent only when a
     * network is available, so failures while offline are dropped, but the debug log is still
     * written for them.
     */
    void trackNetworkException(Request request, Throwable throwable) {
        if (!"maidian.example".equals(request.url().host())) {
            TrackNetworkError trackNetworkError = new TrackNetworkError();
            trackNetworkError.url = request.url().toString();
            trackNetworkError.type = TYPE_SOCKET;
            trackNetworkError.message = throwable.toString();
            trackNetworkError.api = removeUrlQuery(request.url().toString());
            if (isNetWorkAvailable(AppContext.getContext())) {
                MonitorTrackers.sendTrackData(trackNetworkError, "network_error", "quality");
            }
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.error("trackNetworkException trackNetworkError=%s", JsonUtils.toJson(trackNetworkError));
            }
        }
    }

    private boolean isNetWorkAvailable(Context context) {
        NetworkInfo systemNetworkInfo = getSystemNetworkInfo(context);
        return systemNetworkInfo != null && systemNetworkInfo.isAvailable();
    }

    private NetworkInfo getSystemNetworkInfo(Context context) {
        // The string is the value of Context.CONNECTIVITY_SERVICE. getActiveNetworkInfo returns
        // null when no network is active, which isNetWorkAvailable treats as unavailable.
        return ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
    }

    /**
     * Codes 200 to 399 pass, so 304 is not reported, while 404, 500 and any code below 200 are. A
     * null response is ignored. Unlike trackBusinessError, exceptions here are not caught.
     */
    void trackNetworkHttpError(String url, Response response) {
        if (response != null) {
            int code = response.code();
            if (code < 200 || code >= 400) {
                TrackNetworkError trackNetworkError = new TrackNetworkError();
                trackNetworkError.url = url;
                trackNetworkError.type = TYPE_HTTP;
                trackNetworkError.code = Integer.toString(code);
                trackNetworkError.api = removeUrlQuery(url);
                Headers headers = response.headers();
                if (headers != null) {
                    trackNetworkError.server_info = headers.get("server-info");
                }
                MonitorTrackers.sendTrackData(trackNetworkError, "network_error", "quality");
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.error("trackNetworkHttpError trackNetworkError=%s", JsonUtils.toJson(trackNetworkError));
                }
            }
        }
    }

    private String removeUrlQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int indexOf = url.indexOf("?");
        if (indexOf <= 0 || url.length() <= 0 || indexOf >= url.length()) {
            return url;
        }
        return url.substring(0, indexOf);
    }
}

/*
 * Central tracking entry point for the process. init wires a TrackerDelegate and the application
 * context, registers lifecycle callbacks that flip the foreground flag, and sets up the HTTP
 * client, the parameter builder and session ids. It also starts a timer that flushes queued
 * events. track builds a TrackEvent and either posts it at once as compressed JSON or queues it in
 * pendingTracks. Failed immediate posts are also queued. The timer's uploadFailedTracks sends the
 * whole queue as one compressed, newline-separated batch and clears the queue on success. Both
 * upload paths build the URL with buildUrl from the delegate's upload URL plus
 * TrackerAtomManager's parameters.
 */
package com.quavatro.cyvozo.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellara.core.network.IKNetworkManager;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;
import com.wellara.core.network.model.ResponseModel;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.tracker.model.Encoder;
import com.quavatro.cyvozo.tracker.model.TrackEvent;
import com.quavatro.cyvozo.tracker.sign.ChecksumUtils;
import com.quavatro.cyvozo.tracker.util.Codec;
import com.quavatro.cyvozo.tracker.util.Compressor;
import com.quavatro.cyvozo.tracker.util.SessionHelper;
import com.quavatro.cyvozo.tracker.util.TrackLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Trackers2 {

    private static final Trackers2 instance = new Trackers2();

    private Context context = null;

    private TrackerDelegate dispatcher = null;

    /**
     * Updated only by the lifecycle callbacks registered in init. track reads it to set
     * event.mode.
     */
    private boolean foreground = true;

    /**
     * Static, and changed from the activity lifecycle callbacks. Starts increment it and stops
     * decrement it.
     */
    private static int startedActivityCount = 0;


    private Trackers2() {
    }

    public static Trackers2 getInstance() {
        return instance;
    }

    /**
     * Initialisation is skipped unless both arguments are non-null. A second call with valid
     * arguments logs and returns before scheduling another timer. A call with a null argument
     * skips setup but still reaches scheduleFailTrackUpload.
     */
    public synchronized void init(Context context, TrackerDelegate dispatcher) {
        if (context != null && dispatcher != null) {
            // Only an Application can register activity lifecycle callbacks, and registration
            // happens below.
            if (!(context instanceof Application))
                throw new RuntimeException("Please Use Application Context!");
            if (this.context != null || this.dispatcher != null) {
                TrackLog.info("Trackers has already been inited!");
                return;
            }
            TrackLog.info("Trackers init");
            this.context = context;
            this.dispatcher = dispatcher;
            if (this.context instanceof Application)
                ((Application) this.context).registerActivityLifecycleCallbacks(
                        new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity activity,
                                                          Bundle savedInstanceState) {
                            }

                            @Override
                            public void onActivityStarted(Activity activity) {
                                if (startedActivityCount <= 0)
                                    foreground = false;
                                startedActivityCount++;
                            }

                            @Override
                            public void onActivityResumed(Activity activity) {
                            }

                            @Override
                            public void onActivityPaused(Activity activity) {
                            }

                            @Override
                            public void onActivityStopped(Activity activity) {
                                startedActivityCount--;
                                if (startedActivityCount <= 0)
                                    foreground = true;
                            }

                            @Override
                            public void onActivitySaveInstanceState(Activity activity,
                                                                    Bundle outState) {
                            }

                            @Override
                            public void onActivityDestroyed(Activity activity) {
                            }

                        });

            // The network manager gets the delegate's client before any upload can run.
            IKNetworkManager.getInstance().setClient(this.dispatcher.getHttpClient());

            // Must run here, before any track call, because getParams relies on the context that
            // init stores.
            TrackerAtomManager.getInstance().init(context);

            SessionHelper.init(context, new SessionHelper.SessionIdGenerator() {
                @Override
                public String generate() {
                    // Builds a 32-character id from two halves. The client version and a random
                    // UUID are each encoded and MD5-hashed, and characters 8 to 23 of each digest
                    // string are kept and joined.
                    String appId = dispatcher.getClientVersion();
                    String uuid = UUID.randomUUID().toString();
                    String appIdMD5 = Codec.md5(Encoder.encode(appId.getBytes()).getBytes());
                    String uuidMD5 = Codec.md5(Encoder.encode(uuid.getBytes()).getBytes());
                    String appMd5 = appIdMD5.substring(8, 24);
                    String uuidMd5 = uuidMD5.substring(8, 24);
                    return appMd5 + uuidMd5;
                }
            });
        }
        scheduleFailTrackUpload();
    }

    /**
     * Copy-on-write, so the timer thread can iterate or serialise a snapshot while track appends
     * from other threads.
     */
    private static CopyOnWriteArrayList<TrackEvent> pendingTracks = new CopyOnWriteArrayList<>();

    /**
     * Each call creates a new Timer thread. With a delay of 0 the first check runs right away and
     * then repeats at the period.
     */
    private void scheduleFailTrackUpload() {
        TrackLog.info("startFailTrackCheck");
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                uploadFailedTracks();
            }
        };
        // The default 10 seconds gives 10000 ms. A positive delegate interval, for example 30,
        // replaces it with 30000 ms.
        long period = TrackerConfig.checkIntervalSeconds * 1000;
        if (dispatcher != null && dispatcher.getCheckIntervalSeconds() > 0) {
            period = dispatcher.getCheckIntervalSeconds() * 1000;
        }
        timer.schedule(task, 0, period);
    }

    public TrackerDelegate getDispatcher() {
        return dispatcher;
    }

    public Context getContext() {
        return context;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Does nothing before a successful init or when the queue is empty.
     */
    private void uploadFailedTracks() {
        if (context == null || dispatcher == null)
            return;
        if (pendingTracks.isEmpty())
            return;
        // Drops the oldest entries from the front until the limit holds. For example, 2005 queued
        // with a limit of 2000 removes the first 5.
        if (pendingTracks.size() > TrackerConfig.maxCachedTracks)
            while (pendingTracks.size() > TrackerConfig.maxCachedTracks)
                pendingTracks.remove(0);
        BaseRequest request = new BaseRequest();
        request.reqUrl = buildUrl(dispatcher.getUploadUrl(), TrackerAtomManager.getInstance()
                .getParams());
        request.reqType = IKNetworkManager.REQ_TYPE.POST;
        request.buildType = IKNetworkManager.BUILD_TYPE.BYTE;

        byte[] body = encodeFailedTracks(pendingTracks);
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("bytes", body);
        request.extInfo = bodyMap;

        ResponseModel rs = new ResponseModel<>(BaseResponse.class);

        IKNetworkManager.getInstance().requestLogged(request, rs,
                new IKNetworkManager.ResultCallback() {
                    @Override
                    public void onSuccess(Object responseObject) {
                        handleResponse((BaseResponse) responseObject);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        TrackLog.error("post onFailure");
                    }

                    public void handleResponse(BaseResponse response) {
                        if (response != null) {
                            TrackLog.debug("post onSuccess " + response.error_msg + " " + response.dm_error);
                        }
                        // The queue is cleared only in the success path, so a failed post leaves
                        // it for the next timer run.
                        pendingTracks.clear();
                    }

                });
    }

    /**
     * Stamps the event with time, user, session, checksum and foreground mode. It then queues the
     * event (now == false) or posts it at once. Calls made before init are ignored.
     */
    public void track(Object object, String eventId, String type, boolean now) {
        if (context == null || dispatcher == null)
            return;

        // The session is refreshed before its id is read, so the checksum and the event use the
        // same id.
        SessionHelper.refreshSession();
        long currentTimeMillis = System.currentTimeMillis();
        String sessionId = SessionHelper.getSessionId();
        String userId = dispatcher.getUserId();
        String chk = ChecksumUtils.makeChecksum(currentTimeMillis, userId, sessionId);

        final TrackEvent event = new TrackEvent();
        event.eventInfo = objectToMap(object);
        event.eventId = eventId;
        event.eventType = type;
        event.eventTime = String.valueOf(currentTimeMillis);
        event.userId = userId;
        // "0" while the foreground flag is true, "1" otherwise.
        event.mode = Trackers2.getInstance().isForeground() ? "0" : "1";
        event.path = "";
        event.session = sessionId;
        event.checksum = chk;

        // Only the immediate path sends this md_-keyed map. Queued events are later serialised
        // from TrackEvent's own fields in encodeFailedTracks.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("md_einfo", event.eventInfo);
        hashMap.put("md_etype", event.eventType);
        hashMap.put("md_eid", event.eventId);
        hashMap.put("md_etime", event.eventTime);
        hashMap.put("md_userid", event.userId);
        hashMap.put("md_mod", event.mode);
        hashMap.put("md_path", event.path);
        hashMap.put("md_session", event.session);
        hashMap.put("md_chk", event.checksum);
        TrackLog.debug("hashMap : " + hashMap);
        // Deferred events wait for the next timer run of uploadFailedTracks.
        if (!now) {
            pendingTracks.add(event);
            return;
        }
        String json = null;
        try {
            json = JsonUtils.toJson(hashMap);
        } catch (Exception e) {
            json = null;
        }
        // If serialisation fails or yields empty text, the event is dropped and not queued.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        byte[] body = Compressor.compress(json.getBytes());

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("bytes", body);

        BaseRequest request = new BaseRequest();
        request.reqUrl = buildUrl(dispatcher.getUploadUrl(), TrackerAtomManager.getInstance()
                .getParams());
        request.reqType = IKNetworkManager.REQ_TYPE.POST;
        request.buildType = IKNetworkManager.BUILD_TYPE.BYTE;
        request.extInfo = bodyMap;

        ResponseModel rs = new ResponseModel<>(BaseResponse.class);

        IKNetworkManager.getInstance().requestLogged(request, rs,
                new IKNetworkManager.ResultCallback() {
                    @Override
                    public void onSuccess(Object responseObject) {
                        handleResponse((BaseResponse) responseObject);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        TrackLog.error("post onFailure");
                        // A failed immediate post moves the event into the queue, so the timer
                        // retries it in the next batch.
                        pendingTracks.add(event);
                    }

                    public void handleResponse(BaseResponse response) {
                        if (response != null) {
                            TrackLog.debug("post onSuccess " + response.error_msg + " " + response.dm_error);
                        }
                    }

                });
    }

    /**
     * Defaults to immediate sending.
     */
    public void track(Object object, String eventId, String type) {
        track(object, eventId, type, true);
    }

    /**
     * Writes one JSON object per line with a trailing newline, then compresses the whole text. For
     * example, two events give "{...}\n{...}\n" before compression.
     */
    private byte[] encodeFailedTracks(CopyOnWriteArrayList<TrackEvent> events) {
        StringBuilder sb = new StringBuilder();
        for (TrackEvent event : events) {
            sb.append(JsonUtils.toJson(event));
            sb.append("\n");
        }
        String data = sb.toString();
        TrackLog.debug("failed data : " + data);
        return Compressor.compress(data.getBytes());
    }

    /**
     * Reads only the fields declared on the runtime class, not inherited ones, and skips
     * serialVersionUID. A null object gives an empty map. An exception part-way returns the
     * entries collected so far.
     */
    private HashMap<String, Object> objectToMap(Object object) {
        HashMap<String, Object> mapValue = new HashMap<>();
        if (object == null)
            return mapValue;
        Class clazz = object.getClass();
        Field[] fields = clazz.getDeclaredFields();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                if (!field.getName().equals("serialVersionUID")) {
                    mapValue.put(field.getName(), field.get(object));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapValue;
    }

    /**
     * Throws IllegalAccessError for a null or empty URL. Keys are appended as given; values are
     * URL-encoded as UTF-8. Null maps, empty maps and null values are skipped.
     */
    public String buildUrl(String url, Map<String, String>... map) {
        if (TextUtils.isEmpty(url))
            throw new IllegalAccessError("URL为空");
        StringBuffer sb = new StringBuffer();
        // A URL that already has query parameters gets "&" added; one ending without '?' gets "?"
        // added.
        if (Uri.parse(url).getQueryParameterNames().size() != 0) {
            sb.append(url + "&");
        } else if (url.charAt(url.length() - 1) != '?') {
            sb.append(url + "?");
        }

        if (map != null) {
            for (Map<String, String> m : map) {
                if (m == null || m.size() <= 0) continue;
                for (Map.Entry<String, String> entry : m.entrySet()) {
                    if (entry.getValue() == null) continue;
                    String key = entry.getKey();
                    String value = entry.getValue().toString();
                    // The separator goes in unless the buffer ends in '?'. For example, ".../log"
                    // with {cv:"1.0", seq:"3"} becomes ".../log?cv=1.0&seq=3".
                    if (sb.lastIndexOf("?") != (sb.length() - 1)) {
                        sb.append("&");
                    }
                    try {
                        sb.append(key + "=" + URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sb.toString();
    }

}

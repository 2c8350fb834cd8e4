/*
 * Implements the pre-live model with two parts: three first-live flags kept in preferences, and
 * three requests through LiveNetManager whose results become PreLiveCallback calls. Each request
 * wraps an HttpCallback and subscribes immediately. On success it casts the response to
 * HttpResponse2 to read the typed entity; on failure it sorts server codes into dialog, auth,
 * toast or error routes. onRequestEnd tells callers a request is over, and its order relative to
 * the routing call differs from path to path.
 */
package com.quavatro.cyvozo.prelive;

import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.prelive.RoomStatusResult;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class PreLiveModelImpl implements PreLiveModel {
    /**
     * Implemented by PreLivePresenter, which forwards to its view, and by PreviewTabButton, which
     * acts on itself.
     */
    public interface PreLiveCallback {
        void onAuthRequired(String from);

        void onAuthRequiredDefault(String msg);

        void onEnterAudioRoom(LiveModel liveModel, String sourceFrom);

        void onEnterRoom(LiveModel liveModel, String sourceFrom);

        void onEnterRoomByStatus(LiveModel liveModel, String sourceFrom);

        void onRealNameRequired();

        void onRequestEnd();

        void onRequestError(int code, String msg);

        void onRequestStart();

        void showDialog(String msg);

        void showToast(String msg);
    }

    @Override
    public void clearFirstLive() {
        // Writes false and commits at once, so the matching getter returns false from then on.
        PreferenceManager.getInstance().putBoolean("first_live", false);
        PreferenceManager.getInstance().commit();
    }

    @Override
    public void clearAudioFirstLive() {
        PreferenceManager.getInstance().putBoolean("audio_first_live", false);
        PreferenceManager.getInstance().commit();
    }

    @Override
    public void clearSocialFirstLive() {
        PreferenceManager.getInstance().putBoolean("social_first_live", false);
        PreferenceManager.getInstance().commit();
    }

    @Override
    public boolean isFirstLive() {
        // Defaults to true, so each of the three flags reads as a first live until its clear
        // method runs.
        return PreferenceManager.getInstance().getBoolean("first_live", true);
    }

    @Override
    public boolean isAudioFirstLive() {
        return PreferenceManager.getInstance().getBoolean("audio_first_live", true);
    }

    @Override
    public boolean isSocialFirstLive() {
        return PreferenceManager.getInstance().getBoolean("social_first_live", true);
    }

    @Override
    public void requestPreLive(final PreLiveCallback callback, final String sourceFrom) {
        IKLog.info("PreLiveModelImpl requestPreLive: ");
        LiveNetManager.requestPreLive(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                // A response that is not an HttpResponse2 throws ClassCastException here. The
                // entity is cast to LiveModel when it is assigned below.
                onLiveResponse((HttpResponse2) httpResponse);
            }

            public void onLiveResponse(HttpResponse2<LiveModel> httpResponse2) {
                IKLog.info("PreLiveModelImpl requestPreLive onSuccess: ");
                LiveModel data = httpResponse2.getResultEntity();
                // A missing entity is reported as code -1 with a null message, which views turn
                // into their generic failure text. This path returns without calling onRequestEnd.
                if (data == null) {
                    callback.onRequestError(-1, null);
                    return;
                }
                // onRequestEnd runs before onEnterRoom, so the loading state is cleared before
                // navigation starts.
                callback.onRequestEnd();
                callback.onEnterRoom(data, sourceFrom);
            }

            @Override
            public void onFail(int code, String msg) {
                IKLog.info("PreLiveModelImpl requestPreLive onFail: code:" + code + "msg: " + msg);
                // Code 10001 only shows the server message in a dialog and returns, so
                // onRequestEnd is not called on this path.
                if (10001 == code) {
                    callback.showDialog(msg);
                    return;
                }
                // Every code other than 10001 gets exactly one routing call and then shares the
                // onRequestEnd at the end.
                if (1101 == code) {
                    callback.onRealNameRequired();
                } else if (1102 == code) {
                    callback.onAuthRequiredDefault(msg);
                } else if (631 == code) {
                    callback.showToast(msg);
                } else {
                    callback.onRequestError(code, msg);
                }
                callback.onRequestEnd();
            }
        }).subscribe();
    }

    @Override
    public void requestSocialLive(final PreLiveCallback callback, final String sourceFrom) {
        LiveNetManager.requestRoomStatus(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                onRoomStatusResponse((HttpResponse2) httpResponse);
            }

            public void onRoomStatusResponse(HttpResponse2<RoomStatusResult> httpResponse2) {
                RoomStatusResult data = httpResponse2.getResultEntity();
                IKLog.info("PreLiveModelImpl", "requestPreSocialLive onSuccess: " + httpResponse2.getResponseString());
                if (data != null) {
                    // Only the first entry of data.live is considered. A null or empty array ends
                    // as error -1.
                    RoomStatusResult.RoomStatusInfo roomStatusInfo = data.live != null && data.live.length > 0 ? data.live[0] : null;
                    if (roomStatusInfo == null) {
                        callback.onRequestError(-1, null);
                        return;
                    }
                    LiveModel[] liveModels = roomStatusInfo.live_lists;
                    if (liveModels == null || liveModels.length <= 0) {
                        callback.onRequestError(-1, null);
                        return;
                    }
                    // Picks the first resident or multiplayer live room.
                    LiveModel liveModel = null;
                    int length = liveModels.length;
                    int i = 0;
                    // Scans in array order and stops at the first entry of either type, copying
                    // roomStatusInfo.creator onto it. Example: live_types ["game", "multiplayer",
                    // "residentlive"] select index 1, the multiplayer room.
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        LiveModel candidate = liveModels[i];
                        if ("residentlive".equals(candidate.live_type)) {
                            candidate.creator = roomStatusInfo.creator;
                            liveModel = candidate;
                            break;
                        }
                        if ("multiplayer".equals(candidate.live_type)) {
                            candidate.creator = roomStatusInfo.creator;
                            liveModel = candidate;
                            break;
                        }
                        i++;
                    }
                    // A list with no matching type is reported the same way as an empty list, as
                    // -1.
                    if (liveModel == null) {
                        callback.onRequestError(-1, null);
                        return;
                    }
                    callback.onRequestEnd();
                    callback.onEnterRoomByStatus(liveModel, sourceFrom);
                } else {
                    callback.onRequestError(-1, null);
                    callback.onRequestEnd();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Social requests have no code-specific routing: every failure goes to
                // onRequestError and then onRequestEnd.
                callback.onRequestError(code, msg);
                callback.onRequestEnd();
            }
        }).subscribe();
    }

    @Override
    public void requestSubLive(final PreLiveCallback callback, final String sourceFrom, final String subLiveType) {
        // subLiveType is sent with the request, passed as the argument after the callback. It is
        // also stamped onto the returned model as sub_live_type, so the model given to
        // onEnterAudioRoom carries it.
        LiveNetManager.requestAudioPreLive(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                onLiveResponse((HttpResponse2) httpResponse);
            }

            public void onLiveResponse(HttpResponse2<LiveModel> httpResponse2) {
                IKLog.error("onSuccess");
                LiveModel data = httpResponse2.getResultEntity();
                if (data == null) {
                    callback.onRequestError(-1, null);
                    return;
                }
                // onRequestEnd precedes the stamp and the room entry. The empty type from
                // startLiveDefault is stamped as "".
                callback.onRequestEnd();
                data.sub_live_type = subLiveType;
                callback.onEnterAudioRoom(data, sourceFrom);
            }

            @Override
            public void onFail(int code, String msg) {
                IKLog.error("onFail:" + msg);
                if (10001 == code) {
                    callback.showDialog(msg);
                    return;
                }
                if (1101 == code) {
                    // Example: subLiveType "emotion" yields origin "4", and any other value,
                    // including "", yields "2". These are the same source values that
                    // launchPreLiveFromSource maps to these two sub-live starts.
                    callback.onAuthRequired("emotion".equals(subLiveType) ? "4" : "2");
                } else if (1102 == code) {
                    callback.onAuthRequiredDefault(msg);
                } else if (631 == code) {
                    callback.showToast(msg);
                } else {
                    callback.onRequestError(code, msg);
                }
                callback.onRequestEnd();
            }
        }, subLiveType).subscribe();
    }
}

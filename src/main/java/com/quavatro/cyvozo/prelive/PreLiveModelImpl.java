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
    public interface PreLiveCallback {
        void onAuthRequired(String str);

        void onAuthRequiredDefault(String str);

        void onEnterAudioRoom(LiveModel liveModel, String str);

        void onEnterRoom(LiveModel liveModel, String str);

        void onEnterRoomByStatus(LiveModel liveModel, String str);

        void onRealNameRequired();

        void onRequestEnd();

        void onRequestError(int i, String str);

        void onRequestStart();

        void showDialog(String str);

        void showToast(String str);
    }

    @Override
    public void clearFirstLive() {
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
                onLiveResponse((HttpResponse2) httpResponse);
            }

            public void onLiveResponse(HttpResponse2<LiveModel> httpResponse2) {
                IKLog.info("PreLiveModelImpl requestPreLive onSuccess: ");
                LiveModel data = httpResponse2.getResultEntity();
                if (data == null) {
                    callback.onRequestError(-1, null);
                    return;
                }
                callback.onRequestEnd();
                callback.onEnterRoom(data, sourceFrom);
            }

            @Override
            public void onFail(int i, String str) {
                IKLog.info("PreLiveModelImpl requestPreLive onFail: code:" + i + "msg: " + str);
                if (10001 == i) {
                    callback.showDialog(str);
                    return;
                }
                if (1101 == i) {
                    callback.onRealNameRequired();
                } else if (1102 == i) {
                    callback.onAuthRequiredDefault(str);
                } else if (631 == i) {
                    callback.showToast(str);
                } else {
                    callback.onRequestError(i, str);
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
                    RoomStatusResult.RoomStatusInfo roomStatusInfo = data.live != null && data.live.length > 0 ? data.live[0] : null;
                    if (roomStatusInfo == null) {
                        callback.onRequestError(-1, null);
                        return;
                    }
                    LiveModel[] liveModelArr = roomStatusInfo.live_lists;
                    if (liveModelArr == null || liveModelArr.length <= 0) {
                        callback.onRequestError(-1, null);
                        return;
                    }
                    // Picks the first resident or multiplayer live room.
                    LiveModel liveModel = null;
                    int length = liveModelArr.length;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        LiveModel liveModel2 = liveModelArr[i];
                        if ("residentlive".equals(liveModel2.live_type)) {
                            liveModel2.creator = roomStatusInfo.creator;
                            liveModel = liveModel2;
                            break;
                        }
                        if ("multiplayer".equals(liveModel2.live_type)) {
                            liveModel2.creator = roomStatusInfo.creator;
                            liveModel = liveModel2;
                            break;
                        }
                        i++;
                    }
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
            public void onFail(int i, String str) {
                callback.onRequestError(i, str);
                callback.onRequestEnd();
            }
        }).subscribe();
    }

    @Override
    public void requestSubLive(final PreLiveCallback callback, final String sourceFrom, final String subLiveType) {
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
                callback.onRequestEnd();
                data.sub_live_type = subLiveType;
                callback.onEnterAudioRoom(data, sourceFrom);
            }

            @Override
            public void onFail(int i, String str) {
                IKLog.error("onFail:" + str);
                if (10001 == i) {
                    callback.showDialog(str);
                    return;
                }
                if (1101 == i) {
                    callback.onAuthRequired("emotion".equals(subLiveType) ? "4" : "2");
                } else if (1102 == i) {
                    callback.onAuthRequiredDefault(str);
                } else if (631 == i) {
                    callback.showToast(str);
                } else {
                    callback.onRequestError(i, str);
                }
                callback.onRequestEnd();
            }
        }, subLiveType).subscribe();
    }
}

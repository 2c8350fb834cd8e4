/*
 * Issues two GET requests for a room's chat: the break-silence prompt words for a creator, and
 * whether the user is new and entering a room for the first time. Each method builds an annotated
 * parameter entity, sends it with HttpRequester and forwards the parsed result to a
 * caller-supplied callback. On failure the callback receives null, so callers handle a null result
 * in both cases.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomChatterViewNetRequestHelper {

    /**
     * Called exactly once per request, with the parsed result on success or null on failure.
     */
    public interface ShortcutPromptWordsCallback {
        void onGetShortcutPromptWordsCompleted(ShortcutPromptWords shortcutPromptWords);
    }

    /**
     * creator is sent as event_info.creator together with the fixed event type join_room.
     */
    public void getShortcutPromptWords(final ShortcutPromptWordsCallback callback, int creator) {
        IKLog.info("RoomChatterViewNetRequestHelper", "[getShortcutPromptWords]");

        HttpCallback httpCallback = new HttpCallback<HttpResponse2<ShortcutPromptWords>>() {
            @Override
            public void onSuccess(HttpResponse2<ShortcutPromptWords> response) {
                // The result entity is forwarded without checks, so it can reach the caller as
                // whatever the response holds, including null.
                ShortcutPromptWords shortcutPromptWords = response.getResultEntity();
                IKLog.info("RoomChatterViewNetRequestHelper", "[getShortcutPromptWords] onSuccess, shortcutPromptWords = " + shortcutPromptWords);
                callback.onGetShortcutPromptWordsCompleted(shortcutPromptWords);
            }

            @Override
            public void onFail(int code, String msg) {
                IKLog.info("RoomChatterViewNetRequestHelper", "[getShortcutPromptWords] onFail code = " + code + ", msg = " + msg);
                // Errors are logged and reported to the caller only as a null result; the code and
                // message are not passed on.
                callback.onGetShortcutPromptWordsCompleted(null);
            }
        };

        GetShortcutPromptWordsParam params = new GetShortcutPromptWordsParam();
        params.event_type = "join_room";

        GetShortcutPromptWordsParam.EventInfoParams eventInfoParams = new GetShortcutPromptWordsParam.EventInfoParams();
        eventInfoParams.creator = creator;
        params.event_info = eventInfoParams;

        // The response wrapper is given the entity class so the body can be parsed. Outcomes reach
        // httpCallback, while the DefaultSubscriber only drives the subscription.
        HttpRequester.requestGet(params, new HttpResponse2(ShortcutPromptWords.class), httpCallback, (byte) 0)
                .subscribe(new DefaultSubscriber(""));

    }

    public interface NewUserFirstEnterCallback {
        void onGetIsNewUserAndFirstEnterRoomCompleted(IsNewUserAndFirstEnterRoom isNewUserAndFirstEnterRoom);
    }

    /**
     * Same flow as getShortcutPromptWords, but the parameter entity carries only the event type.
     */
    public void getIsNewUserAndFirstEnterRoom(final NewUserFirstEnterCallback callback) {
        IKLog.info("RoomChatterViewNetRequestHelper", "[getIsNewUserAndFirstEnterRoom]");

        HttpCallback httpCallback = new HttpCallback<HttpResponse2<IsNewUserAndFirstEnterRoom>>() {
            @Override
            public void onSuccess(HttpResponse2<IsNewUserAndFirstEnterRoom> response) {
                IsNewUserAndFirstEnterRoom isNewUserAndFirstEnterRoom = response.getResultEntity();
                IKLog.info("RoomChatterViewNetRequestHelper", "[getIsNewUserAndFirstEnterRoom] onSuccess, isNewUserAndFirstEnterRoom = " + isNewUserAndFirstEnterRoom);
                callback.onGetIsNewUserAndFirstEnterRoomCompleted(isNewUserAndFirstEnterRoom);
            }

            @Override
            public void onFail(int code, String msg) {
                IKLog.info("RoomChatterViewNetRequestHelper", "[getIsNewUserAndFirstEnterRoom] onFail code = " + code + ", msg = " + msg);
                callback.onGetIsNewUserAndFirstEnterRoomCompleted(null);
            }
        };

        IsNewUserAndFirstEnterRoomParam param = new IsNewUserAndFirstEnterRoomParam();
        param.event_type = "join_room";

        HttpRequester.requestGet(param, new HttpResponse2(IsNewUserAndFirstEnterRoom.class), httpCallback, (byte) 0)
                .subscribe(new DefaultSubscriber(""));
    }

    /**
     * The urlKey and builder in the annotation choose the endpoint for this parameter entity; its
     * public fields are the request parameters.
     */
    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_NEW_USER_FIRST", urlBuilder = InkeDefaultURLBuilder.class)
    public static class IsNewUserAndFirstEnterRoomParam extends ParamEntity {
        public String event_type;
    }

    public class IsNewUserAndFirstEnterRoom implements ProguardKeep {
        public IsNewUserAndFirstEnterRoomData data;
    }

    public static class IsNewUserAndFirstEnterRoomData implements ProguardKeep {
        /**
         * Raw status value returned by the server, passed through unchanged.
         */
        public int status;
    }


    /**
     * Sent to a different endpoint key than the new-user check, but with the same event type.
     */
    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_BREAK_SILENCE", urlBuilder = InkeDefaultURLBuilder.class)
    public static class GetShortcutPromptWordsParam extends ParamEntity {
        public String event_type;
        public GetShortcutPromptWordsParam.EventInfoParams event_info;

        /**
         * Nested under event_info in the request. It is Serializable as well as keep-marked, so
         * the nested object can be converted along with its parent parameters.
         */
        private static class EventInfoParams implements ProguardKeep, Serializable {
            public int creator;
        }
    }

    public class ShortcutPromptWords implements ProguardKeep {
        public ShortcutPromptWordsData data;
    }

    /**
     * Holds the prompt words from the server; words may be absent if the server sends none.
     */
    public static class ShortcutPromptWordsData implements ProguardKeep {

        /**
         * 破冰短语列表
         */
        public ArrayList<String> words;
    }


}

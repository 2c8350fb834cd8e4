/*
 * Three GET calls for fixed group chats. Each is built from a ParamEntity subclass whose
 * RequestSpec annotation names the URL key and builds the URL with InkeDefaultURLBuilder. The list
 * and entry calls return the response Observable for the caller to subscribe to. The click report
 * subscribes itself and ignores the result.
 */
package com.quavatro.cyvozo.imchat.manager;

import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatGroupListEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMGroupEntryEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public class IMNetManager {


    /**
     * 获取 固定群聊 的列表
     */
    public static Observable<HttpResponse<IMChatGroupListEntity>> getGroupChatList() {
        // The response is typed as IMChatGroupListEntity through the HttpResponse passed in. The
        // remaining arguments are null and byte 0, the same as in the other calls.
        return HttpRequester.requestGet(new IMGroupChatListParam(), new HttpResponse(IMChatGroupListEntity.class), null, (byte) 0);
    }

    /**
     * 获取 固定群聊 的入口
     */
    public static Observable<HttpResponse<IMGroupEntryEntity>> getGroupEntry() {
        return HttpRequester.requestGet(new IMGroupChatEntryParam(), new HttpResponse(IMGroupEntryEntity.class), null, (byte) 0);
    }

    /**
     * 群聊入口被点击的回调
     */
    public static void postRoomClick(String roomId) {
        IMGroupChatClickParam param = new IMGroupChatClickParam();
        param.room_id = roomId;
        // Subscribes at once with a DefaultSubscriber that carries an empty tag, so the caller
        // gets neither result nor error.
        HttpRequester.requestGet(param, new HttpResponse<>(BaseModel.class), null, (byte) 0).subscribe(new DefaultSubscriber(""));
    }

    @ApiAnnotations.RequestSpec(urlKey = "PLAY_CHAT_ROOM_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class IMGroupChatListParam extends ParamEntity {
    }

    @ApiAnnotations.RequestSpec(urlKey = "CHAT_ROOM_PERMANENT_ENTRY", urlBuilder = InkeDefaultURLBuilder.class)
    private static class IMGroupChatEntryParam extends ParamEntity {
    }

    @ApiAnnotations.RequestSpec(urlKey = "CHAT_ROOM_CLICK_CALLBACK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class IMGroupChatClickParam extends ParamEntity {
        /**
         * The room id set by postRoomClick.
         */
        public String room_id;
    }

}

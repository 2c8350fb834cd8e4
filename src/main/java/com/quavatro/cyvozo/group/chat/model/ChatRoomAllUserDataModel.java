/*
 * Sends the chat room user requests: a list page, a search and a mute toggle, each returned as an
 * rx Observable of HttpResponse2. Every parameter class is marked withSession and uses
 * InkeURLBuilder. The list and the search both parse into ChatRoomUserListBean.
 */
package com.quavatro.cyvozo.group.chat.model;

import com.quavatro.cyvozo.group.chat.bean.ChatRoomUserListBean;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class ChatRoomAllUserDataModel {

    /**
     * Public entry point that only delegates to requestUsers.
     */
    public Observable<HttpResponse2<ChatRoomUserListBean>> loadUsers(int anchorId, int start, String type) {
        return requestUsers(anchorId, start, type);
    }


    private Observable<HttpResponse2<ChatRoomUserListBean>> requestUsers(int anchor_id, int start, String type) {
        ReqParam param = new ReqParam();
        param.anchor_id = anchor_id;
        param.start = start;
        param.type = type;
        return HttpRequester.requestGet(param, new HttpResponse2(ChatRoomUserListBean.class), null, (byte) 0);
    }


    /**
     * A GET that sends the search key and room id unchanged. An empty or null key is not checked
     * here.
     */
    public Observable<HttpResponse2<ChatRoomUserListBean>> searchUsers(String key, int room_id) {
        ReqSearchParam reqSearchParam = new ReqSearchParam();
        reqSearchParam.key = key;
        reqSearchParam.room_id = room_id;
        return HttpRequester.requestGet(reqSearchParam, new HttpResponse2(ChatRoomUserListBean.class), null, (byte) 0);

    }

    /**
     * One POST serves both directions: the ban flag is sent as given, with live_type fixed to
     * "chatroom", so the caller chooses the direction.
     */
    public Observable<HttpResponse2<BaseModel>> setUserForbidden(int room_id, int user_id, boolean ban) {
        ReqForbiddenParam param = new ReqForbiddenParam();
        param.room_id = room_id;
        param.user_id = user_id;
        param.live_type = "chatroom";
        param.ban = ban;
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    /**
     * anchor_id is an int here, unlike the long used by GroupHttpManager's room list parameters.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CHAT_ROOM_LIST", withSession = true, urlBuilder = InkeURLBuilder.class)
    private static class ReqParam extends ParamEntity {
        public int anchor_id;
        public int start;
        public String type;
    }

    @ApiAnnotations.RequestSpec(urlKey = "CHAT_ROOM_LIST_SEARCH", withSession = true, urlBuilder = InkeURLBuilder.class)
    private static class ReqSearchParam extends ParamEntity {
        public String key;
        public int room_id;
    }


    /**
     * Fields of the toggle POST built by setUserForbidden.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CHATROOM_CHAT_BANNED_TOGGLE", withSession = true, urlBuilder = InkeURLBuilder.class)
    private static class ReqForbiddenParam extends ParamEntity {
        public String live_type;
        public int room_id;
        public int user_id;
        public boolean ban;
    }


}

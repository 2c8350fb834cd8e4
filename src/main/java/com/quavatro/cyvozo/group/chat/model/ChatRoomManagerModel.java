/*
 * Loads the chat room manager list as an rx Observable of HttpResponse2, parsed into
 * ChatRoomManagerBean.
 */
package com.quavatro.cyvozo.group.chat.model;

import com.quavatro.cyvozo.group.chat.bean.ChatRoomManagerBean;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class ChatRoomManagerModel {
    public Observable<HttpResponse2<ChatRoomManagerBean>> loadManagers(int anchorId) {
        return requestManagers(anchorId);
    }


    /**
     * type is fixed to "all", so callers choose only the anchor. The request goes out as a GET.
     */
    private Observable<HttpResponse2<ChatRoomManagerBean>> requestManagers(int anchor_id) {
        ReqParam param = new ReqParam();
        param.anchor_id = anchor_id;
        param.type = "all";
        return HttpRequester.requestGet(param, new HttpResponse2(ChatRoomManagerBean.class), null, (byte) 0);

    }


    /**
     * Marked withSession and built by InkeURLBuilder, like the parameter classes in
     * ChatRoomAllUserDataModel.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CHAT_ROOM_INFO", withSession = true, urlBuilder = InkeURLBuilder.class)
    private static class ReqParam extends ParamEntity {
        public int anchor_id;
        public String type;
    }


}

package com.quavatro.cyvozo.imchat.chatroom.domain;

import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatSendResult;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * Private-chat sends to the message server: a message (its content as JSON) or a gift to one
 * peer; the answer carries the stored message.
 */
public class ChatMessageApi {

    /**
     * Sends content (the message's IMChatContent as JSON) of type msgType from userName to
     * peerId; seqId orders the sender's own messages.
     */
    public static Observable<HttpResponse2<IMChatSendResult>> sendMessage(String content, String userName, int msgType, int peerId, long seqId) {
        SendMessageParam param = new SendMessageParam();
        param.content = content;
        param.nick = userName;
        param.type = msgType;
        param.peer_id = peerId;
        param.seq_id = seqId;
        return HttpRequester.requestPost(param, new HttpResponse2<>(IMChatSendResult.class), null, (byte) 0);
    }

    /** Sends the gift that content's gift part names to peerId. */
    public static Observable<HttpResponse2<IMChatSendResult>> sendGift(IMChatContent content, int peerId) {
        SendGiftParam param = new SendGiftParam();
        param.content = JsonUtils.toJson(content);
        param.peer_id = peerId;
        return HttpRequester.requestPost(param, new HttpResponse2<>(IMChatSendResult.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "MESSAGE_V2_SEND", urlBuilder = InkeDefaultURLBuilder.class)
    static class SendMessageParam extends ParamEntity {
        public String content;
        public String nick;
        public int type;
        public int peer_id;
        public long seq_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "MESSAGE_V2_SEND_GIFT", urlBuilder = InkeDefaultURLBuilder.class)
    static class SendGiftParam extends ParamEntity {
        public String content;
        public int peer_id;
    }
}

package com.quavatro.cyvozo.imchat.chatroom.domain;

import com.cyvozo.gift.sendgift.entity.HttpGiftSendModel;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageResult;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatSendResult;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.Observable;

/**
 * The private chat's message requests: sending a message, paging a conversation backwards and
 * forwards, refetching messages by id and deleting messages.
 */
public final class ChatMessageApi {

    private ChatMessageApi() {
    }

    /** Sends a message of the given type to the peer (the content is the message's JSON). */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResponse2<IMChatSendResult>> sendMessage(String content, String senderName, int type, int peerId, long clientTime) {
        SendMessageParam param = new SendMessageParam();
        param.content = content;
        param.sender_name = senderName;
        param.type = type;
        param.peer_id = peerId;
        param.client_time = clientTime;
        return HttpRequester.requestPost(param, new HttpResponse2(IMChatSendResult.class), null, (byte) 0);
    }

    /**
     * Sends a message to the peer with the place it was written in; clientTime is the message's
     * local sequence id (the time it was written, in millis), which the answer's seq_id echoes.
     */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResponse<IMChatSendResult>> sendMessageWithLab(String content, String senderName, int type, int peerId, long clientTime, int locType) {
        SendMessageParam param = new SendMessageParam();
        param.content = content;
        param.sender_name = senderName;
        param.type = type;
        param.peer_id = peerId;
        param.loc_type = locType;
        param.client_time = clientTime;
        return HttpRequester.requestPost(param, new HttpResponse2(IMChatSendResult.class), null, (byte) 0);
    }

    /** Sends a gift message to the peer. */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResponse2<IMChatSendResult>> sendGift(IMChatContent content, int peerId) {
        SendMessageParam param = new SendMessageParam();
        param.content = JsonUtils.toJson(content);
        param.type = 6;
        param.peer_id = peerId;
        param.client_time = System.currentTimeMillis();
        return HttpRequester.requestPost(param, new HttpResponse2(IMChatSendResult.class), null, (byte) 0);
    }

    /** Sends a gift message (type 6) with the contact type and the place it was sent from. */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResponse<HttpGiftSendModel>> sendGiftWithLab(IMChatContent content, int contactType, int locType) {
        SendMessageParam param = new SendMessageParam();
        param.content = JsonUtils.toJson(content);
        param.type = 6;
        param.contact_type = contactType;
        param.loc_type = locType;
        param.client_time = System.currentTimeMillis();
        return HttpRequester.requestPost(param, new HttpResponse2(HttpGiftSendModel.class), null, (byte) 0);
    }

    /** The newest page of the conversation with the peer. */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResponse<IMChatMessageResult>> fetchBackwardMessages(long peerId, int contactType) {
        return fetchBackwardMessagesFrom(peerId, 0, 0, contactType);
    }

    /** The page of older messages that ends before the message id (0: the newest). */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResponse<IMChatMessageResult>> fetchBackwardMessagesFrom(long peerId, long beforeMsgId, int count, int contactType) {
        FetchMessagesParam param = new FetchMessagesParam();
        param.peer_id = peerId;
        param.msg_id = beforeMsgId;
        param.count = count;
        param.contact_type = contactType;
        param.direction = FetchMessagesParam.BACKWARD;
        return HttpRequester.requestGet(param, new HttpResponse2(IMChatMessageResult.class), null, (byte) 0);
    }

    /** The messages newer than the message id. */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResponse<IMChatMessageResult>> fetchForwardMessages(long peerId, long afterMsgId, int contactType) {
        FetchMessagesParam param = new FetchMessagesParam();
        param.peer_id = peerId;
        param.msg_id = afterMsgId;
        param.contact_type = contactType;
        param.direction = FetchMessagesParam.FORWARD;
        return HttpRequester.requestGet(param, new HttpResponse2(IMChatMessageResult.class), null, (byte) 0);
    }

    /** Fetches the messages with the ids again from the conversation with the peer. */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResponse2<IMChatMessageResult>> updateMessages(long peerId, List<Long> msgIds) {
        UpdateMessagesParam param = new UpdateMessagesParam();
        param.peer_id = peerId;
        param.msg_ids = JsonUtils.toJson(msgIds);
        return HttpRequester.requestGet(param, new HttpResponse2(IMChatMessageResult.class), null, (byte) 0);
    }

    /** Deletes a message, or the messages from startId to endId when those are not 0. */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResponse<BaseModel>> deleteMessage(long msgId, long startId, long endId) {
        DeleteMessageParam param = new DeleteMessageParam();
        param.msg_id = msgId;
        param.start_id = startId;
        param.end_id = endId;
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "MESSAGE_V2_SEND", urlBuilder = InkeURLBuilder.class)
    public static class SendMessageParam extends ParamEntity implements ProguardKeep {
        public String content;
        public String sender_name;
        public int type;
        public int contact_type;
        public long peer_id;
        public int loc_type;
        public long client_time;
    }

    @ApiAnnotations.RequestSpec(urlKey = "MESSAGE_V2_FETCH", urlBuilder = InkeURLBuilder.class)
    public static class FetchMessagesParam extends ParamEntity implements ProguardKeep {
        static final int BACKWARD = 0;
        static final int FORWARD = 1;
        public long peer_id;
        public long msg_id;
        public int count;
        public int contact_type;
        public int direction;
    }

    @ApiAnnotations.RequestSpec(urlKey = "MESSAGE_V2_UPDATE", urlBuilder = InkeURLBuilder.class)
    public static class UpdateMessagesParam extends ParamEntity implements ProguardKeep {
        public long peer_id;
        public String msg_ids;
    }

    @ApiAnnotations.RequestSpec(urlKey = "MESSAGE_V2_DELETE", urlBuilder = InkeURLBuilder.class)
    public static class DeleteMessageParam extends ParamEntity implements ProguardKeep {
        public long msg_id;
        public long start_id;
        public long end_id;
    }
}

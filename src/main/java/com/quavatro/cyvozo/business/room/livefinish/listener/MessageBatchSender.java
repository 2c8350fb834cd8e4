/*
 * Sends one chat text or one gift to each user in a list. Each user becomes its own request inside
 * flatMap, so requests run side by side and results can arrive in any order. Each result is turned
 * into a SendResModel and reported to the caller's callback with the list size and that user's
 * index. The returned Observable emits one null per result and sends nothing until someone
 * subscribes.
 */
package com.quavatro.cyvozo.business.room.livefinish.listener;

import android.text.TextUtils;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.livefinish.entity.SendResModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.chatroom.domain.ChatMessageApi;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageGiftContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageTextContent;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action3;

public class MessageBatchSender {

    /**
     * The callback receives the total count, the target's index found by indexOf, and the result.
     * If the same user appears twice in the list, both results report the first index.
     */
    public Observable<Void> sendChatToUsers(List<UserModel> selectedUsers, String text, Action3<Integer, Integer, SendResModel> callBack) {
        return Observable.from(selectedUsers)
                .flatMap($ -> sendChatToUser(text, $))
                .doOnNext($ -> notifyChatResult(selectedUsers, callBack, $))
                .map(MessageBatchSender::discardChatResult);
    }

    private Observable<SendResModel> sendChatToUser(String text, UserModel user) {
        return sendChatMessage(user, text);
    }


    /**
     * Results without a target user are not passed to the callback.
     */
    private static void notifyChatResult(List<UserModel> selectedUsers, Action3<Integer, Integer, SendResModel> callBack, SendResModel $) {
        if ($ != null && $.to != null) {
            int current = selectedUsers.indexOf($.to);
            if (callBack != null) {
                callBack.call(selectedUsers.size(), current, $);
            }
        }
    }

    /**
     * A null user produces an empty stream, so no result or callback is produced for that user.
     * The sender name is the current user's nick, or their uid as text when the nick is missing or
     * empty.
     */
    private Observable<SendResModel> sendChatMessage(UserModel to, String text) {
        if (to == null) {
            return Observable.empty();
        }
        IMChatContent content = new IMChatContent();
        IMChatMessageTextContent textContent = new IMChatMessageTextContent();
        textContent.content = text;
        content.text_content = textContent;
        UserModel my = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        String id = String.valueOf(ServiceLocator.getInstance().getService(LoginService.class).getUid());
        String username = my != null && !TextUtils.isEmpty(my.nick) ? my.nick : id;
        return ChatMessageApi.sendMessage(JsonUtils.toJson(content), username, 1, to.id, System.currentTimeMillis()).map(r -> buildChatResult(to, r));
    }


    /**
     * A null response becomes code -1 with the message "rsp is null", so callers always get a
     * SendResModel to report.
     */
    private static SendResModel buildChatResult(UserModel to, HttpResponse2 r) {
        return new SendResModel(to, r != null ? r.getErrorCode() : -1, r != null ? r.getErrorMessage() : "rsp is null");
    }


    /**
     * Same fan-out as sendChatToUsers, with the gift id and combo count from sendParams put into
     * every message.
     */
    public Observable<Void> sendGiftToUsers(List<UserModel> selectedUsers, GiftSendParams sendParams, Action3<Integer, Integer, SendResModel> callBack) {
        return Observable.from(selectedUsers)
                .flatMap($ -> sendGiftToUser(selectedUsers, sendParams, $))
                .doOnNext($ -> notifyGiftResult(selectedUsers, callBack, $))
                .map(MessageBatchSender::discardGiftResult);
    }


    private static void notifyGiftResult(List<UserModel> selectedUsers, Action3<Integer, Integer, SendResModel> callBack, SendResModel $) {
        if ($ != null && $.to != null) {

            IKLog.info("LiveFinish", " sendGift resModel code=" + $.dm_error + " msg=" + $.error_msg);
            int current = selectedUsers.indexOf($.to);
            if (callBack != null) {
                callBack.call(selectedUsers.size(), current, $);
            }
        }
    }


    private static Void discardGiftResult(SendResModel $) {
        return null;
    }


    private Observable<SendResModel> sendGiftToUser(List<UserModel> selectedUsers, GiftSendParams sendParams, UserModel $) {
        // The logged position is zero-based, so the first of three users is logged as "0/3".
        IKLog.info("LiveFinish", String.format(Locale.US, " sendGift start sending %d/%d", selectedUsers.indexOf($), selectedUsers.size()));
        return sendGiftMessage($, sendParams);
    }


    private static Void discardChatResult(SendResModel $) {
        return null;
    }


    private Observable<SendResModel> sendGiftMessage(UserModel to, GiftSendParams sendParams) {
        IMChatContent content = new IMChatContent();
        content.gift_content = new IMChatMessageGiftContent();
        content.gift_content.gift_id = sendParams.giftId;
        content.gift_content.repeat = sendParams.comboCount;
        return ChatMessageApi.sendGift(content, to.id).map(r -> buildGiftResult(to, r));
    }


    private static SendResModel buildGiftResult(UserModel to, HttpResponse2 r) {
        return new SendResModel(to, r != null ? r.getErrorCode() : -1, r != null ? r.getErrorMessage() : "rsp is null");
    }
}

/*
 * Turns each dynamic message callback into a TrackMessSend record and sends it through
 * TrackSender. The entry string is copied as given, while the user id, feed id and token are read
 * from the entity through Maybe chains that fall back to an empty string.
 */
package com.quavatro.cyvozo.imchat.chatroom.presenter2;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.imchat.IMChatCallbacks;
import com.quavatro.cyvozo.imchat.track.TrackSender;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessSend;
import xin.banana.function.Maybe;

public class ChatMessageTracker implements IMChatCallbacks.OnDynamicMessageListener {

    @Override
    public void onDynamicMessage(String enter, DynamicMessageEntity entity) {
        TrackMessSend trackMessSend = new TrackMessSend();
        trackMessSend.enter = enter;
        // A null entity yields ""; otherwise the Integer id is turned into text, e.g. id 42
        // becomes "42".
        trackMessSend.obj_uid = Maybe.ofNullable(entity)
                .map(ChatMessageTracker::getUser)
                .map(ChatMessageTracker::getUserId)
                .map(String::valueOf)
                .orElse("");
        trackMessSend.obj_id = Maybe.ofNullable(entity)
                .map(ChatMessageTracker::getFeedId)
                .orElse("");
        trackMessSend.token = Maybe.ofNullable(entity)
                .map(ChatMessageTracker::getToken)
                .orElse("");
        TrackSender.send(trackMessSend);
    }

    private static UserModel getUser(DynamicMessageEntity entity){
        return entity.user;
    }

    /**
     * Returns the boxed id so the Maybe chain can carry it until String.valueOf turns it into
     * text.
     */
    private static Integer getUserId(UserModel userModel){
        return userModel.id;
    }

    private static String getFeedId(DynamicMessageEntity entity){
        return entity.feed_id;
    }

    private static String getToken(DynamicMessageEntity entity){
        return entity.token;
    }
}

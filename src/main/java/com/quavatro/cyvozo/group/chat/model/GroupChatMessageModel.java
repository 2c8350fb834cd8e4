/*
 * Connects the group chat screen to the message transport. Outgoing text is sent and handed to the
 * presenter at once, and history arrives from an HTTP call. Live messages come in through
 * onChatMessage, are posted to the main thread and are delivered in batches at most about once a
 * second. pendingMessages holds what is not yet delivered, and allMessages keeps everything seen,
 * with history added at the front. release cancels every queued main-thread task, so call it when
 * the screen goes away.
 */
package com.quavatro.cyvozo.group.chat.model;

import android.os.Handler;
import android.os.Looper;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomEventObserver;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.group.chat.entity.GroupChatEventEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupChatMessageEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupUiMessageEntity;
import com.quavatro.cyvozo.group.chat.http.GroupHttpManager;
import com.quavatro.cyvozo.group.chat.message.ChatMessageObserver;
import com.quavatro.cyvozo.group.chat.message.ChatMessageSender;
import com.quavatro.cyvozo.group.chat.presenter.ChatEventHandler;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatUser;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageTextContent;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupChatMessageModel implements GroupChatInteractor, GroupChatListener {
    private ChatEventHandler presenter;
    private ChatMessageObserver messageAdapter;

    /**
     * Messages received since the last delivery; the same list object is passed to the presenter
     * and then cleared, so the presenter must read or copy it inside the call.
     */
    private List<GroupChatMessageEntity> pendingMessages;
    private List<GroupChatMessageEntity> allMessages;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            if (presenter != null && !CollectionUtils.isEmpty(pendingMessages)) {
                presenter.onHistoryLoaded(pendingMessages);
                pendingMessages.clear();
            }
        }
    };
    /**
     * Time of the last immediate delivery; because it starts at 0, the first live message always
     * goes out at once.
     */
    private long lastFlushTime;

    private ChatUser chatUser;
    private UserModel user;

    public GroupChatMessageModel(ChatEventHandler presenter) {
        this.presenter = presenter;
        this.user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        // Without a current user the constructor stops here, leaving chatUser, messageAdapter and
        // both lists null; getMessageAdapter then returns null, and queuing or history calls need
        // these set.
        if (user == null) {
            return;
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        chatUser = new ChatUser("" + uid, user.nick, user.portrait, true);
        messageAdapter = new ChatMessageObserver(this);
        pendingMessages = new ArrayList<>();
        allMessages = new ArrayList<>();
    }


    @Override
    public void sendText(CharSequence text) {
        IMChatContent content = new IMChatContent();
        IMChatMessageTextContent textContent = new IMChatMessageTextContent();
        textContent.content = text.toString();
        content.text_content = textContent;
        // The send time is also the local id: it goes to the sender, becomes msg_id, and is put in
        // front of the uid in seq_id, e.g. local id 5000 and uid 42 give seq_id "500042".
        long localId = System.currentTimeMillis();
        ChatMessageSender.sendChatMessage(text.toString(), localId);
        GroupChatMessageEntity msg = new GroupChatMessageEntity();
        msg.msg_id = localId;
        msg.seq_id = localId + "" + ServiceLocator.getInstance().getService(LoginService.class).getUid();
        msg.content = content;
        msg.create_time = System.currentTimeMillis();
        msg.type = 1;
        presenter.onMessageUpdated(msg, false, localId + "");
    }


    @Override
    public void loadHistory(long userId) {
        // A non-empty page is added at the front of allMessages and passed to the presenter; a
        // null or empty result, or any error, changes nothing.
        GroupHttpManager.loadHistoryMessages(userId, 2).subscribe(
                response -> {
                    if (response != null
                            && response.getResultEntity() != null
                            && response.getResultEntity().data != null
                            && !CollectionUtils.isEmpty(response.getResultEntity().data.msg)
                            ) {
                        allMessages.addAll(0, response.getResultEntity().data.msg);
                        presenter.onMessagesReceived(response.getResultEntity().data.msg);
                    }
                },
                throwable -> ignoreError(throwable));
    }

    private static void ignoreError(Throwable throwable) {
    }


    @Override
    public RoomEventObserver getMessageAdapter() {
        return messageAdapter;
    }

    @Override
    public GroupUiMessageEntity toUiMessageWithId(GroupChatMessageEntity message, String localId) {
        // Builds a UI entry for a message sent from this device: the sender is the cached current
        // user, the text is empty and the given local id takes the place of seq_id; a null seq_id
        // on the input is overwritten with "0" in place.
        if (message == null) {
            return null;
        }
        if (message.seq_id == null) {
            message.seq_id = "0";
        }
        GroupUiMessageEntity entity = new GroupUiMessageEntity(
                message.msg_id,
                localId,
                chatUser,
                "",
                convertTimestamp(message.create_time),
                0,
                message.msg_error,
                message.timestamp
        );
        copyMessageFields(entity, message);
        return entity;
    }

    @Override
    public GroupUiMessageEntity toUiMessage(GroupChatMessageEntity msg) {
        if (msg == null) {
            return null;
        }
        IMChatContent content = msg.content;
        // Unlike toUiMessageWithId, the sender comes from the message's own user_info and the text
        // from its content, which is empty when content is null.
        String text = content != null ? content.getText().content : "";

        GroupUiMessageEntity entity = new GroupUiMessageEntity(
                msg.msg_id,
                msg.seq_id,
                new ChatUser(msg.user_info),
                text,
                convertTimestamp(msg.create_time),
                0,
                msg.msg_error,
                msg.timestamp
        );
        entity.setType(msg.type);
        copyMessageFields(entity, msg);
        return entity;
    }

    @Override
    public void release() {
        // Passing null removes every pending post, including delayed flushes and message or event
        // posts not yet run, so anything left in pendingMessages is never handed over.
        handler.removeCallbacksAndMessages(null);
    }

    public void copyMessageFields(GroupUiMessageEntity entity, GroupChatMessageEntity msg) {
        entity.setType(msg.type);
        entity.content = msg.content;
        // For type 2 the sender is replaced by a bare user that holds only user_id, with an empty
        // nick and portrait.
        if (msg.type == 2) {
            entity.setMsgUiUser(new ChatUser("" + msg.user_id, "", "", true));
        }
    }

    private Date convertTimestamp(long timeMills) {
        // pad second-based timestamps up to 13 digits (milliseconds)
        int zeroCount = 13 - String.valueOf(timeMills).length();
        if (zeroCount > 0) {
            timeMills = (long) (timeMills * Math.pow(10, zeroCount));
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        // Formatting and then parsing drops the milliseconds, so the returned Date is cut to the
        // whole second; a parse failure returns null.
        String retStrFormatNowDate = df.format(timeMills);
        Date date = null;
        try {
            date = df.parse(retStrFormatNowDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }


    @Override
    public void onChatMessage(GroupChatMessageEntity entity) {
        handler.post(() -> enqueueMessage(entity));
    }

    private void enqueueMessage(GroupChatMessageEntity msg) {
        allMessages.add(msg);
        pendingMessages.add(msg);
        // If more than a second has passed since the last immediate delivery, any scheduled flush
        // is cancelled and the queue goes out now; otherwise a flush is scheduled a second later.
        // e.g. after a delivery at T, messages at T+300 and T+600 schedule flushes at T+1300 and
        // T+1600: the first delivers both messages, and the second finds the list empty. Delayed
        // flushes don't update lastFlushTime, so a message at T+1700 goes out at once.
        if (shouldFlushNow()) {
            handler.removeCallbacks(flushRunnable);
            presenter.onHistoryLoaded(pendingMessages);
            pendingMessages.clear();
        } else {
            handler.postDelayed(flushRunnable, 1000L);
        }
    }

    @Override
    public void onChatEvent(GroupChatEventEntity event) {
        handler.post(() -> dispatchEvent(event));
    }

    private void dispatchEvent(GroupChatEventEntity event) {
        if (this.presenter != null) {
            presenter.onChatEvent(event);
        }
    }

    private boolean shouldFlushNow() {
        long div = System.currentTimeMillis() - lastFlushTime;
        if (div > 1000L) {
            lastFlushTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}

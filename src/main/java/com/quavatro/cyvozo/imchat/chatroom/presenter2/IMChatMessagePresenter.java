/*
 * Drives a one-to-one chat screen by asking a chat data source, a ChatMessageModel made in the
 * constructor, to load, send, resend, delete and update messages, and by handing the results to a
 * list view reached through a SoftReference. Each Rx subscription it starts goes into one
 * CompositeSubscription, which clearInput tears down. The private inner classes are passed to the
 * model as callbacks. Each one puts getView() into the shared view field, uses it, then sets the
 * field back to null. A send pairs a seq id from nextSeqId with SendCallback, which records the
 * seq ids still in flight, and NewMessageFunc uses that record to drop the sender's own echoes
 * from paged loads. Messages given to appendMessage before an adapter exists are buffered until
 * setAdapter flushes them.
 */
package com.quavatro.cyvozo.imchat.chatroom.presenter2;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.chatdata.ChatDBManager;
import com.ralmevia.chatdata.ChatDataCenter;
import com.ralmevia.chatdata.ChatManager;
import com.ralmevia.chatdata.log.ChatLogger;
import com.ralmevia.chatdata.entity.ChatMessage;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.fmroom.track.FmRoomTrackHelper;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.BlacklistService;
import com.quavatro.cyvozo.component.api.entity.RootBlackStateModel;
import com.quavatro.cyvozo.component.api.entity.UserRelationState;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.imchat.IMChatCallbacks;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.domain.ChatMessageApi;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageAidEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageImageContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageResult;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageTextContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatSayHiIconConfigEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatSendResult;
import com.quavatro.cyvozo.imchat.chatroom.entity.StyleBean;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageEntity;
import com.quavatro.cyvozo.imchat.chatroom.model.ChatMessageModel;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatFeedQuoteView;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatMessageListCallback;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMScanImageDialog;
import com.quavatro.cyvozo.imchat.event.ChatRefreshEvent;
import com.quavatro.cyvozo.imchat.utils.NullUtils;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class IMChatMessagePresenter implements IMChatCallbacks.ChatMessageView {
    /**
     * Scratch slot shared by the callbacks. It is filled from getView() just before use and reset
     * to null afterwards, so no callback leaves a strong reference to the view behind.
     */
    IMChatCallbacks.ChatListView view;
    private static final String TAG = "IMChatMessagePresenter";
    private CompositeSubscription subscriptions;
    /**
     * A soft reference lets the view be collected under memory pressure, so getView() can return
     * null even after setListView; the callbacks check for that before touching the view.
     */
    private SoftReference<IMChatCallbacks.ChatListView> viewRef;
    private IMChatCallbacks.ChatMessageDataSource chatModel;
    /**
     * Holds messages from the first-page load. FirstMessagesAction fills it directly when it is
     * empty and otherwise merges into it through mergeMessages.
     */
    private List<IChatMessage> cachedMessages;
    /**
     * Text stored by showToast and returned by getInputText; checkRoomBeforeSend passes it to the
     * dynamic-message listener.
     */
    private String sourceId = "";
    private UserRelationModel userRelation;
    /**
     * Passed as the first argument of the say-hi icon config request in sendTextMessage.
     */
    private final String zeroId = "0";
    private DynamicMessageEntity dynamicMessage;
    /**
     * The list keeps arrival order for the adapter, and pendingSet rejects a second copy of an
     * entity as judged by UiMessageEntity's equals and hashCode. Both are created lazily and set
     * back to null once flushed.
     */
    private List<UiMessageEntity> pendingMessages = null;
    private HashSet<UiMessageEntity> pendingSet = null;
    private Boolean sending = false;
    /**
     * Every seq id ever returned by nextSeqId. Nothing removes entries, so the set grows for the
     * presenter's lifetime and a seq id is not reused.
     */
    private Set<Long> usedSeqIds = new HashSet<>();
    /**
     * Seq ids whose send reported status 0 and has not yet reported status 1. It is a List, so
     * duplicates are possible and each removal takes out one occurrence.
     */
    private List<Long> sendingSeqIds = new ArrayList<>();

    public IMChatMessagePresenter() {
        // The model is created here and never replaced, so each chatModel call in this class goes
        // to the same instance.
        chatModel = new ChatMessageModel();
        subscriptions = new CompositeSubscription();
        cachedMessages = new ArrayList<>();
    }

    @Override
    public void updateUsers(UserModel contact, UserModel myInfo) {
        // The contact is handed to setUser and the current user's model to removeUser on the data
        // source.
        chatModel.setUser(contact);
        chatModel.removeUser(myInfo);
    }

    @Override
    public void showInputDialog(int userId, final Action1<String> callback) {

        // Looks up the blacklist state for userId and passes the stat of the first returned entry
        // to callback. A null response, a null entity, an empty user list or a failure (onFail is
        // empty) means the callback is not called at all.
        Subscription sub = ServiceLocator.getInstance().getService(BlacklistService.class).queryBlackState(String.valueOf(userId),
                new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        handleResponse((HttpResponse2<RootBlackStateModel>) response);
                    }

                    public void handleResponse(HttpResponse2<RootBlackStateModel> response) {
                        if (response == null) {
                            return;
                        }

                        RootBlackStateModel data = response.getResultEntity();
                        if (data == null || CollectionUtils.isEmpty(data.getUser())) {
                            return;
                        }

                        // The cast requires getUser() to return an ArrayList at runtime; any other
                        // List type throws ClassCastException inside the callback.
                        ArrayList<UserRelationState> states = (ArrayList<UserRelationState>) data.getUser();
                        if (CollectionUtils.isEmpty(states)) {
                            return;
                        }

                        if (callback != null) {
                            // Only the first entry is read even when the response holds several.
                            callback.call(states.get(0).getStat());
                        }

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                }).subscribe(new DefaultSubscriber("IMChatMessagePresenter getStateBlackList"));

        subscriptions.add(sub);
    }

    @Override
    public void setListView(IMChatCallbacks.ChatListView view) {
        // Replacing the reference means callbacks still pending from earlier requests will deliver
        // to the new view.
        viewRef = new SoftReference<>(view);
    }

    @Override
    public void showLoading() {
        ChatLogger.log(TAG, "getFirstMessages", "start request");
        // getUnreadCount() is the value this class also writes into setPeer_id, so it works as the
        // peer id in these requests. The greet request runs independently of the load below, and
        // nothing orders the two.
        Subscription sub2 = chatModel.requestGreetAction(chatModel.getUnreadCount(), 1).subscribe(
                new DefaultSubscriber("contactUnreadClean error"));
        subscriptions.add(sub2);

        // Loads the newest page. The model calls UpdateMsgAction with ids to refresh,
        // FirstMessagesAction with the page, and RiskCheckFunc on the raw result; each emission
        // then triggers notifyLoadMore(true).
        Subscription sub = chatModel.loadLatestMessages(chatModel.getUnreadCount(),
                new UpdateMsgAction(), new FirstMessagesAction(), new RiskCheckFunc()).doOnNext(new Action1<List<IChatMessage>>() {
            @Override
            public void call(List<IChatMessage> iChatMessages) {
                notifyLoadMore(true);
            }
        }).subscribe(new DefaultSubscriber("IMChatMessagePresenter_getFirstMessages"));
        subscriptions.add(sub);
    }

    @Override
    public void hideKeyboard() {
        // Asks for messages after the newest stored id. A last id of 0 or below means nothing to
        // page from, so no request is made.
        long lastId = chatModel.getLastMessageId();
        if (lastId <= 0) return;
        ChatLogger.log(TAG, "getNewMessages", "start request");
        // NewMessageFunc filters the page before NewMessagesAction appends it, which hides the
        // sender's own messages that are still in flight.
        Subscription sub = chatModel.loadMessagesPaged(chatModel.getUnreadCount(), lastId,
                new UpdateMsgAction(), new NewMessagesAction(), new RiskCheckFunc(),
                new NewMessageFunc()).subscribe(new DefaultSubscriber("getNewMessages"));
        subscriptions.add(sub);
    }

    @Override
    public void scrollToBottom() {
        ChatLogger.log(TAG, "getMessageHistory", "start request");
        // Loads earlier messages, which MessageHistoryAction prepends; afterwards
        // notifyLoadMore(false) clears the loading state when the model is empty.
        Subscription sub = chatModel.loadUnreadMessages(new UpdateMsgAction(),
                new MessageHistoryAction(), new RiskCheckFunc()).doOnNext(new Action1<List<IChatMessage>>() {
            @Override
            public void call(List<IChatMessage> iChatMessages) {
                notifyLoadMore(false);
            }
        }).subscribe(new DefaultSubscriber("IMChatMessagePresenter_getMessageHistory"));
        subscriptions.add(sub);
    }

    /**
     * Touches the loading state only while the model holds zero messages. Objects.requireNonNull
     * throws NullPointerException if no view was set or it has been collected.
     */
    private void notifyLoadMore(boolean result) {
        if (chatModel.getCount() == 0) {
            Objects.requireNonNull(getView()).setLoading(result);
        }
    }

    @Override
    public void sendContent(IMChatContent content, int type, int placement) {
        // The seq id ties the local pending row to later send callbacks; SendCallback and
        // SendResultCallback both receive the same value.
        long seqId = nextSeqId();
        Subscription sub = chatModel.sendChatContent(content, type, chatModel.getUnreadCount(),
                seqId, placement, new SendCallback(seqId, seqId > 0L), new SendResultCallback(seqId)).subscribe(new DefaultSubscriber("sendMessage"));
        subscriptions.add(sub);
        // The refresh event is posted as soon as the send is subscribed, not when the server
        // answers.
        EventBus.getDefault().post(new ChatRefreshEvent());
        PushGuideManager.guideShown = true;
    }

    public void sendTextMessage(CharSequence sourceName, int placement, boolean isQuote, IMChatFeedQuoteView quoteView) {
        IMChatContent content = new IMChatContent();
        IMChatMessageTextContent sendTextContent = new IMChatMessageTextContent();
        // sourceName must be non-null; toString() on null throws NullPointerException.
        sendTextContent.content = sourceName.toString();
        content.text_content = sendTextContent;

        RawConfigService rawConfigService = ServiceLocator.getInstance().getService(RawConfigService.class);
        // The actual send happens in onCompleted (or in onError if the request fails), after onNext
        // has had the chance to attach the say-hi style. This keeps the message from going out
        // before the config arrives.
        rawConfigService.reqConfig(zeroId, "chat_sayhi_icon", IMChatSayHiIconConfigEntity.class).subscribe(new DefaultSubscriber("error") {
            @Override
            public void onNext(Object response) {
                handleConfig((HttpResponse2<IMChatSayHiIconConfigEntity>) response);
            }

            public void handleConfig(HttpResponse2<IMChatSayHiIconConfigEntity> response) {
                try {
                    // Any missing level of the config returns early with no style set; onCompleted
                    // still runs afterwards, so the text is sent unstyled.
                    if (NullUtils.isNull(response) || NullUtils.isNull(response.getResultEntity()) || NullUtils.isNull(response.getResultEntity().data)) {
                        return;
                    }

                    IMChatSayHiIconConfigEntity model = response.getResultEntity();
                    // Only showQuote passes isQuote true; handleQuote passes false, so its
                    // messages never get the say-hi style even when the config loads.
                    if (isQuote) {
                        content.style = new StyleBean(model.data.in_icon, model.data.out_icon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    IKLog.info("get " + "chat_sayhi_icon", e);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();

                // The quote is attached whenever a quote view is supplied, regardless of isQuote.
                if (quoteView != null) {
                    content.addQuote(quoteView.getFeedRemindContent());
                }

                // Type 1 is passed for every text message built here.
                sendContent(content, 1, placement);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Routing the error into onCompleted means a failed config request still sends the
                // message, just without a style.
                onCompleted();
            }
        });
    }

    // Current time in millis, bumped until it has not been handed out before
    private long nextSeqId() {
        // Example: if the clock reads 1000 and 1000 and 1001 were already handed out, the loop
        // steps to 1002, records it and returns it, so two sends in the same millisecond still get
        // different ids.
        long baseId = System.currentTimeMillis();
        while (usedSeqIds.contains(baseId)) {
            ++baseId;
        }

        usedSeqIds.add(baseId);
        return baseId;
    }

    /**
     * Re-sends an existing row under its own seq id. SendCallback with isResend true makes the
     * view replace the row instead of adding one, and ResendCallback removes the row with that seq
     * id once the model reports the message.
     */
    public void resendMessage(UiMessageEntity entity) {
        // The UI id must be a decimal number or Long.parseLong throws NumberFormatException before
        // any request is made.
        long peerId = Long.parseLong(entity.getMsgUiId());
        long seqId = entity.getMsgUiSeqId();

        Subscription sub = chatModel.sendMessage(chatModel.getUnreadCount(), peerId, seqId
                , new SendCallback(seqId, seqId > 0L, true)
                , new SendResultCallback(seqId)
                , new ResendCallback(seqId)).subscribe(new DefaultSubscriber("sendMessageAgain"));
        subscriptions.add(sub);
    }

    @Override
    public void openMessage(Context context, final UiMessageEntity entity) {
        InkeDialogTwoButton inkeDialog = new InkeDialogTwoButton(context);
        inkeDialog.hideTitle();
        inkeDialog.setContent(AppContext.getString(R.string.chat_send_message_again));
        inkeDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                resendMessage(entity);
            }
        });
        inkeDialog.show();
    }

    @Override
    public void showMessageMenu(Context context, final View view, final UiMessageEntity
            currentEntity, List<UiMessageEntity> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        final IMScanImageDialog imageDialog = new IMScanImageDialog(context, list,
                currentEntity);
        int width = view.getWidth();
        int height = view.getHeight();

        int[] location = new int[2];
        // The position is taken in window coordinates, which is what showFromRect receives
        // together with the view's width and height.
        view.getLocationInWindow(location);

        imageDialog.showFromRect(width, height, location);
        imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // When the viewer is dismissed and the thumbnail has lost its controller, the
                // image is reloaded from a local file found for the image URL. If the JSON, the
                // content or the file is missing, the view is left as it is.
                if (view instanceof SimpleDraweeView && ((SimpleDraweeView) view)
                        .getController() == null) {
                    IMChatMessageImageContent content = JsonUtils.fromJson(
                            currentEntity.getImageContent(), IMChatMessageImageContent.class);
                    if (content != null) {
                        File file = IMScanImageDialog.findImageFile(content.url);
                        if (file != null) {
                            ((SimpleDraweeView) view).setImageURI(Uri.fromFile
                                    (file));
                        }
                    }
                }

            }
        });
    }

    @Override
    public void updateRelation(UserRelationModel ralationDate) {
        userRelation = ralationDate;
    }

    @Override
    public boolean handleQuote(CharSequence content, IMChatFeedQuoteView quoteView, IMChatCallbacks.OnDynamicMessageListener listener, int placement) {
        checkRoomBeforeSend(listener);
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        sendTextMessage(content, placement, false, quoteView);
        return true;
    }

    @Override
    public void appendMessage(UiMessageEntity uiMessage) {
        if (pendingMessages == null) {
            pendingMessages = new ArrayList<>();
        }
        if (pendingSet == null) {
            pendingSet = new HashSet<>();
        }

        if (!pendingSet.contains(uiMessage)) {
            pendingSet.add(uiMessage);
            pendingMessages.add(uiMessage);
        }
    }

    @Override
    public void setAdapter(IMChatMessageListCallback<UiMessageEntity> adapter) {
        if (adapter == null) {
            return;
        }

        if (!CollectionUtils.isEmpty(pendingMessages)) {
            ArrayList<UiMessageEntity> list = adapter.getList();
            if (!CollectionUtils.isEmpty(list)) {
                UiMessageEntity firstEntity = list.get(0);
                // A UserInfoMessage header at position 0 stays first: the buffered messages go in
                // at index 1 and not at the end.
                if (firstEntity instanceof UiMessageContent.UserInfoMessage) {
                    adapter.insertMessages(1, pendingMessages);
                } else {
                    adapter.appendMessages(pendingMessages, false);
                }
            }
            pendingMessages = null;
            pendingSet = null;
        }
    }

    @Override
    public void showQuote(CharSequence sourceName, int placement, final IMChatFeedQuoteView quoteView, IMChatCallbacks.OnDynamicMessageListener listener) {
        checkRoomBeforeSend(listener);
        sendTextMessage(sourceName, placement, true, quoteView);
    }

    private void checkRoomBeforeSend(IMChatCallbacks.OnDynamicMessageListener listener) {
        // Inside an FM room with a live session only the tracking call happens and the listener is
        // skipped; elsewhere the listener gets the stored input text and dynamicMessage. In that
        // branch listener must be non-null.
        if (RoomManager.ins().isInFmRoom() && RoomManager.ins().currentLive != null) {
            FmRoomTrackHelper.trackMessSend();
        } else {
            listener.onDynamicMessage(getInputText(), dynamicMessage);
        }
    }

    @Override
    public String getInputText() {
        return sourceId;
    }

    @Override
    public void showToast(String text) {
        sourceId = text;
    }

    @Override
    public void deleteMessage(ChatMessage2 message) {
        if (message.getMsgUiId() == null) return;

        // is_show is false only for UI status 5 and true for every other status.
        boolean is_show = message.getMsgUiStatus() == 5 ? false : true;
        Subscription sub;
        // When both the sender and receiver ids are known, the detailed update carries them;
        // otherwise only seq id, UI id and the flag are sent.
        if (message.getSend_user_id() != null && message.getReceive_user_id() != null) {
            sub = chatModel.updateContactDetail(message.getMsgUiSeqId(), message.getMsgUiId(),
                    is_show, message.getSend_user_id(), message.getReceive_user_id()).subscribe(new DefaultSubscriber("delete Message "));
        } else {
            sub = chatModel.updateContact(message.getMsgUiSeqId(), message.getMsgUiId(), is_show)
                    .subscribe(new DefaultSubscriber("delete Message "));
        }
        subscriptions.add(sub);
        view = getView();
        if (view != null) {
            view.removeMessage(message);
        }
        view = null;
    }

    @Override
    public void updateMessageStatus(String id, long status) {
        chatModel.saveMessage(chatModel.getUnreadCount(), id, status);
    }

    @Override
    public void clearInput() {
        subscriptions.unsubscribe();
        subscriptions.clear();
        ChatManager.getInstance().clearCache();
    }

    @Override
    public void release() {
    }

    @Override
    public UiMessageEntity toUiMessage(IChatMessage entity, long maxId) {
        return chatModel.toUiMessage(entity, maxId);
    }

    @Override
    public UiMessageEntity buildUiMessage(IChatMessage entity, long maxId) {
        return chatModel.buildUiMessage(entity, maxId);
    }

    @Override
    public void addSubscription(Subscription sub) {
        subscriptions.add(sub);
    }

    private IMChatCallbacks.ChatListView getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * For each incoming message, removes the first cached message that isSameMessage matches,
     * copying that message's error text onto the incoming one if the incoming one has none, then
     * appends all incoming messages. Example: source [A seq 5 with error "x"] and other [A' seq 5
     * with no error, B] ends as source [A' with "x", B]. The returned list is other itself.
     */
    private List<IChatMessage> mergeMessages(List<IChatMessage> source, List<IChatMessage> other) {
        if (!CollectionUtils.isEmpty(other)) {
            for (IChatMessage o : other) {
                // With nothing cached there is nothing to match against, but the incoming messages
                // are still appended below.
                if (CollectionUtils.isEmpty(source)) continue;
                for (IChatMessage s : source) {
                    if (isSameMessage(s, o)) {
                        String s_error = s.getMsg_error();
                        String o_error = o.getMsg_error();
                        if (!TextUtils.isEmpty(s_error) && TextUtils.isEmpty(o_error)) {
                            o.setMsg_error(s_error);
                        }
                        // Removing during the for-each is followed at once by break, so the
                        // iterator is not advanced again and ConcurrentModificationException
                        // cannot arise.
                        source.remove(s);
                        break;
                    }
                }
            }
            source.addAll(other);
        }
        return other;
    }

    private class FirstMessagesAction implements Action1<List<IChatMessage>> {

        @Override
        public void call(List<IChatMessage> messages) {
            process(messages);
        }

        public void process(List<IChatMessage> messages) {
            view = getView();
            if (view != null && messages != null) {
                try {
                    ChatLogger.log(TAG, "FirstMessagesAction", messages);
                    if (CollectionUtils.isEmpty(cachedMessages)) {
                        cachedMessages.addAll(messages);
                    } else {
                        mergeMessages(cachedMessages, messages);
                    }

                    view.setMessages(messages);
                } catch (Exception e) {
                    IKLog.error(TAG + ".FirstMessagesAction e:%s", Log.getStackTraceString(e));
                }
            }
            view = null;
        }
    }

    private class NewMessagesAction implements Action1<List<IChatMessage>> {

        @Override
        public void call(List<IChatMessage> messages) {
            process(messages);
        }

        public void process(List<IChatMessage> messages) {
            view = getView();
            if (view != null) {
                try {
                    ChatLogger.log(TAG, "NewMessagesAction", messages);
                    view.appendMessages(messages);
                } catch (Exception e) {
                    IKLog.error(TAG + ".NewMessagesAction e:%s", Log.getStackTraceString(e));
                }
            }
            if (!CollectionUtils.isEmpty(messages)) {
                // Drop messages of type 9 from the delivered list
                for(Iterator<IChatMessage> it=messages.iterator();it.hasNext();){
                    IChatMessage temp = it.next();
                    if(temp.getType() == 9) {
                        it.remove();
                    }
                }
            }
            view = null;
        }
    }

    private class MessageHistoryAction implements Action1<List<IChatMessage>> {

        @Override
        public void call(List<IChatMessage> messages) {
            process(messages);
        }

        public void process(List<IChatMessage> messages) {
            view = getView();
            if (view != null && messages != null) {
                try {
                    ChatLogger.log(TAG, "MessageHistoryAction", messages);
                    view.prependMessages(messages);
                } catch (Exception e) {
                    IKLog.error(TAG + ".MessageHistoryAction e:%s", Log.getStackTraceString(e));
                }
            }
            view = null;
        }
    }

    private class UpdateMsgAction implements Action1<List<Long>> {

        @Override
        public void call(List<Long> ids) {
            process(ids);
        }

        public void process(List<Long> ids) {
            ChatLogger.log(TAG, "updateMsgAction", ids);
            if (!CollectionUtils.isEmpty(ids)) {
                Subscription sub = ChatMessageApi.updateMessages(chatModel.getUnreadCount(), ids).subscribe(new Action1<HttpResponse2<IMChatMessageResult>>() {
                    @Override
                    public void call(HttpResponse2<IMChatMessageResult> result) {
                        handleResult(result);
                    }

                    public void handleResult(HttpResponse2<IMChatMessageResult> result) {
                        ChatLogger.log(TAG, "updateMsgAction", result.getErrorMessage());

                        List<IMChatMessageEntity> messages = new ArrayList<>();
                        IMChatMessageResult data = result.getResultEntity();
                        if (result.isSuccess() && data != null) {
                            // Each server entity gets its error text from
                            // ChatMessageModel.getMessageError before it is saved, so the stored
                            // row and the UI show the same error state.
                            for (IMChatMessageAidEntity aidEntity : data.msgs) {
                                IMChatMessageEntity messageEntity = new IMChatMessageEntity(aidEntity);
                                messageEntity.setMsg_error(ChatMessageModel.getMessageError(aidEntity));
                                messages.add(messageEntity);
                            }

                            if (!CollectionUtils.isEmpty(messages)) {
                                for (IMChatMessageEntity m : messages) {
                                    // The database update returns -1 when no stored row matches,
                                    // but the message is added to the view either way.
                                    updateDbMessage(m, chatModel.getUnreadCount());
                                    addEntity(m);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable e) {
                        IKLog.info(TAG + ": " + e.toString());
                    }
                });

                subscriptions.add(sub);
            }
        }

        private void addEntity(IMChatMessageEntity entity) {
            if (entity == null) return;

            // The message's own seq id is passed as the maxId argument of the conversion.
            UiMessageEntity uiMessageEntity = toUiMessage(entity, entity.getSeq_id());
            view = getView();
            if (view != null) {
                view.addUiMessage(uiMessageEntity);
            }
            view = null;
        }
    }

    /**
     * Overwrites the stored row that has the same peer id, message id and seq id, copying that
     * row's primary key into m first so the update targets it. The method is static synchronized,
     * so calls from any presenter run one at a time. peerId is used only in the log lines. It
     * returns the row id, or -1 when m is null, no row matches or the database throws.
     */
    public static synchronized long updateDbMessage(ChatMessage m, int peerId) {
        if (m == null) {
            ChatDataCenter.logPrinter.println("ChatDBManager.UpdateMsg() peer.id: " + peerId +
                    " " +
                    "insert: " +
                    "null");
            return -1L;
        }

        ChatDataCenter.logPrinter.println("ChatDBManager.UpdateMsg() peer.id: " + peerId + " " +
                "content: " + m.getContent());

        try {
            ChatMessage dbMessage = ChatDBManager.getMsgBySeqId(m.getPeer_id(), m.getMsgid(), m.getSeq_id());
            if (dbMessage == null) {
                return -1L;
            }

            long msgId = dbMessage.getId();
            m.setId(msgId);
            ChatDBManager.updateMessage(m);

            return msgId;
        } catch (Exception e) {
            ChatDataCenter.exceptionHandler.postCatchedException(e);
        }

        return -1;
    }

    /**
     * Whether seq ids are compared depends only on m1: with m1's seq id 0, message ids alone
     * decide. Example: m1 msgid 10 with seq 0 and m2 msgid 10 with seq 7 match, but with the two
     * swapped they do not.
     */
    private boolean isSameMessage(IChatMessage m1, IChatMessage m2) {
        if (m1 == null || m2 == null) return false;

        if (m1.getSeq_id() != 0) {
            return (m1.getMsgid() == m2.getMsgid() && m1.getSeq_id() == m2.getSeq_id());
        }

        return (m1.getMsgid() == m2.getMsgid());
    }

    private class RiskCheckFunc implements Func2<IMChatMessageResult, Integer, Boolean> {

        @Override
        public Boolean call(IMChatMessageResult result, Integer unread) {
            return check(result, unread);
        }

        public Boolean check(IMChatMessageResult result, Integer unread) {
            ChatLogger.log(TAG, "isRiskAction", result);
            if (result.is_risk != null) {
                if (result.is_risk.need_pop == 1 && !TextUtils.isEmpty(result.is_risk.pop_tips)) {
                    view = getView();
                    if (view != null) {
                        view.setSubtitle(result.is_risk.pop_tips);
                    }
                }

                if (result.is_risk.risk == 1) {
                    chatModel.setUnreadCount(unread);
                }
            }

            view = null;
            return false;
        }
    }

    private class NewMessageFunc implements Func1<List<IMChatMessageEntity>, List<IMChatMessageEntity>> {

        @Override
        public List<IMChatMessageEntity> call(List<IMChatMessageEntity> messages) {
            return filter(messages);
        }

        public List<IMChatMessageEntity> filter(List<IMChatMessageEntity> messages) {
            ChatLogger.log(TAG, "NewMessageFunc", messages);

            List<IMChatMessageEntity> temp = new ArrayList<>();
            for (IMChatMessageEntity entity : messages) {
                boolean isNew;
                if (entity.getIs_sender() && isSending(entity.getSeq_id())) {
                    isNew = false;
                } else {
                    isNew = true;
                }

                if (isNew) temp.add(entity);
            }

            if (temp.size() > 0) {
                return temp;
            }

            return null;
        }
    }

    private class SendResultCallback implements IMChatCallbacks.OnMessageSendListener {
        /**
         * Final send report. A returned message with peer id 0 is given the peer id from
         * getUnreadCount() and type 6 before the view updates the row matching this callback's seq
         * id. Without a view nothing is changed.
         */
        long seqId;

        SendResultCallback(long seqId) {
            this.seqId = seqId;
        }

        @Override
        public void onMessageSent(IChatMessage message, IMChatSendResult result, int errorCode,
                                  String errorMessage) {
            view = getView();
            if (view != null) {
                if (message != null && message.getPeer_id() == 0) {
                    if (chatModel != null) {
                        message.setPeer_id(chatModel.getUnreadCount());
                        message.setType(6);
                    }
                }

                view.updateMessage(message, errorCode, errorMessage, seqId);
            }
            view = null;
        }
    }

    private void addSendingSeq(long seqId) {
        sendingSeqIds.add(seqId);
    }

    /**
     * The argument is a long, which cannot narrow to int, so this resolves to List.remove(Object)
     * and removes by value and not by index.
     */
    private void removeSendingSeq(long seqId) {
        sendingSeqIds.remove(seqId);
    }

    private boolean isSending(long seqId) {
        return sendingSeqIds.contains(seqId);
    }

    private class SendCallback implements ChatManager.MessageWithPeerCallback {
        /**
         * Progress callback for a send or resend. Status 0 marks the seq id in flight and status 1
         * clears it; other statuses leave the in-flight list unchanged.
         */
        long seqId;
        private boolean isResend = false;
        private boolean flag;

        SendCallback(long seqId, boolean checkSeqId) {
            this.seqId = seqId;
        }

        SendCallback(long seqId, boolean flag, boolean isResend) {
            this.seqId = seqId;
            this.isResend = isResend;
        }

        @Override
        public void onMessage(IChatMessage message, int status) {
            view = getView();
            if (view != null) {
                // message must be non-null, since its content is parsed here to find out whether
                // it carries a quote.
                IMChatContent imChatContent = JsonUtils.fromJson(message.getContent(),
                        IMChatContent.class);
                if (imChatContent != null && imChatContent.quote != null) {
                    if (view != null) {
                        // Local copy of a quoted message, placed just before the sent one
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setPeer_id(chatModel.getUnreadCount());
                        chatMessage.setIs_sender(true);
                        chatMessage.setContent(message.getContent());
                        chatMessage.setCreate_time(System.currentTimeMillis());
                        // Giving the local quote row seqId - 1 orders it directly before the sent
                        // message. Example: seqId 500 yields a quote row with seq id and message
                        // id 499.
                        chatMessage.setSeq_id(seqId - 1);
                        chatMessage.setStatus(4);
                        chatMessage.setId(message.getId());
                        chatMessage.setType(97);
                        chatMessage.setMsgid(seqId - 1);
                        chatMessage.setVersion_id(chatModel.getLastMessageId());
                        chatMessage.setSort_key(0L);
                        view.addMessage(chatMessage, chatMessage.getSeq_id());
                    }
                }
                Log.d("oiuyoiuy", "sendMessageCallback() called with: message = [" + message.getMsg_error() + "], type = [" + status + "]");
                // A resend replaces the existing row, while a first send updates the row that was
                // created for this seq id.
                if (isResend) {
                    view.replaceMessage(message, flag, seqId);
                } else {
                    view.updateSendState(message, flag, seqId);
                }

                if (status == 0) {
                    addSendingSeq(seqId);
                } else if (status == 1) {
                    removeSendingSeq(seqId);
                }
            }
            view = null;
        }
    }

    private class ResendCallback implements ChatManager.MessageCallback {
        /**
         * Once the model reports the resent message, removes the row with this seq id from the
         * view. The Observable runs that removal subscribed on the Android main thread, and its
         * subscription is not added to the composite.
         */
        private long seqId;

        ResendCallback(long seqId) {
            this.seqId = seqId;
        }

        @Override
        public void onMessage(IChatMessage message) {
            Observable.just(seqId)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            handleSeqId(aLong);
                        }

                        public void handleSeqId(Long aLong) {
                            view = getView();
                            if (view != null) {
                                view.removeMessageById(aLong);
                            }
                            view = null;
                        }
                    }).subscribe();
        }
    }
}

/*
 * Groups the contracts between the chat screens, their views and their data layer as nested
 * interfaces that hold no state or code. The chat room view is handed a message list adapter and a
 * ChatListView, while a ChatMessageDataSource loads and sends messages as rx Observables and
 * reports back through Action1, Func1 and Func2 callbacks and OnMessageSendListener.
 * ChatContactApi wraps the contact-screen HTTP calls in HttpResponse2 observables. The contact
 * views receive IMChatCommonEntity lists through a BaseRecyclerAdapter.
 */
package com.quavatro.cyvozo.imchat;

import android.content.Context;
import android.view.View;

import com.ralmevia.chatdata.ChatManager.MessageCallback;
import com.ralmevia.chatdata.ChatManager.MessageWithPeerCallback;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMGroupEntryEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.LoactionEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.MessageV2GreetTipsEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageResult;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatSendResult;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageEntity;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatFeedQuoteView;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatMessageListCallback;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.Subscription;

public interface IMChatCallbacks {
    /**
     * Chat room screen contract. It turns an IChatMessage into a UiMessageEntity through both
     * toUiMessage and buildUiMessage, and each is given a long today value alongside the message.
     */
    interface ChatMessageView{
        void setAdapter(IMChatMessageListCallback<UiMessageEntity> feedMessageListAdapter);

        void deleteMessage(ChatMessage2 chatMessage);

        /**
         * The caller receives the resulting String through action1, not as a return value.
         */
        void showInputDialog(int position, Action1<String> action1);

        UiMessageEntity toUiMessage(IChatMessage entity, long today);

        void updateMessageStatus(String s, long l);

        void clearInput();

        void updateRelation(UserRelationModel userRelationModel);

        void showLoading();

        void hideKeyboard();

        /**
         * Links this screen view to a ChatListView, the message list contract declared below.
         */
        void setListView(ChatListView chatMessageListView);

        void appendMessage(UiMessageEntity uiMessageEntity);

        void scrollToBottom();

        void addSubscription(Subscription subscription);

        void showToast(String text);

        String getInputText();

        UiMessageEntity buildUiMessage(IChatMessage entity, long today);

        void sendContent(IMChatContent iMChatContent, int sendType, int is_first_message);

        /**
         * Takes an OnDynamicMessageListener, whose onDynamicMessage receives an id and a
         * DynamicMessageEntity, and returns a boolean.
         */
        boolean handleQuote(CharSequence content,
                            IMChatFeedQuoteView quoteView,
                            IMChatCallbacks.OnDynamicMessageListener onDynamicMessageListener,
                            int chat_type);

        /**
         * Takes the same quote view and listener as handleQuote plus an int errorTag, and returns
         * nothing.
         */
        void showQuote(CharSequence content, int errorTag,
                       IMChatFeedQuoteView quoteView, OnDynamicMessageListener messageListener);

        void updateUsers(UserModel mContact, UserModel mMyContact);

        void showMessageMenu(Context v, View bubbleView, UiMessageEntity item, List<UiMessageEntity> other);

        void openMessage(Context context, UiMessageEntity item);

        void release();
    }

    /**
     * Callback that carries a String id together with its DynamicMessageEntity.
     */
    interface OnDynamicMessageListener {
        void onDynamicMessage(String id, DynamicMessageEntity entity);
    }

    /**
     * Passed into both send methods of ChatMessageDataSource. It receives the message, its
     * IMChatSendResult, an int code and a String msg.
     */
    interface OnMessageSendListener {
        void onMessageSent(IChatMessage message, IMChatSendResult result, int code, String msg);
    }

    /**
     * Message list contract. addMessage, removeMessageById, updateSendState and replaceMessage all
     * carry a long local id, while removeMessage and setTipsView take a ChatMessage2.
     */
    interface ChatListView{
        /**
         * setMessages, appendMessages and prependMessages all take List<IChatMessage>, the same
         * element type the data source's loaders emit.
         */
        void setMessages(List<IChatMessage> list);

        void setSubtitle(String string);

        void addUiMessage(UiMessageEntity entity);

        void appendMessages(List<IChatMessage> messages);

        void addMessage(IChatMessage message, long local_id);

        void updateMessage(IChatMessage message, int i, String content, long must_reach_time);

        void prependMessages(List<IChatMessage> messages);

        void removeMessageById(long localId);

        void removeMessage(ChatMessage2 message);

        /**
         * updateSendState and replaceMessage share one parameter list: the delivered message, a
         * boolean and the local id.
         */
        void updateSendState(IChatMessage deliveryMessage, boolean ret, long localId);

        void replaceMessage(IChatMessage deliveryMessage, boolean ret, long localId);

        void setTipsView(ChatMessage2 entity);

        void setTitle(CharSequence title);

        void setLoading(boolean b);

        void setEmptyVisible(boolean b);

        void onRefreshComplete();
    }

    /**
     * Message data layer. Every loader returns Observable<List<IChatMessage>> and also takes
     * onIds, onMessages and onResult callbacks, where onResult maps an IMChatMessageResult and an
     * Integer to a Boolean.
     */
    interface ChatMessageDataSource {
        /**
         * 加载消息
         *
         * @param onMessages callback to caller
         */
        Observable<List<IChatMessage>> loadLatestMessages(
                int count,
                Action1<List<Long>> onIds,
                Action1<List<IChatMessage>> onMessages,
                Func2<IMChatMessageResult, Integer, Boolean> onResult);

        /**
         * 加载历史消息
         *
         * @param onMessages callback to caller
         */
        Observable<List<IChatMessage>> loadMessagesPaged(
                int count, long max_message_id,
                Action1<List<Long>> onIds,
                Action1<List<IChatMessage>> onMessages,
                Func2<IMChatMessageResult, Integer, Boolean> onResult,
                Func1<List<IMChatMessageEntity>, List<IMChatMessageEntity>> onMappedResults);

        /**
         * This method and buildUiMessage below have the same signatures as the two ChatMessageView
         * methods of the same names.
         */
        UiMessageEntity toUiMessage(IChatMessage message, long today);
        void setUser(final UserModel mMyGreetUser);

        /**
         * Returns a raw Observable. Besides the MessageWithPeerCallback and OnMessageSendListener
         * it shares with sendChatContent, it also takes a MessageCallback onSent, and message_id
         * is a long.
         */
        Observable sendMessage(final int sendType,
                                final long peerId,
                                final long message_id,
                                final MessageWithPeerCallback onResult,
                                final OnMessageSendListener onSend,
                                final MessageCallback onSent);

        void saveMessage(int sendType, String id, long message_id);
        UiMessageEntity buildUiMessage(IChatMessage message, long today);

        long getLastMessageId();

        /**
         * Sends an IMChatContent. Here message_id and must_reach_time are ints, and there is no
         * MessageCallback parameter.
         */
        Observable sendChatContent(IMChatContent iMChatContent, final int sendType,
                                    final int must_reach_time, final long peerId,
                                    final int message_id, final  MessageWithPeerCallback onResult,
                                    final OnMessageSendListener onSend);

        int getUnreadCount();
        void removeUser(UserModel user);

        void setUnreadCount(Integer unread_count);

        int getCount();

        /**
         * updateContactDetail and updateContact both pass the time as a String and return raw
         * Observables.
         */
        Observable updateContactDetail(long userId, String time, boolean is_clear_contact, String avatar, String extra);

        Observable updateContact(long userId, String time,boolean is_clear_history);

        /**
         * Has the same signature as ChatContactApi.requestGreetAction.
         */
        Observable<HttpResponse2<BaseModel>> requestGreetAction(int friendUserId, int action);

        /**
         * 加载未读消息
         *
         * @param onMessages callback to caller
         */
        Observable<List<IChatMessage>> loadUnreadMessages(
                Action1<List<Long>> onIds,
                Action1<List<IChatMessage>> onMessages,
                Func2<IMChatMessageResult, Integer, Boolean> onResult);
    }

    /**
     * HTTP contract for the contact screens. Every call returns an Observable of HttpResponse2,
     * and the read-status, greet and delete requests carry BaseModel as the payload.
     */
    interface ChatContactApi {
        Observable<HttpResponse2<MessageV2GreetTipsEntity>> requestGreetTips();

        /**
         * 请求locations
         * @param contacts 联系人
         */
        Observable<HttpResponse2<LoactionEntity>> requestLocation(List<IMChatCommonEntity> contacts);

        Observable<HttpResponse2<BaseModel>> requestReadStatus(int userId);

        /** 打招呼操作
         * @param targetId for contact
         * @param action action
         */
        Observable<HttpResponse2<BaseModel>> requestGreetAction(int targetId, int action);

        /** 请求删除联系人接口
         * @param friendUserId for contact
         */
        Observable<HttpResponse2<BaseModel>> requestDeleteContact(int friendUserId);
    }

    /**
     * Base contract for contact list screens. setData and getAdapter both work with
     * IMChatCommonEntity.
     */
    interface ChatContactBaseView {
        void setUnreadCount(int count);

        void showContact(IChatContact entity);

        void setData(List<IMChatCommonEntity> greetings);

        BaseRecyclerAdapter<IMChatCommonEntity> getAdapter();
    }

    /**
     * Adds group entry rendering to the base contact list view.
     */
    interface ChatContactListView extends ChatContactBaseView{
        void showGroupEntries(List<IMGroupEntryEntity> entryEntities);
    }
}

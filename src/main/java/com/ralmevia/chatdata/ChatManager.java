/*
 * Generic facade, reached through a lazily created singleton, whose methods forward to
 * ChatDataCenter.getInstance() and return its Observables. Callers pass network steps as Func1 and
 * callbacks as Action1 or the nested interfaces. The MESSAGE and CONTACT type parameters only
 * shape these signatures: getInstance returns the raw type, so the element types a caller picks
 * are not checked against what ChatDataCenter produces. Clearing spans two stores, ChatDataCenter
 * and MessageCacheManager. ChatDBHolder.initDatabase calls reset after opening a new database.
 */
package com.ralmevia.chatdata;

import com.ralmevia.chatdata.model.ContactSyncResult;
import com.ralmevia.chatdata.model.HistoryQueryResult;
import com.ralmevia.chatdata.model.NewMessageParams;
import com.ralmevia.chatdata.model.ResendParams;
import com.ralmevia.chatdata.model.SendParams;
import com.ralmevia.chatdata.entity.ChatMessage;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.chatdata.entity.IChatMessage;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ChatManager<MESSAGE extends IChatMessage, CONTACT extends IChatContact> {

    /**
     * Receives a message together with the id of the peer it belongs to; the send and resend entry
     * points take it.
     */
    public interface MessageWithPeerCallback<MESSAGE extends IChatMessage> {
        void onMessage(MESSAGE message, int peerId);
    }

    public interface MessageCallback<MESSAGE extends IChatMessage> {
        void onMessage(MESSAGE message);
    }

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ChatManager instance;

    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }
        return instance;
    }

    /*****************************  Contacts *******************************************************/

    public Observable<List<CONTACT>> loadContacts(
            Func1<ContactSyncResult, Observable<List<CONTACT>>> requestContactSync,
            Action1<List<CONTACT>> lastContactsCallback) {
        return ChatDataCenter.getInstance()
                .loadContacts(requestContactSync, lastContactsCallback);
    }

    /*****************************  Messages *******************************************************/

    public Observable<List<MESSAGE>> loadMessages(int peerId, Func1<List<MESSAGE>,
            Observable<List<MESSAGE>>> requestMessagesSync,
            Action1<List<MESSAGE>> lastMessagesCallback, boolean local) {
        return ChatDataCenter.getInstance().loadMessages(peerId, requestMessagesSync,
                lastMessagesCallback, local);
    }

    /**
     * Delegates only to prepareOutgoingMessage and takes no network Func1, unlike
     * sendMessageAndMap.
     */
    public Observable<MESSAGE> sendMessage(SendParams sendParams, MessageWithPeerCallback<MESSAGE> messageCallback) {
        return ChatDataCenter.getInstance().prepareOutgoingMessage(sendParams, messageCallback);
    }

    public Observable<MESSAGE> sendMessageAndMap(SendParams sendParams,
            Func1<MESSAGE, Observable<MESSAGE>> requestMessagesSync,
            MessageWithPeerCallback<MESSAGE> messageCallback) {
        return ChatDataCenter.getInstance().sendMessage(false, sendParams,
                requestMessagesSync, messageCallback);
    }

    /**
     * Delegates to ChatDataCenter.resendMessage with ResendParams and passes an extra
     * resendCallback alongside the peer-aware callback.
     */
    public Observable<MESSAGE> sendMessageWithCallback(ResendParams sendParams,
            Func1<MESSAGE, Observable<MESSAGE>> requestMessagesMap,
            MessageWithPeerCallback<MESSAGE> messageCallback, MessageCallback<MESSAGE> resendCallback) {
        return ChatDataCenter.getInstance().resendMessage(sendParams, requestMessagesMap,
                messageCallback, resendCallback);
    }

    public Observable<List<MESSAGE>> loadMessagesByRequest(NewMessageParams messageParams,
            Func1<List<MESSAGE>, Observable<List<MESSAGE>>> messageRx,
            Action1<List<MESSAGE>> localResult) {
        return ChatDataCenter.getInstance().loadNewMessages(messageParams,
                messageRx, localResult);
    }

    public Observable<List<MESSAGE>> loadHistoryMessages(int peerId,
            Func1<HistoryQueryResult, Observable<List<MESSAGE>>> historyRequest,
            Action1<List<MESSAGE>> historyCallback) {
        return ChatDataCenter.getInstance().loadHistoryMessages(peerId, historyRequest, historyCallback);
    }

    /**
     * Delegates to ChatDataCenter.deleteContact, not to ChatDBManager.deletePeerMessage.
     */
    public void deletePeerMessage(int peerId) {
        ChatDataCenter.getInstance().deleteContact(peerId);
    }

    public Observable<ChatMessage> loadMessageBySeqId(int peerId, long msgId, long latestId) {
        return ChatDataCenter.getInstance().loadMessage(peerId, msgId, latestId);
    }

    public void saveMessage(ChatMessage message) {
        ChatDataCenter.getInstance().insertMessage(message);
    }

    public Observable<List<CONTACT>> saveContacts(List<CONTACT> contacts) {
        return ChatDataCenter.getInstance().saveContacts(contacts);
    }

    public Observable<List<MESSAGE>> saveMessages(int peerId, List<MESSAGE> message) {
        return ChatDataCenter.getInstance().saveMessages(peerId, message);
    }

    /**
     * Clears ChatDataCenter's cache first and then MessageCacheManager's, leaving the message
     * lists in place; reset adds that step.
     */
    public void clearCache() {
        ChatDataCenter.getInstance().clearCache();
        MessageCacheManager.getInstance().clear();
    }

    /**
     * Called by ChatDBHolder.initDatabase once the new session is built, so the caches and message
     * lists held for the previous database are cleared.
     */
    public void reset() {
        clearCache();
        ChatDataCenter.getInstance().clearMessageLists();
    }
}

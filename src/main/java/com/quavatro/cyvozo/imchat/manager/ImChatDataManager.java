package com.quavatro.cyvozo.imchat.manager;

import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.imchat.chatcontact.domain.IMChatContactsApi;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatContactAidEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatContactResult;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.ralmevia.chatdata.ChatManager;
import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.IChatContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * Keeps the chat list: syncs the contacts from the back end into the chat store (from the highest
 * version the store holds) and hands the store's contacts to IMChatStatisticsManager, which the
 * chat list pages listen to.
 */
public class ImChatDataManager {

    private static final ImChatDataManager INSTANCE = new ImChatDataManager();

    private volatile boolean inChatList;
    private volatile boolean inGreetList;
    private Subscription syncSubscription;

    public static ImChatDataManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        inChatList = false;
        inGreetList = false;
    }

    /** A page showing the chat list is open (its unread counts are read as they come). */
    public void setInChatList(boolean inChatList) {
        this.inChatList = inChatList;
    }

    public boolean isInChatList() {
        return inChatList;
    }

    public void setInGreetList(boolean inGreetList) {
        this.inGreetList = inGreetList;
    }

    public boolean isInGreetList() {
        return inGreetList;
    }

    /** Shows the contacts the store holds, then syncs them with the back end. */
    public void refresh() {
        startSync();
    }

    /** A new message was pushed: its contact is synced. */
    public void onPushMessage(PushModel message) {
        startSync();
    }

    @SuppressWarnings("unchecked")
    public synchronized void startSync() {
        if (syncSubscription != null && !syncSubscription.isUnsubscribed()) {
            return;
        }
        syncSubscription = ChatManager.getInstance()
                .loadContacts(sync -> requestContacts(((com.ralmevia.chatdata.model.ContactSyncResult) sync).versionId),
                        contacts -> IMChatStatisticsManager.getInstance().putContactList((List<IChatContact>) contacts))
                .subscribe(contacts -> { }, error -> ((Throwable) error).printStackTrace());
    }

    public void onLogout() {
        if (syncSubscription != null) {
            syncSubscription.unsubscribe();
            syncSubscription = null;
        }
        inChatList = false;
        inGreetList = false;
        IMChatStatisticsManager.getInstance().putContactList(new ArrayList<>());
    }

    private Observable<List<ChatContact>> requestContacts(long versionId) {
        return IMChatContactsApi.getContacts(versionId, 0).map(ImChatDataManager::toContacts);
    }

    static List<ChatContact> toContacts(HttpResponse2<IMChatContactResult> response) {
        IMChatContactResult result = response == null ? null : response.getResultEntity();
        if (result == null || result.chats == null) {
            return Collections.emptyList();
        }
        List<ChatContact> contacts = new ArrayList<>();
        for (IMChatContactAidEntity chat : result.chats) {
            IMChatCommonEntity contact = new IMChatCommonEntity();
            contact.setValue(chat);
            contacts.add(contact);
        }
        return contacts;
    }
}

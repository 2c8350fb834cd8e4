package com.quavatro.cyvozo.imchat.greet.presenter;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.imchat.IMChatCallbacks;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.model.ChatContactsModel;
import com.quavatro.cyvozo.imchat.greet.ui.IMGreetListView;
import com.quavatro.cyvozo.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.imchat.manager.ImChatDataManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.ralmevia.chatdata.ChatManager;
import com.ralmevia.chatdata.entity.IChatContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The greeting list: the greet contacts the chat statistics keep, their unread state and deletion
 * (on the server first, then locally), the peers' distances and the tips shown on an empty list.
 */
public class GreetPresenter {

    private final IMGreetListView view;
    private final IMChatCallbacks.ChatContactApi model = new ChatContactsModel();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public GreetPresenter(IMGreetListView view) {
        this.view = view;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /** Shows the greet contacts held now; an empty list also asks for the empty-list tips. */
    public void loadContacts() {
        List<IChatContact> contacts = IMChatStatisticsManager.getInstance().getGreetContacts();
        view.setData(IMChatStatisticsManager.toCommonEntities(contacts));
        if (CollectionUtils.isEmpty(contacts)) {
            subscriptions.add(model.requestGreetTips()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                            view.setEmptyInfo(response.getResultEntity());
                        }
                    }, Throwable::printStackTrace));
        }
    }

    /** Asks the server for the contacts again; the list reloads on the chat event that follows. */
    public void refreshContacts() {
        ImChatDataManager.getInstance().startSync();
    }

    public void onPullRefresh() {
        refreshContacts();
    }

    /** Ends the requests of the page; the presenter stays usable when the page comes back. */
    public void detach() {
        subscriptions.clear();
    }

    /**
     * Orders the new list so that it does not jump: peers that are new come first (in the order
     * the server gave), the peers already shown follow in the order they are shown.
     */
    public void mergeContacts(List<IMChatCommonEntity> current, List<IMChatCommonEntity> fresh) {
        Map<Integer, Integer> shownAt = new HashMap<>();
        for (int i = 0; i < current.size(); i++) {
            shownAt.put(current.get(i).getPeer_id(), i);
        }
        List<IMChatCommonEntity> added = new ArrayList<>();
        List<IMChatCommonEntity> kept = new ArrayList<>();
        for (IMChatCommonEntity entity : fresh) {
            (shownAt.containsKey(entity.getPeer_id()) ? kept : added).add(entity);
        }
        kept.sort((a, b) -> Integer.compare(shownAt.get(a.getPeer_id()), shownAt.get(b.getPeer_id())));
        fresh.clear();
        fresh.addAll(added);
        fresh.addAll(kept);
    }

    /** Hands the contacts to the list on the main thread. */
    public void processContacts(List<IChatContact> contacts) {
        AndroidSchedulers.mainThread().createWorker().schedule(() -> view.setGreetInfo(false, contacts));
    }

    /** Asks for the distances of the shown peers; the list shows them once they come. */
    public void loadLocations(List<IMChatCommonEntity> contacts) {
        if (CollectionUtils.isEmpty(contacts)) {
            return;
        }
        subscriptions.add(model.requestLocation(contacts)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response != null && response.isSuccess() && response.getResultEntity() != null
                            && response.getResultEntity().locInfo != null) {
                        view.setLocations(response.getResultEntity().locInfo);
                    }
                }, Throwable::printStackTrace));
    }

    /** Clears the unread count of every contact, locally and on the server. */
    public void markAllRead(List<IChatContact> contacts) {
        markReadLocally(contacts, -1);
        for (IChatContact contact : contacts) {
            subscriptions.add(model.requestGreetAction(contact.getPeer_id(), 0)
                    .subscribe(new DefaultSubscriber<>("GreetPresenter markAllRead")));
        }
    }

    public void markRead(IMChatCommonEntity contact, int position) {
        List<IChatContact> list = new ArrayList<>();
        list.add(contact);
        markReadLocally(list, position);
        subscriptions.add(model.requestGreetAction(contact.getPeer_id(), 0)
                .subscribe(new DefaultSubscriber<>("GreetPresenter markRead")));
    }

    /** Deletes the contact on the server; only then its messages go and the row is removed. */
    public void deleteContact(IMChatCommonEntity contact) {
        subscriptions.add(model.requestDeleteContact(contact.getPeer_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response != null && response.isSuccess()) {
                        ChatManager.getInstance().deletePeerMessage(contact.getPeer_id());
                        view.showContact(contact);
                    }
                }, Throwable::printStackTrace));
    }

    /** position is the row to redraw, -1 for all. */
    private void markReadLocally(List<IChatContact> contacts, int position) {
        for (IChatContact contact : contacts) {
            contact.setUnread_count(0);
        }
        subscriptions.add(ChatManager.getInstance().saveContacts(contacts)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> view.setUnreadCount(position), error -> ((Throwable) error).printStackTrace()));
    }
}

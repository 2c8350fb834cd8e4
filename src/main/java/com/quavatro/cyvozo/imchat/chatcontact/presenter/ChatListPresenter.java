package com.quavatro.cyvozo.imchat.chatcontact.presenter;

import com.wellara.core.framework.ServiceLocator;
import com.ralmevia.chatdata.ChatManager;
import com.ralmevia.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.imchat.IMChatCallbacks;
import com.quavatro.cyvozo.imchat.api.entity.ids.RoomIdHolder;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMGroupEntryEntity;
import com.quavatro.cyvozo.imchat.chatcontact.model.ChatContactsModel;
import com.quavatro.cyvozo.imchat.chatcontact.ui.IMChatListView;
import com.ralmevia.chatdata.log.ChatLogger;
import com.quavatro.cyvozo.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.imchat.manager.IMNetManager;
import com.quavatro.cyvozo.imchat.manager.ImChatDataManager;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 消息会话联系人列表
 */
public class ChatListPresenter {

    private IMChatCallbacks.ChatContactListView view;
    private IMChatCallbacks.ChatContactApi model;
    private CompositeSubscription subscriptions;
    private boolean familyMode;

    /**
     * Registers the listener and the EventBus at once, so destroy must be called to release this
     * presenter.
     */
    public ChatListPresenter(IMChatListView listView, boolean familyMode) {
        this.view = listView;
        this.model = new ChatContactsModel();
        subscriptions = new CompositeSubscription();
        this.familyMode = familyMode;
        init();
    }

    public void init() {
        IMChatStatisticsManager.getInstance().addListener(contactListener);
        registerEventBus();
    }

    /**
     * Only GENERAL changes reload the list; other contact types are ignored here.
     */
    private Action1 contactListener = new Action1<List<IMChatStatisticsManager.ChatContactType>>() {
        @Override
        public void call(List<IMChatStatisticsManager.ChatContactType> contactTypes) {
            for (IMChatStatisticsManager.ChatContactType contactType : contactTypes) {
                switch (contactType) {
                    case GENERAL:
                        if (view != null) {
                            List<IChatContact> contacts = IMChatStatisticsManager.getInstance().getContacts();
                            List<IMChatCommonEntity> commons = IMChatStatisticsManager.toCommonEntities(contacts);
                            view.setData(commons);
                        }
                        break;
                }
            }
        }
    };

    /**
     * The family entry is a local placeholder with room type 0 that loadGroups puts at the head of
     * the list.
     */
    public IMGroupEntryEntity createFamilyEntry() {
        // 家族入口
        final IMGroupEntryEntity familyEntry = new IMGroupEntryEntity();
        familyEntry.chat_room_type = 0;
        familyEntry.isFamily = true;
        return familyEntry;
    }

    public void requestContacts() {
        ChatLogger.log("IMChatListPresenter", "getContacts", "获得消息会话列表数据");
        ImChatDataManager.getInstance().startSync();
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * 群组入口
     */
    public void loadGroups() {
        // Errors are dropped silently, so a failed request leaves the group entries unchanged.
        IMNetManager.getGroupEntry().subscribe(new Action1<HttpResponse<IMGroupEntryEntity>>() {
            @Override
            public void call(HttpResponse<IMGroupEntryEntity> imResponse) {
                if (imResponse.getResultEntity() != null) {
                    List<IMGroupEntryEntity> entities = imResponse.getResultEntity().data;
                    // The family entry is added only when the first entry is not a joined family;
                    // an empty list gets no entry.
                    if (!CollectionUtils.isEmpty(entities) && !entities.get(0).isJoinedFamily()) {
                        entities.add(0, createFamilyEntry());
                    }
                    view.showGroupEntries(entities);
                }
            }
        }, e -> ignoreError(e));
    }


    public void refresh() {
        requestContacts();
        // Family mode shows no group entries, so only contacts are refreshed.
        if (!familyMode) {
            loadGroups();
        }
    }

    private static void ignoreError(Throwable e) {
    }

    public void destroy() {
        IMChatStatisticsManager.getInstance().removeListener(contactListener);
        unregisterEventBus();
        // Unsubscribe ends the composite for good; later addSubscription calls are unsubscribed at
        // once.
        subscriptions.unsubscribe();
        subscriptions.clear();
    }

    public void removeContact(final IChatContact contact) {
        if (contact == null) {
            return;
        }

        // Local messages are deleted only after the server call succeeds; a failure leaves the
        // chat intact.
        Subscription sub = model.requestReadStatus(contact.getPeer_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HttpResponse2<BaseModel>>() {
                    @Override
                    public void call(HttpResponse2<BaseModel> response) {
                        ChatManager.getInstance().deletePeerMessage(contact.getPeer_id());// 清空聊天对话
                        view.showContact(contact);
                    }
                });
        subscriptions.add(sub);
    }

    public void clearUnread(IChatContact contact, final int count) {
        List<IChatContact> list = new ArrayList<>();
        list.add(contact);
        // The local unread count is cleared before the server is told, so the UI updates even if
        // the request fails.
        markRead(list, count);

        Subscription sub = model.requestGreetAction(contact.getPeer_id(),
                0)
                .subscribe(new DefaultSubscriber("clearContactUnRead"));
        subscriptions.add(sub);
    }

    public void markRead(List<IChatContact> contacts, final int count) {
        for (IChatContact contact : contacts) {
            // Counts are zeroed in memory before saving; the view gets count only after the save
            // emits.
            contact.setUnread_count(0);
        }
        Subscription sub = ChatManager.getInstance().saveContacts(contacts).subscribe(new Action1() {

            @Override
            public void call(Object o) {
                view.setUnreadCount(count);
            }
        });
        subscriptions.add(sub);
    }

    private void registerEventBus() {
        // Registration is guarded because registering twice with EventBus throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public void onEventMainThread(RoomIdHolder holder) {
        if (holder == null) return;
        // Only roomId 1 is handled; for each matching entry, its list position is passed as the
        // unread count.
        if (holder.roomId == 1) {
            List<IMChatCommonEntity> commonList = view.getAdapter().getData();
            if (!CollectionUtils.isEmpty(commonList)) {
                for (IMChatCommonEntity entity : commonList) {
                    if (entity.getContact_type() == 1 || entity.getContact_type() == 100) {
                        view.setUnreadCount(commonList.indexOf(entity));
                    }
                }
            }
        }
    }

    public static void trackEnter(String enter) {
        TrackMessShow trackMessShow = new TrackMessShow();
        trackMessShow.enter = enter;
        TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        // Tracking is skipped when no dispatcher is registered.
        if (dispatcher != null) {
            dispatcher.sendTrackData(trackMessShow);
        }
    }
}

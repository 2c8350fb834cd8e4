/*
 * Holds the split contact lists for the chat screen. putContactList sorts an incoming list into
 * general contacts, greeting contacts and one special contact, then builds a single aggregate
 * greeting entry that sits first in the general list. After each put it calls every registered
 * listener with the GENERAL, GREET and SYSTEM types and posts ChatEvent 1, 2 and 3 on the default
 * EventBus. Each put replaces the lists with new ones instead of clearing them, so references
 * taken earlier through the getters keep the old contents. Static helpers convert between
 * IChatContact and IMChatCommonEntity lists.
 */
package com.quavatro.cyvozo.imchat.manager;

import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.chatdata.log.ChatLogger;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatExtraEntity;
import com.quavatro.cyvozo.imchat.event.ChatEvent;
import com.quavatro.cyvozo.json.JsonUtils;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述: 全局 聚合会话 管理
 */

public class IMChatStatisticsManager {

    //###############################Const##################################//
    public enum ChatContactType {
        GENERAL,//普通会话
        GREET,//打招呼
        SYSTEM,//系统消息
        NOTIFY//互动通知
    }

    //###############################Var##################################//
    private volatile static IMChatStatisticsManager instance;
    //普通会话
    private List<IChatContact> contacts = new ArrayList<>();
    //打招呼
    private List<IChatContact> greetContacts = new ArrayList<>();

    private int pendingCount = 0;

    /**
     * Listeners are compared with equals, so adding the same one twice registers it once.
     */
    private List<Action1<List<ChatContactType>>> listeners = new ArrayList<>();

    /**
     * The last type-100 contact from the latest put. It is kept even when its delete flag is set,
     * but it joins the general list only when the flag is 0.
     */
    private IChatContact specialContact;

    //###############################Func##################################//
    public static IMChatStatisticsManager getInstance() {
        if (instance == null) {
            synchronized (IMChatStatisticsManager.class) {
                if (instance == null) {
                    instance = new IMChatStatisticsManager();
                }
            }
        }
        return instance;
    }

    public void addListener(Action1<List<ChatContactType>> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Action1<List<ChatContactType>> listener) {
        listeners.remove(listener);
    }

    public synchronized void notifyListeners() {
        // NOTIFY is never included, so listeners hear about three of the four types.
        List<ChatContactType> types = new ArrayList<>();
        types.add(ChatContactType.GENERAL);
        types.add(ChatContactType.GREET);
        types.add(ChatContactType.SYSTEM);

        for (Action1<List<ChatContactType>> listener : listeners) {
            listener.call(types);
        }
    }

    public synchronized void putContactList(List<IChatContact> allContacts) {
        ChatLogger.log("IMChatStatisticsManager", "putContactList", allContacts);

        // Fresh lists are built on each call. A contact type other than 0, 1 or 100 is dropped,
        // and with several type-100 contacts the last one wins.
        contacts = new ArrayList<>();
        greetContacts = new ArrayList<>();
        specialContact = null;

        for (IChatContact contact : allContacts) {
            switch (contact.getContact_type()) {
                case 0:
                    contacts.add(contact);
                    break;
                case 1:
                    greetContacts.add(contact);
                    break;
                case 100:
                    specialContact = contact;
                    break;
            }
        }

        if (specialContact != null && specialContact.getDelete_flag() == 0) {
            contacts.add(specialContact);
        }

        if (!CollectionUtils.isEmpty(greetContacts)) {
            // The aggregate copies the first greeting contact's fields, including contact type 1
            // and its update time. It therefore sorts by that contact's time and is found again by
            // moveGreetToTop. It is built only when that first entry is a ChatContact.
            IChatContact chatContact = greetContacts.get(0);
            if (chatContact instanceof ChatContact) {
                ChatContact c = ((ChatContact) chatContact);
                ChatContact greet = new ChatContact();
                greet.setStatus(c.getStatus());
                greet.setContact_type(c.getContact_type());
                greet.setCreate_time(c.getCreate_time());
                greet.setContact_user(c.getContact_user());
                greet.setLast_msg(c.getLast_msg());
                greet.setUpdate_time(c.getUpdate_time());
                greet.setPeer_id(c.getPeer_id());
                greet.setId(c.getId());

                //set聚合用户未读数
                greet.setUnread_count(0);
                //set聚合礼物未读数
                greet.setUnread_gift_count(0);
                // Extra holds the red-packet summary of all greeting contacts, not just the first
                // one.
                greet.setExtra(buildExtra(greetContacts));

                contacts.add(0, greet);
            }
        }

        // Sorting is skipped for zero or one entry. Entries sort newest first, using update_time
        // when it is nonzero and otherwise local_update_time divided by 1000. Example: update
        // times 200 and 500 order as 500 then 200.
        if (!CollectionUtils.isEmpty(contacts) && contacts.size() != 1) {
            Collections.sort(contacts, (c1, c2) -> {
                long t1 = c1.getUpdate_time() != 0 ? c1.getUpdate_time() : c1.getLocal_update_time() / 1000;
                long t2 = c2.getUpdate_time() != 0 ? c2.getUpdate_time() : c2.getLocal_update_time() / 1000;
                return (int) (t2 - t1);
            });
        }

        // After sorting, the aggregate is moved back to the front whatever its time.
        moveGreetToTop();

        ChatLogger.log("IMChatStatisticsManager", "putContactList_contacts", contacts);
        ChatLogger.log("IMChatStatisticsManager", "putContactList_greetContacts", greetContacts);

        //通知监听器
        notifyListeners();
        //发消息
        postChangeEvents();
    }

    private void postChangeEvents() {
        EventBus.getDefault().post(new ChatEvent(1));
        EventBus.getDefault().post(new ChatEvent(2));
        EventBus.getDefault().post(new ChatEvent(3));
    }

    private String buildExtra(List<IChatContact> greetContacts) {
        // Returns null for an empty list. Otherwise it starts from a new RedPackageInfo and folds
        // in each contact whose extra parses with a redPackage, skipping the rest.
        if (!CollectionUtils.isEmpty(greetContacts)) {
            //聚合会话红包状态
            IMChatExtraEntity contactRedPackStatusEntity = new IMChatExtraEntity();
            contactRedPackStatusEntity.redPackage = new IMChatExtraEntity.RedPackageInfo();

            for (IChatContact contact : greetContacts) {
                IMChatExtraEntity entity = JsonUtils.fromJson(contact.getExtra(), IMChatExtraEntity.class);
                if (entity != null && entity.redPackage != null) {
                    //="与"运算, 有一个为0则为0
                    contactRedPackStatusEntity.redPackage.status &= entity.redPackage.status;

                    //红包个数
                    if (entity.redPackage.unrecvCount > 0 &&
                            contact.getUnread_count() > 0) {
                        // Unreceived packets are counted only for contacts that also have unread
                        // messages. Example: unreceived counts 2 and 1 with unread counts 3 and 0
                        // sum to 2.
                        contactRedPackStatusEntity.redPackage.unrecvCount += entity.redPackage.unrecvCount;
                    }

                    //最大的过期时间
                    if (contactRedPackStatusEntity.redPackage.expireAt < entity.redPackage.expireAt) {
                        // expireAt ends as the largest value seen. claimed becomes true once any
                        // contact has unreceived packets and an expireAt, in seconds, later than
                        // now, and then stays true.
                        contactRedPackStatusEntity.redPackage.expireAt = entity.redPackage.expireAt;
                    }

                    //有一个红包未领取且红包未过期
                    contactRedPackStatusEntity.redPackage.claimed = contactRedPackStatusEntity.redPackage.claimed
                            || (entity.redPackage.unrecvCount > 0 &&
                            TimeUnit.SECONDS.toMillis(entity.redPackage.expireAt) > System.currentTimeMillis());
                }
            }
            return JsonUtils.toJson(contactRedPackStatusEntity);
        }
        return null;
    }

    //打招呼会话置顶
    private void moveGreetToTop() {
        if (contacts == null) {
            return;
        }

        IChatContact greetContact = null;
        Iterator<IChatContact> iterator = contacts.iterator();
        while (iterator.hasNext()) {
            IChatContact next = iterator.next();
            // Only the first type-1 entry is moved. After putContactList that entry is the
            // aggregate, because raw greeting contacts go to greetContacts instead.
            if (next != null && next.getContact_type() == 1) {
                iterator.remove();
                greetContact = next;
                break;
            }
        }

        if (greetContact != null) {
            // The aggregate's gift-unread field is set to GreetUnreadManager's unread count over
            // all greeting contacts, replacing the 0 set when it was built.
            int unReadCount = GreetUnreadManager.getInstance().countUnread(greetContacts).unreadCount;
            greetContact.setUnread_gift_count(unReadCount);
            contacts.add(0, greetContact);
        }
    }

    public static List<IMChatCommonEntity> toCommonEntities(List<IChatContact> chatContacts) {
        List<IMChatCommonEntity> convertList = new ArrayList<>();
        for (IChatContact contact : chatContacts) {
            // Entries that already are IMChatCommonEntity are reused and the others are wrapped,
            // so the result keeps the input's size and order.
            if (contact instanceof IMChatCommonEntity) {
                convertList.add((IMChatCommonEntity) contact);
            } else {
                convertList.add(new IMChatCommonEntity(contact));
            }
        }
        return convertList;
    }

    public static List<IChatContact> toChatContacts(List<IMChatCommonEntity> commonEntities) {
        List<IChatContact> convertList = new ArrayList<>();
        // The entities are copied into a new list, so changing the result leaves the argument list
        // unchanged.
        convertList.addAll(commonEntities);
        return convertList;
    }

    //###############################Getter##################################//
    public List<IChatContact> getContacts() {
        return contacts;
    }

    public List<IChatContact> getGreetContacts() {
        // Returns the live list from the last put.
        return greetContacts;
    }

    public IMChatCommonEntity getSpecialContact() {
        if (specialContact != null) {
            // A new wrapper is built on every call. Returns null when the last put had no type-100
            // contact.
            return new IMChatCommonEntity(specialContact);
        }
        return null;
    }
}

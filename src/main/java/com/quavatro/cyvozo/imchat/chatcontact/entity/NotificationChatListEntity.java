/*
 * Presents a notification entry as an IChatContact. Almost every interface getter returns a fixed
 * value, and every interface setter ignores its argument; only getUpdate_time and getUnread_count
 * read state, from timestamp and unreadCount. The constructor registers the object as a listener
 * with IMChatRemindConfigManager, whose call(...) callbacks overwrite unreadCount and targetItem.
 * getUnread_count(Action2) reports the cached pair before asking that manager to reload it.
 */
package com.quavatro.cyvozo.imchat.chatcontact.entity;

import com.ralmevia.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;

import rx.functions.Action2;

public class NotificationChatListEntity extends IMChatCommonEntity implements IChatContact, ProguardKeep, Action2<Integer, Integer> {

    public long timestamp;
    public String time;
    public int unreadCount;
    public String notifyStr;
    public int notifyNum = 0;
    public int targetItem;

    public NotificationChatListEntity(IChatContact chatContact) {
        super(chatContact);
        IMChatRemindConfigManager.getInstance().addListener(NotificationChatListEntity.this);
    }

    @Override
    public Long getId() {
        return null;
    }

    @Override
    public void setId(Long id) {

    }

    @Override
    public int getPeer_id() {
        return 0;
    }

    @Override
    public void setPeer_id(int peer_id) {

    }

    /**
     * Always reports contact type 8, whatever setContact_type was given, since that setter is
     * empty.
     */
    @Override
    public int getContact_type() {
        return 8;
    }

    @Override
    public void setContact_type(int contact_type) {

    }

    @Override
    public long getVersion_id() {
        return 0;
    }

    @Override
    public void setVersion_id(long version_id) {

    }

    @Override
    public long getCreate_time() {
        return 0;
    }

    @Override
    public void setCreate_time(long create_time) {

    }

    /**
     * The update time comes from the public timestamp field; setUpdate_time cannot change it.
     */
    @Override
    public long getUpdate_time() {
        return timestamp;
    }

    @Override
    public void setUpdate_time(long update_time) {

    }

    @Override
    public long getLocal_update_time() {
        return 0;
    }

    @Override
    public void setLocal_update_time(long local_update_time) {

    }

    @Override
    public boolean isLocalDelete() {
        return false;
    }

    @Override
    public int getDelete_flag() {
        return 0;
    }

    @Override
    public void setDelete_flag(int delete_flag) {

    }

    @Override
    public boolean isNetDelete() {
        return false;
    }

    @Override
    public int getStick() {
        return 0;
    }

    @Override
    public void setStick(int stick) {

    }

    @Override
    public long getSort_key() {
        return 0;
    }

    @Override
    public void setSort_key(long sort_key) {

    }

    @Override
    public int getTop_weight() {
        return 0;
    }

    @Override
    public void setTop_weight(int top_weight) {

    }

    /**
     * Returns the last count cached by call(...), which is zero until the first callback.
     */
    @Override
    public int getUnread_count() {
        return unreadCount;
    }

    /**
     * Hands the cached count and target item to biAction at once, then passes the same biAction to
     * IMChatRemindConfigManager.loadNoticeUnread, so the caller always gets the cached pair first.
     */
    public void getUnread_count(Action2<Integer, Integer> biAction) {
        biAction.call(unreadCount,targetItem);
        IMChatRemindConfigManager.getInstance().loadNoticeUnread(biAction);
    }

    /**
     * Listener callback from IMChatRemindConfigManager that stores the unread count and target
     * item; a null argument throws NullPointerException on unboxing.
     */
    @Override
    public void call(Integer integer , Integer targetItem) {
        this.unreadCount = integer;
        this.targetItem = targetItem;

    }

    @Override
    public void setUnread_count(int unread_count) {

    }

    @Override
    public int getUnread_gift_count() {
        return 0;
    }

    @Override
    public void setUnread_gift_count(int unread_gift_count) {

    }

    @Override
    public long getLast_msgid() {
        return 0;
    }

    @Override
    public void setLast_msgid(long last_msgid) {

    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public void setStatus(String status) {

    }

    @Override
    public String getContact_user() {
        return null;
    }

    @Override
    public void setContact_user(String contact_user) {

    }

    @Override
    public String getLast_msg() {
        return null;
    }

    @Override
    public void setLast_msg(String last_msg) {

    }
}

/*
 * Conversation-list row built on ChatContact. It copies fields either from a stored IChatContact
 * or from a server IMChatContactAidEntity. It then parses the JSON strings it holds (last message,
 * contact user, extra) into objects on first access and caches them in its own fields. The
 * constructor from IChatContact parses user and extra eagerly. The last message is parsed on
 * demand, either synchronously or on an Rx background thread with a main-thread callback. Equality
 * is by database id alone.
 */
package com.quavatro.cyvozo.imchat.chatcontact.entity;

import android.text.TextUtils;

import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContentLastMsg;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatExtraEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatUserEntity;
import com.quavatro.cyvozo.json.JsonUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IMChatCommonEntity extends ChatContact implements ProguardKeep {

    /**
     * Parse caches for last_msg, contact_user and extra. Each stays null until its getter parses a
     * source, and no setter clears them.
     */
    IMChatContentLastMsg mIMChatContentLastMsg;
    IMChatUserEntity mIMChatUserEntity;

    IMChatExtraEntity mIMChatExtraEntity;

    public IMChatCommonEntity() {
    }

    public IMChatCommonEntity(IChatContact entity) {
        setValue(entity);
        // Parsing right after the copy fills the user and extra caches up front, so later getUid
        // and getIMChatExtraEntity calls find them ready.
        getChat_user_bean();
        getIMChatExtraEntity();
    }

    /**
     * Converts one server item into the stored string form. The last_msg and extra JSON objects
     * become strings via toString, so both must be non-null, and contact_user is serialized back
     * to JSON. del_status lands in delete_flag. id, create_time, status, top_weight and stick keep
     * their previous values.
     */
    public void setValue(IMChatContactAidEntity mAidEntity) {
        this.peer_id = mAidEntity.peer_id;
        this.last_msgid = mAidEntity.last_msg_id;
        this.unread_count = mAidEntity.unread_count;
        this.version_id = mAidEntity.version_id;
        this.update_time = mAidEntity.update_time;
        this.contact_type = mAidEntity.contact_type;
        this.last_msg = mAidEntity.last_msg.toString();
        // The noble badge fields are copied into a fresh PrivilegeModel and attached to the aid
        // entity's own contact_user before it is serialized, so the stored JSON carries them. This
        // mutates the passed-in entity. Without a contact_user, nothing is attached.
        if (mAidEntity.nobility_info != null && mAidEntity.contact_user != null) {
            PrivilegeModel mPrivilegeModel = mAidEntity.nobility_info;
            PrivilegeModel privilegeModel = new PrivilegeModel();
            privilegeModel.nobility_head_icon = mPrivilegeModel.nobility_head_icon;
            privilegeModel.nobility_icon = mPrivilegeModel.nobility_icon;
            privilegeModel.nobility_icon_v2 = mPrivilegeModel.nobility_icon_v2;
            mAidEntity.contact_user.privilege_info = privilegeModel;
        }
        this.contact_user = JsonUtils.toJson(mAidEntity.contact_user);

        this.delete_flag = mAidEntity.del_status;
        this.unread_gift_count = mAidEntity.unread_gift_count;
        this.sort_key = mAidEntity.sort_key;
        this.extra = mAidEntity.extra.toString();
    }

    /**
     * Copies every IChatContact field one to one, including id. The caches are left as they are,
     * so call this before any bean getter.
     */
    public void setValue(IChatContact entity) {
        this.id = entity.getId();
        this.peer_id = entity.getPeer_id();
        this.create_time = entity.getCreate_time();
        this.update_time = entity.getUpdate_time();
        this.last_msgid = entity.getLast_msgid();
        this.last_msg = entity.getLast_msg();
        this.contact_user = entity.getContact_user();
        this.unread_count = entity.getUnread_count();
        this.contact_type = entity.getContact_type();
        this.status = entity.getStatus();
        this.top_weight = entity.getTop_weight();
        this.local_update_time = entity.getLocal_update_time();
        this.delete_flag = entity.getDelete_flag();

        this.version_id = entity.getVersion_id();
        this.unread_gift_count = entity.getUnread_gift_count();
        this.sort_key = entity.getSort_key();
        this.stick = entity.getStick();

        this.extra = entity.getExtra();
    }

    /**
     * Parses last_msg synchronously on the first call and returns the same object afterwards; a
     * null last_msg is handed to the IMChatContentLastMsg constructor as is.
     */
    public IMChatContentLastMsg getLast_msg_bean() {
        if (mIMChatContentLastMsg == null) {
            String contentLastMsg = getLast_msg();
            mIMChatContentLastMsg = new IMChatContentLastMsg(contentLastMsg);
        }
        return mIMChatContentLastMsg;
    }

    /**
     * Delivers the parsed last message with the caller's position echoed back, so a list adapter
     * can match the result to its row. When the message is already cached, the callback runs at
     * once on the calling thread. Otherwise parsing runs on the computation scheduler and the
     * callback runs on the main thread from onCompleted. A parse that throws reaches the empty
     * onError, and the callback is then never called.
     */
    public void getLast_msg_bean_async(final LastMsgCallback callback, final int position) {
        if (callback == null) {
            return;
        }
        if (mIMChatContentLastMsg != null) {
            callback.onLastMsg(mIMChatContentLastMsg, position);
        } else {
            // last_msg is read now, on the calling thread, so a later setLast_msg does not change
            // what the background job parses.
            final String contentLastMsg = getLast_msg();
            // 在后台线程解析最后一条消息，完成后在主线程回调
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    mIMChatContentLastMsg = new IMChatContentLastMsg(contentLastMsg);
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                    callback.onLastMsg(mIMChatContentLastMsg, position);
                }

                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onNext(Object object) {

                }
            });
        }
    }

    /**
     * Stays null while contact_user is null, and the next call then tries again.
     */
    public IMChatUserEntity getChat_user_bean() {
        if (mIMChatUserEntity == null) {
            String contentUserMsg = getContact_user();
            if (contentUserMsg != null) {
                mIMChatUserEntity = JsonUtils.fromJson(contentUserMsg, IMChatUserEntity.class);
            }
        }
        return mIMChatUserEntity;
    }

    /**
     * Unlike the user bean, an empty extra string is also skipped, not only null.
     */
    public IMChatExtraEntity getIMChatExtraEntity() {
        if (mIMChatExtraEntity == null) {
            String extra = getExtra();
            if (!TextUtils.isEmpty(extra)) {
                mIMChatExtraEntity = JsonUtils.fromJson(extra, IMChatExtraEntity.class);
            }
        }
        return mIMChatExtraEntity;
    }

    private IMChatExtraEntity getTestData() {
        IMChatExtraEntity entity = new IMChatExtraEntity();
        entity.redPackage = new IMChatExtraEntity.RedPackageInfo();
        entity.redPackage.status = 0;
        entity.redPackage.unrecvCount = 1;
        return entity;
    }


    /**
     * The IChatContact accessors below read and write the inherited fields directly; none of them
     * touches the parse caches.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int getPeer_id() {
        return peer_id;
    }

    @Override
    public void setPeer_id(int peer_id) {
        this.peer_id = peer_id;
    }

    @Override
    public long getCreate_time() {
        return create_time;
    }

    @Override
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    @Override
    public long getUpdate_time() {
        return update_time;
    }

    @Override
    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    @Override
    public long getLast_msgid() {
        return last_msgid;
    }

    @Override
    public void setLast_msgid(long last_msgid) {
        this.last_msgid = last_msgid;
    }

    @Override
    public String getLast_msg() {
        return last_msg;
    }

    @Override
    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }

    @Override
    public String getContact_user() {
        return contact_user;
    }

    @Override
    public void setContact_user(String contact_user) {
        this.contact_user = contact_user;
    }

    @Override
    public int getUnread_count() {
        return unread_count;
    }

    @Override
    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    @Override
    public int getContact_type() {
        return contact_type;
    }

    @Override
    public void setContact_type(int contact_type) {
        this.contact_type = contact_type;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int getTop_weight() {
        return top_weight;
    }

    @Override
    public void setTop_weight(int top_weight) {
        this.top_weight = top_weight;
    }

    @Override
    public long getLocal_update_time() {
        return local_update_time;
    }

    @Override
    public void setLocal_update_time(long local_update_time) {
        this.local_update_time = local_update_time;
    }

    @Override
    public int getDelete_flag() {
        return delete_flag;
    }

    @Override
    public void setDelete_flag(int delete_flag) {
        this.delete_flag = delete_flag;
    }

    @Override
    public long getVersion_id() {
        return this.version_id;
    }

    @Override
    public void setVersion_id(long versionId) {
        this.version_id = versionId;
    }

    @Override
    public int getUnread_gift_count() {
        return this.unread_gift_count;
    }

    @Override
    public void setUnread_gift_count(int unreadGiftCount) {
        this.unread_gift_count = unreadGiftCount;
    }

    @Override
    public long getSort_key() {
        return this.sort_key;
    }

    @Override
    public void setSort_key(long sortKey) {
        this.sort_key = sortKey;
    }

    @Override
    public int getStick() {
        return this.stick;
    }

    @Override
    public void setStick(int stick) {
        this.stick = stick;
    }

    /**
     * Returns the parsed user's id, or 0 when there is no user. It triggers the user parse first,
     * so the first call may cost a JSON decode. NearLocMgetParam keeps only values above 0.
     */
    public long getUid() {
        getChat_user_bean();
        if (mIMChatUserEntity != null) {
            return mIMChatUserEntity.id;
        }
        return 0;
    }

    /**
     * Equal only when both are IMChatCommonEntity with the same non-null id, so rows not yet given
     * an id never match. Because of the instanceof check, a subclass instance compares equal to a
     * base instance with the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof IMChatCommonEntity) {
            Long id = ((IMChatCommonEntity) o).getId();
            if (id == null) {
                return false;
            }
            return id.equals(this.id);
        }
        return false;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    /**
     * position is opaque here and is only passed back unchanged.
     */
    public interface LastMsgCallback {
        void onLastMsg(IMChatContentLastMsg lastMsg, int position);
    }
}

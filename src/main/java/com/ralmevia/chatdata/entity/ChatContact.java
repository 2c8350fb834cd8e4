/*
 * Holds one chat contact record as plain mutable fields with getter and setter pairs, and lets it
 * travel between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle fields in exactly the same sequence, because a Parcel carries no field names. The CREATOR
 * rebuilds instances through that constructor. The full-argument constructor sets every field in
 * one call, and toString renders the object as JSON through JsonUtils.
 */
package com.ralmevia.chatdata.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.json.JsonUtils;

public class ChatContact implements Parcelable, IChatContact {

    /**
     * Boxed so it can be null, as it is on an instance made with the no-argument constructor until
     * setId is called.
     */
    protected Long id;
    protected int peer_id;
    protected long create_time;
    protected long update_time;
    protected long last_msgid;
    protected String last_msg;
    protected String contact_user;
    protected int unread_count;
    protected int contact_type;
    protected String status;
    protected int top_weight;
    protected long local_update_time;
    protected int delete_flag;
    protected long version_id;
    protected int unread_gift_count;
    protected int stick;
    protected String extra;
    protected long sort_key;

    public Long getId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
    }

    public int getPeer_id() {
        return peer_id;
    }


    public void setPeer_id(int peer_id) {
        this.peer_id = peer_id;
    }

    public long getCreate_time() {
        return create_time;
    }


    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }


    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getLast_msgid() {
        return last_msgid;
    }


    public void setLast_msgid(long last_msgid) {
        this.last_msgid = last_msgid;
    }


    public String getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }


    public String getContact_user() {
        return contact_user;
    }

    public void setContact_user(String contact_user) {
        this.contact_user = contact_user;
    }

    public int getUnread_count() {
        return unread_count;
    }


    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public int getContact_type() {
        return contact_type;
    }


    public void setContact_type(int contact_type) {
        this.contact_type = contact_type;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTop_weight() {
        return top_weight;
    }


    public void setTop_weight(int top_weight) {
        this.top_weight = top_weight;
    }


    public long getLocal_update_time() {
        return local_update_time;
    }

    public void setLocal_update_time(long local_update_time) {
        this.local_update_time = local_update_time;
    }

    public int getDelete_flag() {
        return delete_flag;
    }


    public void setDelete_flag(int delete_flag) {
        this.delete_flag = delete_flag;
    }

    public boolean isNetDelete() {
        return false;
    }

    /**
     * True only when delete_flag is exactly 1, the same value as IChatContact.LOCAL_DELETE; 0, 2
     * or any other value gives false.
     */
    public boolean isLocalDelete() {
        return getDelete_flag() == 1;
    }

    public long getVersion_id() {
        return version_id;
    }


    public void setVersion_id(long version_id) {
        this.version_id = version_id;
    }

    public int getUnread_gift_count() {
        return unread_gift_count;
    }


    public void setUnread_gift_count(int unread_gift_count) {
        this.unread_gift_count = unread_gift_count;
    }

    public long getSort_key() {
        return sort_key;
    }


    public void setSort_key(long sort_key) {
        this.sort_key = sort_key;
    }

    public int getStick() {
        return stick;
    }


    public void setStick(int stick) {
        this.stick = stick;
    }

    public String getExtra() {
        return extra;
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }
    /**
     * Only numbers and strings are written to the parcel, with no file descriptors, so no content
     * flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed sequence that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a line here without the same change there shifts every later
     * read onto the wrong data. id goes through writeValue rather than writeLong so that a null id
     * survives the trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeInt(this.peer_id);
        dest.writeLong(this.create_time);
        dest.writeLong(this.update_time);
        dest.writeLong(this.last_msgid);
        dest.writeString(this.last_msg);
        dest.writeString(this.contact_user);
        dest.writeInt(this.unread_count);
        dest.writeInt(this.contact_type);
        dest.writeString(this.status);
        dest.writeInt(this.top_weight);
        dest.writeLong(this.local_update_time);
        dest.writeInt(this.delete_flag);
        dest.writeLong(this.version_id);
        dest.writeInt(this.unread_gift_count);
        dest.writeInt(this.stick);
        dest.writeString(this.extra);
    }

    protected ChatContact(Parcel in) {
        // Mirrors the writeValue call above, so a null id comes back as null instead of 0.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.peer_id = in.readInt();
        this.create_time = in.readLong();
        this.update_time = in.readLong();
        this.last_msgid = in.readLong();
        this.last_msg = in.readString();
        this.contact_user = in.readString();
        this.unread_count = in.readInt();
        this.contact_type = in.readInt();
        this.status = in.readString();
        this.top_weight = in.readInt();
        this.local_update_time = in.readLong();
        this.delete_flag = in.readInt();
        this.version_id = in.readLong();
        this.unread_gift_count = in.readInt();
        this.stick = in.readInt();
        this.extra = in.readString();
    }

    /**
     * The Android framework uses this to rebuild ChatContact objects, and arrays of them, from a
     * Parcel. createFromParcel only delegates to the protected constructor.
     */
    public static final Parcelable.Creator<ChatContact> CREATOR = new Parcelable.Creator<ChatContact>() {
        @Override
        public ChatContact createFromParcel(Parcel source) {
            return new ChatContact(source);
        }

        @Override
        public ChatContact[] newArray(int size) {
            return new ChatContact[size];
        }
    };

    /**
     * Arguments are positional and many neighbours share a type, so swapping two ints or two longs
     * still compiles. Here sort_key comes before stick and extra, which is not the sequence used
     * in writeToParcel.
     */
    public ChatContact(Long id, int peer_id, long create_time, long update_time, long last_msgid, String last_msg, String contact_user, int unread_count, int contact_type, String status, int top_weight, long local_update_time, int delete_flag, long version_id, int unread_gift_count, long sort_key, int stick, String extra) {
        this.id = id;
        this.peer_id = peer_id;
        this.create_time = create_time;
        this.update_time = update_time;
        this.last_msgid = last_msgid;
        this.last_msg = last_msg;
        this.contact_user = contact_user;
        this.unread_count = unread_count;
        this.contact_type = contact_type;
        this.status = status;
        this.top_weight = top_weight;
        this.local_update_time = local_update_time;
        this.delete_flag = delete_flag;
        this.version_id = version_id;
        this.unread_gift_count = unread_gift_count;
        this.sort_key = sort_key;
        this.stick = stick;
        this.extra = extra;
    }

    /**
     * Leaves every number at 0 and every reference, including id, at null; callers then fill
     * fields through the setters.
     */
    public ChatContact() {
    }
    /**
     * Output follows the field values at call time, in whatever shape JsonUtils gives this object.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}

/*
 * Holds one chat message as mutable fields and implements IChatMessage over them, with Parcelable
 * support so messages can be passed between Android components. As in ChatContact, writeToParcel
 * and the Parcel constructor must visit fields in the same sequence for the data to line up. The
 * status field drives isNormalStatus, and the boolean is_sender travels in the parcel as a single
 * byte. toString delegates to JsonUtils to produce JSON.
 */
package com.ralmevia.chatdata.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.json.JsonUtils;

public class ChatMessage implements Parcelable,IChatMessage {

    private Long id;
    private long create_time;
    private long update_time;
    private long msgid;
    private String content;
    private int status;
    private int type;
    private int has_read;
    private boolean is_sender;
    private long seq_id;
    private int delete_flag;
    private int peer_id;
    private long version_id;
    private String msg_error;
    private long sort_key;
    private String extra;
    /**
     * True only when status equals IChatMessage.STATUS_NORMAL, which is 0. A message with status 4
     * (sending) or 5 (send failed), for example, returns false.
     */
    @Override
    public boolean isNormalStatus(){
        return getStatus()==IChatMessage.STATUS_NORMAL;
    }

    public Long getId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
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

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHas_read() {
        return has_read;
    }

    public void setHas_read(int has_read) {
        this.has_read = has_read;
    }

    public boolean getIs_sender() {
        return is_sender;
    }

    public void setIs_sender(boolean is_sender) {
        this.is_sender = is_sender;
    }

    public long getSeq_id() {
        return seq_id;
    }

    public void setSeq_id(long seq_id) {
        this.seq_id = seq_id;
    }

    public int getDelete_flag() {
        return delete_flag;
    }


    public void setDelete_flag(int delete_flag) {
        this.delete_flag = delete_flag;
    }

    public int getPeer_id() {
        return peer_id;
    }

    public void setPeer_id(int peer_id) {
        this.peer_id = peer_id;
    }

    public long getVersion_id() {
        return version_id;
    }

    public void setVersion_id(long version_id) {
        this.version_id = version_id;
    }



    /**
     * Returns the same field as getSort_key below. This spelling satisfies the getSort_Key
     * declaration in IChatMessage.
     */
    public long getSort_Key(){
        return  sort_key;
    }

    public String getMsg_error() {
        return msg_error;
    }

    public void setMsg_error(String msg_error) {
        this.msg_error = msg_error;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
    public String getExtra(){
        return this.extra;
    }

    public long getSort_key() {
        return sort_key;
    }

    public void setSort_key(long sort_key) {
        this.sort_key = sort_key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed sequence that the Parcel constructor must read back exactly.
     * id uses writeValue so that a null id is kept.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeLong(this.create_time);
        dest.writeLong(this.update_time);
        dest.writeLong(this.msgid);
        dest.writeString(this.content);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeInt(this.has_read);
        // Encodes true as 1 and false as 0. The reader treats any non-zero byte as true.
        dest.writeByte(this.is_sender ? (byte) 1 : (byte) 0);
        dest.writeLong(this.seq_id);
        dest.writeInt(this.delete_flag);
        dest.writeInt(this.peer_id);
        dest.writeLong(this.version_id);
        dest.writeString(this.msg_error);
        dest.writeString(this.extra);
    }

    protected ChatMessage(Parcel in) {
        // Mirrors writeValue and returns null when the id written was null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.create_time = in.readLong();
        this.update_time = in.readLong();
        this.msgid = in.readLong();
        this.content = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
        this.has_read = in.readInt();
        this.is_sender = in.readByte() != 0;
        this.seq_id = in.readLong();
        this.delete_flag = in.readInt();
        this.peer_id = in.readInt();
        this.version_id = in.readLong();
        this.msg_error = in.readString();
        this.extra = in.readString();
    }

    /**
     * Rebuilds ChatMessage objects, and arrays of them, from a Parcel by delegating to the
     * protected constructor.
     */
    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel source) {
            return new ChatMessage(source);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };



    /**
     * Arguments are positional, with several adjacent longs and ints, so a swapped pair compiles
     * without error. sort_key sits between msg_error and extra here.
     */
    public ChatMessage(Long id, long create_time, long update_time, long msgid, String content, int status, int type, int has_read, boolean is_sender, long seq_id, int delete_flag, int peer_id, long version_id, String msg_error,  long sort_key, String extra) {
        this.id = id;
        this.create_time = create_time;
        this.update_time = update_time;
        this.msgid = msgid;
        this.content = content;
        this.status = status;
        this.type = type;
        this.has_read = has_read;
        this.is_sender = is_sender;
        this.seq_id = seq_id;
        this.delete_flag = delete_flag;
        this.peer_id = peer_id;
        this.version_id = version_id;
        this.msg_error = msg_error;
        this.sort_key = sort_key;
        this.extra = extra;
    }

    /**
     * Leaves numbers at 0, is_sender false, and references, including id, null until setters fill
     * them.
     */
    public ChatMessage() {
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

}

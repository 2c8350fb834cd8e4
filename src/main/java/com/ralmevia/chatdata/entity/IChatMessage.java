/*
 * Declares the accessors a chat message implementation exposes, along with integer codes for the
 * status field and a marker value for delete_flag. ChatMessage implements it, and its
 * isNormalStatus compares status with STATUS_NORMAL.
 */
package com.ralmevia.chatdata.entity;

@SuppressWarnings("unused")
public interface IChatMessage {

    //消息状态；0正常
    public static final int STATUS_NORMAL = 0;
    /**
     * Status codes are distinct integers from 0 to 5 but are not declared in numeric order:
     * STATUS_VERIFY is 3 and STATUS_DELETE is 2. Compare against the constants, not their
     * positions.
     */
    public static final int STATUS_REBACK = 1;
    public static final int STATUS_VERIFY = 3;
    public static final int STATUS_DELETE = 2;

    public static final int STATUS_SENDING = 4;
    //消息发送失败
    public static final int STATUS_SEND_FAIL = 5;

    //本地标记删除
    public static final int LOCAL_DELETE = 1;


    public Long getId() ;


    public void setId(Long id);

    public long getCreate_time();


    public void setCreate_time(long create_time);

    public long getUpdate_time();


    public void setUpdate_time(long update_time);

    public long getMsgid();

    public void setMsgid(long msgid);

    public String getContent();

    public void setContent(String content);

    public int getStatus();


    public void setStatus(int status) ;

    public int getType() ;

    public void setType(int type);

    public int getHas_read() ;

    public void setHas_read(int has_read);

    public boolean getIs_sender();

    public void setIs_sender(boolean is_sender);

    public long getSeq_id();

    public void setSeq_id(long seq_id);

    public int getDelete_flag() ;


    public void setDelete_flag(int delete_flag) ;

    public int getPeer_id();

    public void setPeer_id(int peer_id) ;

    public long getVersion_id() ;

    public void setVersion_id(long version_id);

    /**
     * Spelled with an upper-case K, while the setter below uses a lower-case k. ChatMessage
     * supplies both getSort_Key and getSort_key, and each returns the same field.
     */
    public long getSort_Key();

    public String getMsg_error();

    public void setMsg_error(String msg_error);

    public void setExtra(String extra);
    public String getExtra();

    public void setSort_key(long sort_key);

    public boolean isNormalStatus();


}

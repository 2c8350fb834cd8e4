/*
 * Declares the accessors that every chat contact implementation exposes, so callers can handle
 * ChatContact through this type. It also defines two integer constants for delete_flag values.
 * ChatContact's isLocalDelete tests delete_flag against 1, which is the value of LOCAL_DELETE.
 */
package com.ralmevia.chatdata.entity;

@SuppressWarnings("unused")
public interface IChatContact {
    int NET_DELETE = 1;
    int LOCAL_DELETE = 1;

 /**
  * Boxed Long, so an implementation may return null for a record whose id is not yet assigned.
  */
 Long getId();

 void setId(Long id) ;

 int getPeer_id();

 void setPeer_id(int peer_id);

 long getCreate_time();


 void setCreate_time(long create_time);

 long getUpdate_time();


 void setUpdate_time(long update_time);

 long getLast_msgid();

 void setLast_msgid(long last_msgid);

 String getLast_msg();

 void setLast_msg(String last_msg) ;


 String getContact_user() ;

 void setContact_user(String contact_user);

 int getUnread_count();


  void setUnread_count(int unread_count);

  int getContact_type();


  void setContact_type(int contact_type);


  String getStatus();

  void setStatus(String status);

  int getTop_weight();


  void setTop_weight(int top_weight);


  long getLocal_update_time() ;

  void setLocal_update_time(long local_update_time);

  int getDelete_flag();


  void setDelete_flag(int delete_flag);

  boolean isNetDelete();

  boolean isLocalDelete();

  long getVersion_id();


  void setVersion_id(long version_id);

  int getUnread_gift_count();


  void setUnread_gift_count(int unread_gift_count);

  long getSort_key();


  void setSort_key(long sort_key);

  int getStick();


  void setStick(int stick);

  String getExtra();


  void setExtra(String extra);

}

/*
 * BaseModel holding a long start_time and three int fields: count_time, uid and login.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class DanceStartEntity extends BaseModel {
    public long start_time;
    public int count_time;
    public int uid;
    public int login;
}

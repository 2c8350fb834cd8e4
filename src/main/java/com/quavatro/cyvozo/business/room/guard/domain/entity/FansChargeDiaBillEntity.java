/*
 * Wraps a reply whose data carries a single bill_id string, held in a Serializable Data class.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class FansChargeDiaBillEntity extends BaseModel {
    public Data data;

    public static class Data implements Serializable {
        public String bill_id;
    }
}

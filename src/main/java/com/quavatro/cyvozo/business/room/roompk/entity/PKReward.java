package com.quavatro.cyvozo.business.room.roompk.entity;

import java.io.Serializable;

/**
 * One side's income in a PK (PKIncomeEntity.income): the host and what they have gained.
 */
public class PKReward implements Serializable {
    private int uid;
    private long num;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }
}

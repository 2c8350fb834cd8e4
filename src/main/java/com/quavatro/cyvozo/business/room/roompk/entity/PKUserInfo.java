/*
 * Carries one PK participant's data on top of UserModel. The getters and setters for portrait, uid
 * and nick read and write inherited fields. The class adds its own income, stream and push
 * addresses, a live id, an income increment, a side flag and a list of win star points.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

public class PKUserInfo extends UserModel implements ProguardKeep {
    private long income;
    private String stream_addr;
    private String push_addr;
    public String liveid;
    private long mIncomeAdd;
    private boolean isMineSide;
    public ArrayList<Integer> win_star_point;

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /**
     * Reads the inherited id field, so uid and id are the same value.
     */
    public int getUid() {
        return id;
    }

    public void setUid(int id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getIncome() {
        return income;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public String getStream_addr() {
        return stream_addr;
    }

    public void setStream_addr(String stream_addr) {
        this.stream_addr = stream_addr;
    }

    /**
     * push_addr has a getter but no setter here, so it is filled only by direct field access
     * within the class or by reflection.
     */
    public String getPush_addr() {
        return push_addr;
    }

    /**
     * mIncomeAdd is kept apart from income, so setting either one leaves the other unchanged.
     */
    public void setIncomeAdd(long mIncomeAdd) {
        this.mIncomeAdd = mIncomeAdd;
    }

    public long getIncomeAdd() {
        return mIncomeAdd;
    }

    public boolean isMineSide() {
        return isMineSide;
    }

    public void setMineSide(boolean mSide) {
        this.isMineSide = mSide;
    }
}

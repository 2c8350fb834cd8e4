/*
 * Carries one award's name, count, icon, id and an award_pr value as private fields behind plain
 * getters and setters.
 */
package com.quavatro.cyvozo.increase.level.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The setters make no checks; unset fields read back as null for strings and 0 for ints.
 */
public class IncresaseLeveLaward implements ProguardKeep {
    private String award_name;
    private int award_num;
    private String award_icon;
    private int award_id;
    private int award_pr;




    public String getAward_name() {
        return award_name;
    }

    public void setAward_name(String award_name) {
        this.award_name = award_name;
    }

    public int getAward_num() {
        return award_num;
    }

    public void setAward_num(int award_num) {
        this.award_num = award_num;
    }

    public String getAward_icon() {
        return award_icon;
    }

    public void setAward_icon(String award_icon) {
        this.award_icon = award_icon;
    }

    public int getAward_id() {
        return award_id;
    }

    public void setAward_id(int award_id) {
        this.award_id = award_id;
    }

    public int getAward_pr() {
        return award_pr;
    }

    public void setAward_pr(int award_pr) {
        this.award_pr = award_pr;
    }



}

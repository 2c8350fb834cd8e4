/*
 * Level data: level and dis_score arrive as strings while score is an int, so comparing them needs
 * parsing first; pic holds a string.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

public class LiverLevelInfo {
    //dis_score	当前等级总经验值
    public String dis_score;
    //level	主播等级数字
    public String level;
    //score	当前经验值
    public int score;
    public String pic;

    @Override
    public String toString() {
        return "LiverLevelInfo{" +
                "dis_score='" + dis_score + '\'' +
                ", level='" + level + '\'' +
                ", score=" + score +
                pic + "\'"+
                '}';
    }
}

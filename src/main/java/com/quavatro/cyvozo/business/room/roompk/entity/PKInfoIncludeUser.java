/*
 * The two hosts plus the resource bundle fetched when a PK match is found.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Function:接口返回主播信息
 */


public class PKInfoIncludeUser implements ProguardKeep {
    public PKResourceBean resource;//PK赛匹配成功拉取到的资源包
    public PKUserInfo home;
    public PKUserInfo away;
}

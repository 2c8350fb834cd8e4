package com.quavatro.cyvozo.teenmodecomponent.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The answer to a guardian password check: whether a password is set (has) and whether the one
 * given matches it (equal).
 */
public class ParentPasswordVerifyEntity extends BaseModel {

    public boolean has;
    public boolean equal;
}

package com.quavatro.cyvozo.business.login.entity;

import androidx.collection.ArrayMap;

/**
 * The session of each account that has logged in on this device, by user id.
 */
public class UserSessionListModel {

    public ArrayMap<Integer, String> map = new ArrayMap<>();
}

package com.quavatro.cyvozo.business.login.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * The devices the account has logged in on: each one's name, last login time and device id.
 */
public class DeviceListInfoEntity extends BaseModel {
    public ArrayList<DeviceInfoEntity> devices;

    public static class DeviceInfoEntity extends BaseModel {
        public String dev_name;
        public long ts;
        public String smid;
    }
}

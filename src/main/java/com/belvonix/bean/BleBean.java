package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扫描到的C1手柄：蓝牙名称和MAC地址
 */
public class BleBean implements Parcelable {
    private String name;
    private String address;

    public BleBean(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "BleBean{name='" + name + "', address='" + address + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
    }

    protected BleBean(Parcel in) {
        name = in.readString();
        address = in.readString();
    }

    public static final Creator<BleBean> CREATOR = new Creator<BleBean>() {
        @Override
        public BleBean createFromParcel(Parcel in) {
            return new BleBean(in);
        }

        @Override
        public BleBean[] newArray(int size) {
            return new BleBean[size];
        }
    };
}

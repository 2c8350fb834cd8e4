/*
 * Carries crown display data (several strings and an int point) that can travel inside Android
 * Parcels and through Java serialization. writeToParcel and the Parcel constructor must agree on
 * field order, and CREATOR is the hook the platform calls to rebuild single instances and arrays.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class UserCrownInfo extends BaseModel implements Parcelable, Serializable {

    public String light;

    public String cl;

    public String bg;

    public String img;

    public String point_color;

    public int point;

    public String top;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.light);
        dest.writeString(this.cl);
        dest.writeString(this.bg);
        dest.writeString(this.img);
        dest.writeInt(this.point);
        dest.writeString(this.top);
    }

    public UserCrownInfo() {
    }

    /**
     * Reads in exactly the order written: light, cl, bg, img, point, top. Reordering one side
     * alone shifts every later value.
     */
    protected UserCrownInfo(Parcel in) {
        this.light = in.readString();
        this.cl = in.readString();
        this.bg = in.readString();
        this.img = in.readString();
        this.point = in.readInt();
        this.top = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserCrownInfo> CREATOR = new Creator<UserCrownInfo>() {
        @Override
        public UserCrownInfo createFromParcel(Parcel source) {
            return new UserCrownInfo(source);
        }

        @Override
        public UserCrownInfo[] newArray(int size) {
            return new UserCrownInfo[size];
        }
    };
}

/*
 * Carries one user shown as MVP, with an icon, a name and an int contribute value, and travels
 * between components as a Parcelable.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class MeleeMvpUser implements Parcelable, ProguardKeep {
    public String icon;
    public String name;
    public int contribute;

    public MeleeMvpUser() {
    }

    /**
     * Reads two strings and then one int, the order writeToParcel uses. Swapping icon and name on
     * one side only would exchange their values.
     */
    protected MeleeMvpUser(Parcel in) {
        icon = in.readString();
        name = in.readString();
        contribute = in.readInt();
    }

    public static final Creator<MeleeMvpUser> CREATOR = new Creator<MeleeMvpUser>() {
        @Override
        public MeleeMvpUser createFromParcel(Parcel in) {
            return new MeleeMvpUser(in);
        }

        @Override
        public MeleeMvpUser[] newArray(int size) {
            return new MeleeMvpUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeInt(contribute);
    }
}

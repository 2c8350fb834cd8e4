/*
 * Pairs the two room descriptions of a melee, our_side_info and other_side_info, and writes each
 * one as a nested Parcelable.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class MeleeRoomInfoData implements Parcelable, ProguardKeep {
    public MeleeRoomInfoBaseData our_side_info;
    public MeleeRoomInfoBaseData other_side_info;

    public MeleeRoomInfoData() {
    }

    /**
     * Reads our_side_info first and other_side_info second, matching writeToParcel. A side written
     * as null comes back null, because writeParcelable records the null and readParcelable returns
     * it.
     */
    protected MeleeRoomInfoData(Parcel in) {
        our_side_info = in.readParcelable(MeleeRoomInfoBaseData.class.getClassLoader());
        other_side_info = in.readParcelable(MeleeRoomInfoBaseData.class.getClassLoader());
    }

    public static final Creator<MeleeRoomInfoData> CREATOR = new Creator<MeleeRoomInfoData>() {
        @Override
        public MeleeRoomInfoData createFromParcel(Parcel in) {
            return new MeleeRoomInfoData(in);
        }

        @Override
        public MeleeRoomInfoData[] newArray(int size) {
            return new MeleeRoomInfoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these two writes fixes which side is which on the reading end. Swapping
        // them here alone would exchange the sides without any error.
        dest.writeParcelable(our_side_info, flags);
        dest.writeParcelable(other_side_info, flags);
    }

    @Override
    public String toString() {
        return "MeleeRoomInfoData {" +
                "our_side_info=" + our_side_info +
                ", other_side_info='" + other_side_info +
                '}';
    }
}

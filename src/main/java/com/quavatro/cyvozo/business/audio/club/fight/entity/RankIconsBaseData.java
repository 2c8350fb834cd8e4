/*
 * Pairs a ranking icon string with an int slash value and parcels both. Instances are built either
 * from the two values directly or from a Parcel.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class RankIconsBaseData implements Parcelable, ProguardKeep {
    public String icon; // 排行榜图标
    public int slash;

    public RankIconsBaseData(String icon, int slash) {
        this.icon = icon;
        this.slash = slash;
    }

    /**
     * Reads icon before slash, the order writeToParcel uses. StateData relies on this when it
     * rebuilds its rank_icons list.
     */
    protected RankIconsBaseData(Parcel in) {
        icon = in.readString();
        slash = in.readInt();
    }

    public static final Creator<RankIconsBaseData> CREATOR = new Creator<RankIconsBaseData>() {
        @Override
        public RankIconsBaseData createFromParcel(Parcel in) {
            return new RankIconsBaseData(in);
        }

        @Override
        public RankIconsBaseData[] newArray(int size) {
            return new RankIconsBaseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeInt(slash);
    }
}

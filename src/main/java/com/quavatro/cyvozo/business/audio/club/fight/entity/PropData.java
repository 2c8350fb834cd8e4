/*
 * Groups the props of both sides into two lists of PropBaseData and carries them through Parcel as
 * generic lists.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;
import java.util.List;

public class PropData implements Parcelable, ProguardKeep {
    public List<PropBaseData> our_side_props;
    public List<PropBaseData> other_side_props;

    public PropData() {
    }

    /**
     * Each list is created empty and then filled by readList, which uses PropBaseData's loader to
     * rebuild every element. A list that was null when written arrives as an empty list, not as
     * null.
     */
    protected PropData(Parcel in) {
        our_side_props = new ArrayList<>();
        in.readList(our_side_props,PropBaseData.class.getClassLoader());
        other_side_props = new ArrayList<>();
        in.readList(other_side_props,PropBaseData.class.getClassLoader());
    }

    public static final Creator<PropData> CREATOR = new Creator<PropData>() {
        @Override
        public PropData createFromParcel(Parcel in) {
            return new PropData(in);
        }

        @Override
        public PropData[] newArray(int size) {
            return new PropData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element with its class name, which lets readList find the matching
        // CREATOR on the other side.
        dest.writeList(our_side_props);
        dest.writeList(other_side_props);
    }

    @Override
    public String toString() {
        return "PropData {" +
                "our_side_props=" + our_side_props +
                ", other_side_props='" + other_side_props +
                '}';
    }
}

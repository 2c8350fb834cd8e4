/*
 * Holds one melee record: an int state, title icon and rule link strings, an id, and four nested
 * Parcelable groups for props, timing, the two rooms and per-state display data. The protected
 * Parcel constructor and writeToParcel form a pair that must read and write the same fields in the
 * same order, and CREATOR hands each incoming Parcel to that constructor. MeleeDataModel carries
 * an instance of this class as its data field.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class MeleeData implements Parcelable, ProguardKeep {
    public int state;
    public String title_icon;
    public String rule_link;
    public String melee_id;
    public PropData prop;
    public TimeData time_data;// 时间信息
    public MeleeRoomInfoData melee_room_info;// 乱斗房间信息
    public StateData state_data;

    public MeleeData() {
    }

    /**
     * Reads an int, three strings, then prop, time_data, melee_room_info and state_data, the exact
     * order writeToParcel uses. Each nested read passes that class's loader so its CREATOR can be
     * located.
     */
    protected MeleeData(Parcel in) {
        state = in.readInt();
        title_icon = in.readString();
        rule_link = in.readString();
        melee_id = in.readString();
        prop = in.readParcelable(PropData.class.getClassLoader());
        time_data = in.readParcelable(TimeData.class.getClassLoader());
        melee_room_info = in.readParcelable(MeleeRoomInfoData.class.getClassLoader());
        state_data = in.readParcelable(StateData.class.getClassLoader());
    }

    public static final Creator<MeleeData> CREATOR = new Creator<MeleeData>() {
        @Override
        public MeleeData createFromParcel(Parcel in) {
            return new MeleeData(in);
        }

        @Override
        public MeleeData[] newArray(int size) {
            return new MeleeData[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeString(title_icon);
        dest.writeString(rule_link);
        dest.writeString(melee_id);
        dest.writeParcelable(prop, flags);
        dest.writeParcelable(time_data, flags);
        dest.writeParcelable(melee_room_info, flags);
        dest.writeParcelable(state_data, flags);
    }

    @Override
    public String toString() {
        return "MeleeData{" +
                "state=" + state +
                ", title_icon='" + title_icon +
                ", rule_link='" + rule_link +
                ", melee_id=" + melee_id +
                ", prop=" + prop +
                ", time_data=" + time_data +
                ", melee_room_info=" + melee_room_info +
                ", state_data=" + state_data +
                '}';
    }
}

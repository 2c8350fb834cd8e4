/*
 * Describes one side's room: its name, icon, live id and an int melee score, passed between
 * components through Parcel.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Has only the Parcel constructor, so new instances come from CREATOR or from code that may call a
 * protected constructor, such as this package or a subclass.
 */
public class MeleeRoomInfoBaseData implements Parcelable, ProguardKeep {
    public String room_name;// 房间名
    public String room_icon;// 房间头像icon
    public String live_id;
    public int melee_score;

    /**
     * Reads room_name, room_icon, live_id and then melee_score, mirroring writeToParcel. Adding a
     * field means adding it at the same position in both places.
     */
    protected MeleeRoomInfoBaseData(Parcel in) {
        room_name = in.readString();
        room_icon = in.readString();
        live_id = in.readString();
        melee_score = in.readInt();
    }

    public static final Creator<MeleeRoomInfoBaseData> CREATOR = new Creator<MeleeRoomInfoBaseData>() {
        @Override
        public MeleeRoomInfoBaseData createFromParcel(Parcel in) {
            return new MeleeRoomInfoBaseData(in);
        }

        @Override
        public MeleeRoomInfoBaseData[] newArray(int size) {
            return new MeleeRoomInfoBaseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(room_name);
        dest.writeString(room_icon);
        dest.writeString(live_id);
        dest.writeInt(melee_score);
    }

    @Override
    public String toString() {
        return "MeleeRoomInfoBaseData {" +
                "room_name=" + room_name +
                ", room_icon='" + room_icon +
                ", live_id='" + live_id +
                ", melee_score='" + melee_score +
                '}';
    }
}

/*
 * Describes one prop in a melee: an owner uid, the side using it, an icon, a gift id, total and
 * remaining seconds, and a cartoon string. It is parcelled field by field. It appears as an
 * element of the PropData lists and as the payload of MeleePropDataModel.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class PropBaseData implements Parcelable, ProguardKeep {
    public int uid;
    public String use_side;
    public String icon;
    public int gift_id;
    public int total_time; // 总秒数
    public int left_time; // 剩余秒数
    public String cartoon;

    public PropBaseData() {
    }

    /**
     * Expects uid, use_side, icon, gift_id, total_time, left_time and cartoon in that order,
     * exactly as writeToParcel emits them. The three adjacent ints would swap values silently if
     * reordered on one side only.
     */
    protected PropBaseData(Parcel in) {
        uid = in.readInt();
        use_side = in.readString();
        icon = in.readString();
        gift_id = in.readInt();
        total_time = in.readInt();
        left_time = in.readInt();
        cartoon = in.readString();
    }

    public static final Creator<PropBaseData> CREATOR = new Creator<PropBaseData>() {
        @Override
        public PropBaseData createFromParcel(Parcel in) {
            return new PropBaseData(in);
        }

        @Override
        public PropBaseData[] newArray(int size) {
            return new PropBaseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(use_side);
        dest.writeString(icon);
        dest.writeInt(gift_id);
        dest.writeInt(total_time);
        dest.writeInt(left_time);
        dest.writeString(cartoon);
    }

    @Override
    public String toString() {
        return "PropBaseData {" +
                "uid=" + uid +
                ", use_side='" + use_side +
                ", icon='" + icon +
                ", gift_id='" + gift_id +
                ", total_time='" + total_time +
                ", left_time='" + left_time +
                ", cartoon='" + cartoon +
                '}';
    }
}

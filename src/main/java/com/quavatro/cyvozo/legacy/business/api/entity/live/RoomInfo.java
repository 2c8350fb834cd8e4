/*
 * Room description passed between Android components as a Parcelable and also marked Serializable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, with matching
 * int and string calls, because a Parcel carries no field names. CREATOR is how the platform
 * rebuilds an instance through that constructor. Three constants give review-state codes.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * @class RoomInfo
 * @desc 房间信息
 */
public class RoomInfo implements Parcelable, ProguardKeep, Serializable {
    public int id; // 房间id
    public int owner; // 主播id
    public String title; // 标题
    public String annoncement;
    public String cover; // 封面
    public int status;
    public String liveid;
    public int playid;
    public int show_room_id;
    public String show_room_resource;
    public int cover_status;
    public String cover_check;
    public String statement;
    public boolean display;

    /**
     * 等待审核状态码
     */
    public final static int CHECK_ING = 0;
    /**
     * 审核被拒绝状态码
     */
    public final static int CHECK_FAIL = 1;
    /**
     * 审核通过状态码
     */
    public final static int CHECK_PASS = 2;

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with RoomInfo(Parcel): adding or moving a field here without
        // the same change there shifts every later read.
        dest.writeInt(this.id);
        dest.writeInt(this.owner);
        dest.writeString(this.title);
        dest.writeString(this.annoncement);
        dest.writeString(this.cover);
        dest.writeInt(this.status);
        dest.writeString(this.liveid);
        dest.writeInt(this.playid);
        dest.writeInt(this.show_room_id);
        dest.writeString(this.show_room_resource);
        dest.writeInt(this.cover_status);
        dest.writeString(this.cover_check);
        dest.writeString(this.statement);
        // Parcel gets no boolean call here, so display travels as 1 or 0, and the reader treats
        // only 1 as true.
        dest.writeInt(this.display ? 1 : 0);
    }

    public RoomInfo() {}

    /**
     * Reads in exactly the write order. It is protected, so rebuilding from a Parcel normally goes
     * through CREATOR.
     */
    protected RoomInfo(Parcel in) {
        this.id = in.readInt();
        this.owner = in.readInt();
        this.title = in.readString();
        this.annoncement = in.readString();
        this.cover = in.readString();
        this.status = in.readInt();
        this.liveid = in.readString();
        this.playid = in.readInt();
        this.show_room_id = in.readInt();
        this.show_room_resource = in.readString();
        this.cover_status = in.readInt();
        this.cover_check = in.readString();
        this.statement = in.readString();
        this.display = in.readInt() == 1;
    }

    /**
     * Required by Parcelable. newArray only allocates an empty array of the given size for the
     * platform to fill.
     */
    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel source) {
            return new RoomInfo(source);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };
}

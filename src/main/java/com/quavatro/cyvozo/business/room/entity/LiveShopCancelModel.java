/*
 * Message holding live and anchor ids, a plugin id, a tp and an event. It passes between Android
 * components as a Parcelable and prints as JSON through toString.
 */
package com.quavatro.cyvozo.business.room.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.json.JsonUtils;

public class LiveShopCancelModel implements Parcelable, ProguardKeep {

    public long live_id;
    public long anchor_id;
    public int plugin_id;
    public String tp;
    public String event;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tp);
        dest.writeString(this.event);
        // plugin_id is written with writeInt and must be read with readInt, while the ids around
        // it are longs. The read order must repeat tp, event, plugin_id, anchor_id, live_id.
        dest.writeInt(this.plugin_id);
        dest.writeLong(this.anchor_id);
        dest.writeLong(this.live_id);
    }

    public LiveShopCancelModel() {
    }

    protected LiveShopCancelModel(Parcel in) {
        this.tp = in.readString();
        this.event = in.readString();
        this.plugin_id = in.readInt();
        this.anchor_id = in.readLong();
        this.live_id = in.readLong();
    }

    /**
     * Android calls createFromParcel to rebuild the object through the protected constructor, and
     * newArray to size arrays of it.
     */
    public static final Creator<LiveShopCancelModel> CREATOR = new Creator<LiveShopCancelModel>() {
        @Override
        public LiveShopCancelModel createFromParcel(Parcel source) {
            return new LiveShopCancelModel(source);
        }

        @Override
        public LiveShopCancelModel[] newArray(int size) {
            return new LiveShopCancelModel[size];
        }
    };
}

/*
 * Message holding live, anchor and user ids, a tp and content. It passes between Android
 * components as a Parcelable and prints as JSON through toString.
 */
package com.quavatro.cyvozo.business.room.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.json.JsonUtils;

public class LiveShopBubbleModel implements Parcelable, ProguardKeep {

    public long live_id;
    public long anchor_id;
    public long user_id;
    public String tp;
    public String content;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are read back by position. Adding or moving a write here without the same change
        // in the Parcel constructor shifts every later value.
        dest.writeString(this.tp);
        dest.writeString(this.content);
        dest.writeLong(this.user_id);
        dest.writeLong(this.anchor_id);
        dest.writeLong(this.live_id);
    }

    public LiveShopBubbleModel() {
    }

    protected LiveShopBubbleModel(Parcel in) {
        this.tp = in.readString();
        this.content = in.readString();
        this.user_id = in.readLong();
        this.anchor_id = in.readLong();
        this.live_id = in.readLong();
    }

    /**
     * Android calls createFromParcel to rebuild the object through the protected constructor, and
     * newArray to size arrays of it.
     */
    public static final Creator<LiveShopBubbleModel> CREATOR = new Creator<LiveShopBubbleModel>() {
        @Override
        public LiveShopBubbleModel createFromParcel(Parcel source) {
            return new LiveShopBubbleModel(source);
        }

        @Override
        public LiveShopBubbleModel[] newArray(int size) {
            return new LiveShopBubbleModel[size];
        }
    };
}

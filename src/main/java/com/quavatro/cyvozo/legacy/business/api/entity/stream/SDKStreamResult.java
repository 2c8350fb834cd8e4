/*
 * Carries a single type string, set through setType, between Android components either as a
 * Parcelable or through Java serialization. TYPE_STREAM is one value the type can hold.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.stream;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 开启推流服务Action消息
 *
 */
public class SDKStreamResult implements Parcelable, Serializable {

    private static final long serialVersionUID = 5822984847745384505L;

    private String type;
    public static final String TYPE_STREAM = "stream_action";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only type. The Parcel constructor must read the same fields in the same order, or
     * unparcelling misaligns.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
    }

    public SDKStreamResult() {
    }

    protected SDKStreamResult(Parcel in) {
        this.type = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, and newArray to supply typed arrays
     * for parcelled lists.
     */
    public static final Creator<SDKStreamResult> CREATOR = new Creator<SDKStreamResult>() {
        @Override
        public SDKStreamResult createFromParcel(Parcel source) {
            return new SDKStreamResult(source);
        }

        @Override
        public SDKStreamResult[] newArray(int size) {
            return new SDKStreamResult[size];
        }
    };
}

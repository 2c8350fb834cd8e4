/*
 * Holds an is_newbie flag and content text. It is Parcelable for LiveModel's parcel sequence and
 * Serializable as well.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class NewbieModel implements Parcelable, ProguardKeep, Serializable {
    /**
     * createFromParcel calls the protected constructor, and newArray returns an array of the
     * requested length with null slots.
     */
    public static final Parcelable.Creator<NewbieModel> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public NewbieModel createFromParcel(Parcel parcel) {
            return createNewbieModel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public NewbieModel[] newArray(int i) {
            return newNewbieModelArray(i);
        }

        public NewbieModel createNewbieModel(Parcel parcel) {
            return new NewbieModel(parcel);
        }

        public NewbieModel[] newNewbieModelArray(int i) {
            return new NewbieModel[i];
        }
    };
    public String content;
    public boolean is_newbie;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Reads is_newbie as a byte and then content, the same order writeToParcel uses; changing only
     * one side would place the bytes in the wrong field.
     */
    protected NewbieModel(Parcel parcel) {
        this.is_newbie = parcel.readByte() != 0;
        this.content = parcel.readString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte(this.is_newbie ? (byte) 1 : (byte) 0);
        parcel.writeString(this.content);
    }
}

/*
 * Carries a boolean pal_8 plus title and content text. LiveModel nests it as its liveauth member
 * and moves it across Parcels alongside its own fields.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class LiveauthModel implements Parcelable, ProguardKeep {
    /**
     * createFromParcel hands off to the protected Parcel constructor, and newArray returns an
     * all-null array of the given length.
     */
    public static final Parcelable.Creator<LiveauthModel> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public LiveauthModel createFromParcel(Parcel parcel) {
            return createLiveauthModel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public LiveauthModel[] newArray(int i) {
            return newLiveauthModelArray(i);
        }

        public LiveauthModel createLiveauthModel(Parcel parcel) {
            return new LiveauthModel(parcel);
        }

        public LiveauthModel[] newLiveauthModelArray(int i) {
            return new LiveauthModel[i];
        }
    };
    public String content;
    public boolean pal_8;
    public String title;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Reads pal_8, then title, then content, matching writeToParcel. This is the only declared
     * constructor, so instances come through CREATOR or from code in this package or a subclass.
     */
    protected LiveauthModel(Parcel parcel) {
        this.pal_8 = parcel.readByte() != 0;
        this.title = parcel.readString();
        this.content = parcel.readString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // pal_8 takes one byte, 1 for true and 0 for false; swapping these writes without the
        // reads would misalign both strings.
        parcel.writeByte(this.pal_8 ? (byte) 1 : (byte) 0);
        parcel.writeString(this.title);
        parcel.writeString(this.content);
    }
}

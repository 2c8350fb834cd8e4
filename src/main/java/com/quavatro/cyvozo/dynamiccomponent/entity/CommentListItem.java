/*
 * Carries one selectable comment option, made of its text, an index and a selected flag, and lets
 * it pass between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must use the same field order: int index, then string text, then one byte for selected.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentListItem implements Parcelable {
    /**
     * Rebuilds each item through the protected Parcel constructor; newArray returns an array of
     * the requested size filled with nulls.
     */
    public static final Parcelable.Creator<CommentListItem> CREATOR = new Parcelable.Creator<CommentListItem>() {
        @Override // android.os.Parcelable.Creator
        public CommentListItem createFromParcel(Parcel parcel) {
            return new CommentListItem(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public CommentListItem[] newArray(int size) {
            return new CommentListItem[size];
        }
    };
    public int index;
    public boolean selected;
    public String text;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * selected is not set here, so it starts false.
     */
    public CommentListItem(String text, int index) {
        this.index = index;
        this.text = text;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.index);
        parcel.writeString(this.text);
        // Stored as 1 or 0; on reading, any nonzero byte becomes true.
        parcel.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected CommentListItem(Parcel parcel) {
        this.index = parcel.readInt();
        this.text = parcel.readString();
        this.selected = parcel.readByte() != 0;
    }
}

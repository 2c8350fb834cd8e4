/*
 * Describes one playlist song: file path, size, duration, title, artist, source, album, add time,
 * and checked, playable and deleted flags. It can pass between Android components as a Parcelable.
 * equals and hashCode compare only path, so two models for the same file are equal whatever their
 * other fields hold. toString renders the model as JSON.
 */
package com.quavatro.cyvozo.business.local.music.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.json.JsonUtils;

public class PlaylistSongModel implements Parcelable{
    public String path;
    public long size;
    public long duration;
    public String title;
    public String artist;
    public int source;
    public String album;
    public long addTime;
    public boolean checked;
    public boolean playable;
    public boolean deleted;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        // instanceof returns false if object is null
        if (!(object instanceof PlaylistSongModel)) {
            return false;
        }
        PlaylistSongModel s = (PlaylistSongModel) object;
        // Requires this model's path to be non-null; a null path on the other model gives false.
        return path.equals(s.path);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, matching equals, which also looks only at path.
        return path != null ? path.hashCode() : 0;
    }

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
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeLong(this.duration);
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeInt(this.source);
        dest.writeString(this.album);
        dest.writeLong(this.addTime);
        // Each boolean is written as one byte, 1 for true and 0 for false, and read back as
        // nonzero meaning true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.playable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
    }

    public PlaylistSongModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    protected PlaylistSongModel(Parcel in) {
        this.path = in.readString();
        this.size = in.readLong();
        this.duration = in.readLong();
        this.title = in.readString();
        this.artist = in.readString();
        this.source = in.readInt();
        this.album = in.readString();
        this.addTime = in.readLong();
        this.checked = in.readByte() != 0;
        this.playable = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild the model from a parcel and to allocate typed arrays of it.
     */
    public static final Parcelable.Creator<PlaylistSongModel> CREATOR = new Parcelable.Creator<PlaylistSongModel>() {
        @Override
        public PlaylistSongModel createFromParcel(Parcel source) {
            return new PlaylistSongModel(source);
        }

        @Override
        public PlaylistSongModel[] newArray(int size) {
            return new PlaylistSongModel[size];
        }
    };
}

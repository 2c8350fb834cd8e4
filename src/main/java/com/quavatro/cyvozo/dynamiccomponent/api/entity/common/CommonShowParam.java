/*
 * Carries the content of a post to be shown (text, title, address, media type, privacy, picture
 * and video lists, and a music model) between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, and CREATOR is what the
 * platform calls to rebuild an instance from a Parcel.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

import java.util.ArrayList;
import java.util.List;

public class CommonShowParam implements Parcelable {

    public String text;

    public String title;

    public String address;

    public int mediaType;

    public int privacy;

    public List<IssueMediaItem> pictures;

    public List<IssueMediaItem> videos;

    public ShortVideoMusicModel music;

    public CommonShowParam() {

    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.title);
        dest.writeString(this.address);
        dest.writeInt(this.mediaType);
        dest.writeInt(this.privacy);
        dest.writeList(this.pictures);
        dest.writeList(this.videos);
        dest.writeSerializable(this.music);
    }

    protected CommonShowParam(Parcel in) {
        this.text = in.readString();
        this.title = in.readString();
        this.address = in.readString();
        this.mediaType = in.readInt();
        this.privacy = in.readInt();
        // Each list is created before readList fills it, and IssueMediaItem's class loader is
        // passed so the element type can be resolved when unparceling.
        this.pictures = new ArrayList<>();
        in.readList(this.pictures, IssueMediaItem.class.getClassLoader());
        this.videos = new ArrayList<>();
        in.readList(this.videos, IssueMediaItem.class.getClassLoader());
        // music travels through Java serialization, so the cast relies on a ShortVideoMusicModel
        // having been written in this slot.
        this.music = (ShortVideoMusicModel) in.readSerializable();
    }

    public static final Creator<CommonShowParam> CREATOR = new Creator<CommonShowParam>() {
        @Override
        public CommonShowParam createFromParcel(Parcel source) {
            return new CommonShowParam(source);
        }

        @Override
        public CommonShowParam[] newArray(int size) {
            return new CommonShowParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}

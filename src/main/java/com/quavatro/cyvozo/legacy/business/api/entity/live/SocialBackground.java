/*
 * Background choice carrying image URLs or a color, parcelled between Android components and,
 * through BaseModel, also used as a network model. writeToParcel and the Parcel constructor mirror
 * each other field by field, and CREATOR connects the platform to that constructor.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * @class SocialBackground
 * @desc 家族背景
 */
public class SocialBackground extends BaseModel implements Parcelable, ProguardKeep {

    public int id; // id
    public String label; // 背景         
    public String thumbnail; // 缩略图
    public String normal; // 普通图
    public String android_bg; // 安卓背景
    public int bg_type; // 背景类型(颜色或者图片)
    public String bg_color;
    public int selected; // selected 1:当前背景图  0：列表背景图显示
    public int mode; //0:家族，1:系统

    // 直播间背景色
    public String room_bg_color;



    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.label);
        dest.writeString(this.thumbnail);
        dest.writeString(this.normal);
        dest.writeString(this.android_bg);
        dest.writeInt(this.bg_type);
        dest.writeString(this.bg_color);
        dest.writeInt(this.selected);
        // Parcel order differs from declaration order: room_bg_color goes before mode. The reader
        // follows that same order, so keep both sides in step.
        dest.writeString(this.room_bg_color);
        dest.writeInt(this.mode);
    }

    public SocialBackground() {}

    /**
     * Any field added to writeToParcel must be read here at the same position and with the same
     * type.
     */
    protected SocialBackground(Parcel in) {
        this.id = in.readInt();
        this.label = in.readString();
        this.thumbnail = in.readString();
        this.normal = in.readString();
        this.android_bg = in.readString();
        this.bg_type = in.readInt();
        this.bg_color = in.readString();
        this.selected = in.readInt();
        this.room_bg_color = in.readString();
        this.mode = in.readInt();
    }

    /**
     * Platform entry point for unparcelling; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Creator<SocialBackground> CREATOR = new Creator<SocialBackground>() {
        @Override
        public SocialBackground createFromParcel(Parcel source) {
            return new SocialBackground(source);
        }

        @Override
        public SocialBackground[] newArray(int size) {
            return new SocialBackground[size];
        }
    };
}

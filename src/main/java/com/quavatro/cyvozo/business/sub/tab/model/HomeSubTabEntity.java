/*
 * Describes one home sub-tab (key, id, title, icon, url, select flag and svga) and carries it
 * between components by Parcel, Java serialization or cloning. Equality and hashing use only
 * tab_id, tab_key and tab_title, so two entries that differ only in icon, url, select or svga
 * count as the same tab. toString renders the entity as JSON.
 */
package com.quavatro.cyvozo.business.sub.tab.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quavatro.cyvozo.json.JsonUtils;

import java.io.Serializable;

public class HomeSubTabEntity implements Parcelable, Serializable, Cloneable {

    public String tab_key;

    public String tab_id;

    public String tab_title;

    public String icon;

    public String url;

    public int select;

    public String svga;

    public HomeSubTabEntity() {
    }

    public HomeSubTabEntity(String key, String id, String title, String icon, String url) {
        this.tab_key = key;
        this.tab_id = id;
        this.tab_title = title;
        this.icon = icon;
        this.url = url;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected HomeSubTabEntity(Parcel in) {
        tab_key = in.readString();
        tab_id = in.readString();
        tab_title = in.readString();
        icon = in.readString();
        url = in.readString();
        select = in.readInt();
        svga = in.readString();
    }

    public static final Creator<HomeSubTabEntity> CREATOR = new Creator<HomeSubTabEntity>() {
        @Override
        public HomeSubTabEntity createFromParcel(Parcel in) {
            return new HomeSubTabEntity(in);
        }

        @Override
        public HomeSubTabEntity[] newArray(int size) {
            return new HomeSubTabEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tab_key);
        dest.writeString(tab_id);
        dest.writeString(tab_title);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeInt(select);
        dest.writeString(svga);
    }

    /**
     * Compares tab_id, tab_key and tab_title with TextUtils.equals, so two nulls count as equal
     * and a null against a non-null does not.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;

        if (o instanceof HomeSubTabEntity) {
            HomeSubTabEntity entity = (HomeSubTabEntity) o;
            if (!TextUtils.equals(entity.tab_id, tab_id) || !TextUtils.equals(entity.tab_key, tab_key)
                || !TextUtils.equals(entity.tab_title, tab_title)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override public int hashCode() {
        // Hashes the same three fields that equals compares, with null counting as 0, so equal
        // tabs always get equal hash codes.
        int result = tab_key != null ? tab_key.hashCode() : 0;
        result = 31 * result + (tab_id != null ? tab_id.hashCode() : 0);
        result = 31 * result + (tab_title != null ? tab_title.hashCode() : 0);
        return result;
    }

    /**
     * Object.clone copies field values, so the copy shares its String references with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}

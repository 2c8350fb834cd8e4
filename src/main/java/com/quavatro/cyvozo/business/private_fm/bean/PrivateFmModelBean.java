/*
 * Holds server data for the private FM screen: a tag list of TabBean, live info and scalar fields,
 * all of which can be parcelled. Each class writes its fields in one fixed order and reads them
 * back in the same order in its protected Parcel constructor. A field added to one side must be
 * added to the other at the same position, or every value after it is read wrongly.
 */
package com.quavatro.cyvozo.business.private_fm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class PrivateFmModelBean extends BaseModel implements Parcelable, ProguardKeep {
    public List<TabBean> tags;
    public LiveModel     live_info;
    public String tab_key;
    public String redirect_type;
    public int pos;
    public int score;
    public String  relation;
    /**
     * Defaults to 0 for the no-arg constructor; it is parcelled between score and relation, not in
     * declaration order.
     */
    public int type = 0;

    public static class TabBean implements Parcelable, ProguardKeep {
        public String name;
        public String tab_key;
        public String recorder_picture;
        public String bg_image;
        public String fm_scale;
        public String player_bg_image;
        /**
         * Sets only name; every other field stays null.
         */
        public TabBean(String tabName){
            name = tabName;
        }
        public TabBean(){
        }

        @Override
        public String toString() {
            // Renders the tab as JSON through JsonUtils rather than the default identity string.
            return JsonUtils.toJson(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Six strings written in a fixed order; the Parcel constructor below must read them in
            // the same order.
            dest.writeString(this.name);
            dest.writeString(this.tab_key);
            dest.writeString(this.recorder_picture);
            dest.writeString(this.bg_image);
            dest.writeString(this.fm_scale);
            dest.writeString(this.player_bg_image);
        }

        protected TabBean(Parcel in) {
            this.name = in.readString();
            this.tab_key = in.readString();
            this.recorder_picture = in.readString();
            this.bg_image = in.readString();
            this.fm_scale = in.readString();
            this.player_bg_image = in.readString();
        }

        /**
         * Required by Parcelable, and also used by createTypedArrayList when the outer bean
         * rebuilds its tags.
         */
        public static final Creator<TabBean> CREATOR = new Creator<TabBean>() {
            @Override
            public TabBean createFromParcel(Parcel source) {
                return new TabBean(source);
            }

            @Override
            public TabBean[] newArray(int size) {
                return new TabBean[size];
            }
        };
    }

    public PrivateFmModelBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList handles a null list, and createTypedArrayList gives back null for it, so
        // a null tags field round-trips.
        dest.writeTypedList(this.tags);
        // writeParcelable records the concrete class, which is resolved on read with LiveModel's
        // class loader.
        dest.writeParcelable(this.live_info, flags);
        dest.writeString(this.tab_key);
        dest.writeString(this.redirect_type);
        dest.writeInt(this.pos);
        dest.writeInt(this.score);
        // Written before relation even though relation is declared earlier; the reader follows
        // this same order.
        dest.writeInt(this.type);
        dest.writeString(this.relation);
    }

    /**
     * Reads in the same order writeToParcel writes: tags, live_info, tab_key, redirect_type, pos,
     * score, type, relation.
     */
    protected PrivateFmModelBean(Parcel in) {
        this.tags = in.createTypedArrayList(TabBean.CREATOR);
        this.live_info = in.readParcelable(LiveModel.class.getClassLoader());
        this.tab_key = in.readString();
        this.redirect_type = in.readString();
        this.pos = in.readInt();
        this.score = in.readInt();
        this.type = in.readInt();
        this.relation = in.readString();
    }

    /**
     * Lets Android rebuild the bean, for example from Intent extras or saved state.
     */
    public static final Creator<PrivateFmModelBean> CREATOR = new Creator<PrivateFmModelBean>() {
        @Override
        public PrivateFmModelBean createFromParcel(Parcel source) {
            return new PrivateFmModelBean(source);
        }

        @Override
        public PrivateFmModelBean[] newArray(int size) {
            return new PrivateFmModelBean[size];
        }
    };
}

package com.quavatro.cyvozo.business.homehall.api.entity.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text tags of a live card (LiveModel.tags) at the positions a, b and c of the cover.
 */
public class TagsBean implements Parcelable {
    private PosTag posa;
    private PosTag posb;
    private PosTag posc;

    public PosTag getPosa() {
        return posa;
    }

    public PosTag getPosb() {
        return posb;
    }

    public PosTag getPosc() {
        return posc;
    }

    public static class PosTag implements Parcelable {
        private String text;

        public String getText() {
            return text;
        }

        protected PosTag(Parcel in) {
            text = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PosTag> CREATOR = new Creator<PosTag>() {
            @Override
            public PosTag createFromParcel(Parcel in) {
                return new PosTag(in);
            }

            @Override
            public PosTag[] newArray(int size) {
                return new PosTag[size];
            }
        };
    }

    protected TagsBean(Parcel in) {
        posa = in.readParcelable(PosTag.class.getClassLoader());
        posb = in.readParcelable(PosTag.class.getClassLoader());
        posc = in.readParcelable(PosTag.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(posa, flags);
        dest.writeParcelable(posb, flags);
        dest.writeParcelable(posc, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagsBean> CREATOR = new Creator<TagsBean>() {
        @Override
        public TagsBean createFromParcel(Parcel in) {
            return new TagsBean(in);
        }

        @Override
        public TagsBean[] newArray(int size) {
            return new TagsBean[size];
        }
    };
}

package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 两维向量：手柄触摸板和摇杆的轴值
 */
public class NVector2 implements Parcelable {
    private float x;
    private float y;

    public NVector2() {
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
    }

    protected NVector2(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
    }

    public static final Creator<NVector2> CREATOR = new Creator<NVector2>() {
        @Override
        public NVector2 createFromParcel(Parcel in) {
            return new NVector2(in);
        }

        @Override
        public NVector2[] newArray(int size) {
            return new NVector2[size];
        }
    };
}

package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 三维向量：位移、速度
 */
public class NVector3 implements Parcelable {
    private float x;
    private float y;
    private float z;

    public NVector3() {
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

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(z);
    }

    protected NVector3(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
    }

    public static final Creator<NVector3> CREATOR = new Creator<NVector3>() {
        @Override
        public NVector3 createFromParcel(Parcel in) {
            return new NVector3(in);
        }

        @Override
        public NVector3[] newArray(int size) {
            return new NVector3[size];
        }
    };
}

package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 四元数：设备旋转
 */
public class NQuaternion implements Parcelable {
    private float x;
    private float y;
    private float z;
    private float w;

    public NQuaternion() {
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

    public float getW() {
        return w;
    }

    public void setW(float w) {
        this.w = w;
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
        dest.writeFloat(w);
    }

    protected NQuaternion(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
        w = in.readFloat();
    }

    public static final Creator<NQuaternion> CREATOR = new Creator<NQuaternion>() {
        @Override
        public NQuaternion createFromParcel(Parcel in) {
            return new NQuaternion(in);
        }

        @Override
        public NQuaternion[] newArray(int size) {
            return new NQuaternion[size];
        }
    };
}

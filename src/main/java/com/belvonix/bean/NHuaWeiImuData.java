/*
 * Holds one IMU sample as three vectors: acceleration, angular rate and magnetometer readings. It
 * parcels them in that fixed order.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 头显IMU数据结构
 */
public class NHuaWeiImuData implements Parcelable {
    private NVector3  acc;    //加速度数据
    private NVector3  gyro;   //角速度数据
    private NVector3  mag;   //磁力计数据
    /**
     * Allocates all three vectors, so a fresh instance has no null fields; the values inside are
     * whatever NVector3's own constructor sets.
     */
    public NHuaWeiImuData() {
        this.acc = new NVector3();
        this.gyro = new NVector3();
        this.mag = new NVector3();
    }

    /**
     * Reads acc, gyro and mag in the order writeToParcel wrote them. Reordering one side only
     * would swap sensor readings.
     */
    protected NHuaWeiImuData(Parcel in) {
        acc = in.readParcelable(NVector3.class.getClassLoader());
        gyro = in.readParcelable(NVector3.class.getClassLoader());
        mag = in.readParcelable(NVector3.class.getClassLoader());
    }

    public static final Creator<NHuaWeiImuData> CREATOR = new Creator<NHuaWeiImuData>() {
        @Override
        public NHuaWeiImuData createFromParcel(Parcel in) {
            return new NHuaWeiImuData(in);
        }

        @Override
        public NHuaWeiImuData[] newArray(int size) {
            return new NHuaWeiImuData[size];
        }
    };

    public NVector3 getAcc() {
        return acc;
    }

    public void setAcc(NVector3 acc) {
        this.acc = acc;
    }

    public NVector3 getGyro() {
        return gyro;
    }

    public void setGyro(NVector3 gyro) {
        this.gyro = gyro;
    }

    public NVector3 getMag() {
        return mag;
    }

    public void setMag(NVector3 mag) {
        this.mag = mag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Setters accept null, and a null vector is written as a null marker and read back as
        // null.
        dest.writeParcelable(acc,flags);
        dest.writeParcelable(gyro,flags);
        dest.writeParcelable(mag,flags);
    }
}

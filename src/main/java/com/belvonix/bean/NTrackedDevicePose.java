/*
 * Describes one tracked device: its position, rotation quaternion, linear and angular velocity, an
 * int status and a connected flag. As a Parcelable, writeToParcel and the Parcel constructor must
 * agree on order: four nested objects, then the int, then one byte.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 设备位姿数据结构
 */
public class NTrackedDevicePose implements Parcelable {
    private NVector3 pos;  //位移
    private NQuaternion rot;  //旋转
    private NVector3 vecVelocity; //线性速度
    private NVector3 vecAngularVelocity; //角速度
    /**
     * Starts at 0 and is stored without any check.
     */
    private int status = 0; //状态
    /**
     * Starts false, so a new pose reads as not connected until a setter says otherwise.
     */
    private boolean bDeviceIsConnected = false;

    /**
     * Allocates all four nested objects so none is null; status and the connected flag keep their
     * defaults.
     */
    public NTrackedDevicePose() {
        this.pos = new NVector3();
        this.rot = new NQuaternion();
        this.vecVelocity=new NVector3();
        this.vecAngularVelocity = new NVector3();
    }

    public NVector3 getPos() {
        return pos;
    }

    public void setPos(NVector3 pos) {
        this.pos = pos;
    }

    public NQuaternion getRot() {
        return rot;
    }

    public void setRot(NQuaternion rot) {
        this.rot = rot;
    }

    public NVector3 getVecVelocity() {
        return vecVelocity;
    }

    public void setVecVelocity(NVector3 vecVelocity) {
        this.vecVelocity = vecVelocity;
    }

    public NVector3 getVecAngularVelocity() {
        return vecAngularVelocity;
    }

    public void setVecAngularVelocity(NVector3 vecAngularVelocity) {
        this.vecAngularVelocity = vecAngularVelocity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isbDeviceIsConnected() {
        return bDeviceIsConnected;
    }

    public void setbDeviceIsConnected(boolean bDeviceIsConnected) {
        this.bDeviceIsConnected = bDeviceIsConnected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Position and rotation are written before the two velocity vectors, and the constructor
        // below reads them in the same sequence.
        dest.writeParcelable(pos,flags);
        dest.writeParcelable(rot,flags);
        dest.writeParcelable(vecVelocity,flags);
        dest.writeParcelable(vecAngularVelocity,flags);
        dest.writeInt(status);
        // The boolean is sent as a single byte: 1 for true, 0 for false.
        dest.writeByte(bDeviceIsConnected ? (byte) 1 : (byte) 0);
    }
    protected NTrackedDevicePose(Parcel in) {
        pos = in.readParcelable(NVector3.class.getClassLoader());
        rot = in.readParcelable(NQuaternion.class.getClassLoader());
        vecVelocity = in.readParcelable(NVector3.class.getClassLoader());
        vecAngularVelocity = in.readParcelable(NVector3.class.getClassLoader());
        status = in.readInt();
        // Any nonzero byte reads as true, so only 0 means disconnected.
        bDeviceIsConnected = in.readByte() != 0;
    }
    /**
     * The platform uses this static field to rebuild poses, including those nested inside
     * NFullData.
     */
    public static final Creator<NTrackedDevicePose> CREATOR = new Creator<NTrackedDevicePose>() {
        @Override
        public NTrackedDevicePose createFromParcel(Parcel in) {
            return new NTrackedDevicePose(in);
        }

        @Override
        public NTrackedDevicePose[] newArray(int size) {
            return new NTrackedDevicePose[size];
        }
    };
}

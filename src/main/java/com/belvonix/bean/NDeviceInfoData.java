/*
 * Parcelable record of hardware and software versions for four devices: the head-mounted display,
 * the left and right controllers and the base station. Hardware versions are ints and software
 * versions floats, the same types JNICore's per-device hardware and software version natives
 * return. The default constructor zeroes all eight. The Parcel constructor reads them back in the
 * order writeToParcel writes them: the four ints, then the four floats, each group in head, left,
 * right, base order.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NDeviceInfoData implements Parcelable {
    private int hmdNoloHardwareVersion;
    private int leftControllerNoloHardwareVersion;
    private int rightControllerNoloHardwareVersion;
    private int baseStationNoloHardwareVersion;
    private float hmdNoloSoftwareVersion;
    private float leftControllerNoloSoftwareVersion;
    private float rightControllerNoloSoftwareVersion;
    private float baseStationNoloSoftwareVersion;

    /**
     * A new instance reports 0 for every device until a setter runs; the float fields take the int
     * literal 0 as 0.0f.
     */
    public NDeviceInfoData() {
        this.hmdNoloHardwareVersion = 0;
        this.leftControllerNoloHardwareVersion = 0;
        this.rightControllerNoloHardwareVersion = 0;
        this.baseStationNoloHardwareVersion = 0;
        this.hmdNoloSoftwareVersion = 0;
        this.leftControllerNoloSoftwareVersion = 0;
        this.rightControllerNoloSoftwareVersion = 0;
        this.baseStationNoloSoftwareVersion = 0;
    }

    /**
     * Getters and setters do no validation; any int or float, including negative values or NaN, is
     * stored as given.
     */
    public int getHmdNoloHardwareVersion() {
        return hmdNoloHardwareVersion;
    }

    public void setHmdNoloHardwareVersion(int hmdNoloHardwareVersion) {
        this.hmdNoloHardwareVersion = hmdNoloHardwareVersion;
    }

    public int getLeftControllerNoloHardwareVersion() {
        return leftControllerNoloHardwareVersion;
    }

    public void setLeftControllerNoloHardwareVersion(int leftControllerNoloHardwareVersion) {
        this.leftControllerNoloHardwareVersion = leftControllerNoloHardwareVersion;
    }

    public int getRightControllerNoloHardwareVersion() {
        return rightControllerNoloHardwareVersion;
    }

    public void setRightControllerNoloHardwareVersion(int rightControllerNoloHardwareVersion) {
        this.rightControllerNoloHardwareVersion = rightControllerNoloHardwareVersion;
    }

    public int getBaseStationNoloHardwareVersion() {
        return baseStationNoloHardwareVersion;
    }

    public void setBaseStationNoloHardwareVersion(int baseStationNoloHardwareVersion) {
        this.baseStationNoloHardwareVersion = baseStationNoloHardwareVersion;
    }

    public float getHmdNoloSoftwareVersion() {
        return hmdNoloSoftwareVersion;
    }

    public void setHmdNoloSoftwareVersion(float hmdNoloSoftwareVersion) {
        this.hmdNoloSoftwareVersion = hmdNoloSoftwareVersion;
    }

    public float getLeftControllerNoloSoftwareVersion() {
        return leftControllerNoloSoftwareVersion;
    }

    public void setLeftControllerNoloSoftwareVersion(float leftControllerNoloSoftwareVersion) {
        this.leftControllerNoloSoftwareVersion = leftControllerNoloSoftwareVersion;
    }

    public float getRightControllerNoloSoftwareVersion() {
        return rightControllerNoloSoftwareVersion;
    }

    public void setRightControllerNoloSoftwareVersion(float rightControllerNoloSoftwareVersion) {
        this.rightControllerNoloSoftwareVersion = rightControllerNoloSoftwareVersion;
    }

    public float getBaseStationNoloSoftwareVersion() {
        return baseStationNoloSoftwareVersion;
    }

    public void setBaseStationNoloSoftwareVersion(float baseStationNoloSoftwareVersion) {
        this.baseStationNoloSoftwareVersion = baseStationNoloSoftwareVersion;
    }

    /**
     * Types must line up slot by slot with writeToParcel: a readFloat where writeInt wrote would
     * reinterpret the int's bits rather than convert them, so a hardware version of 1 would not
     * come back as 1.0f.
     */
    protected NDeviceInfoData(Parcel in) {
        this.hmdNoloHardwareVersion = in.readInt();
        this.leftControllerNoloHardwareVersion = in.readInt();
        this.rightControllerNoloHardwareVersion = in.readInt();
        this.baseStationNoloHardwareVersion = in.readInt();
        this.hmdNoloSoftwareVersion = in.readFloat();
        this.leftControllerNoloSoftwareVersion = in.readFloat();
        this.rightControllerNoloSoftwareVersion = in.readFloat();
        this.baseStationNoloSoftwareVersion = in.readFloat();
    }

    /**
     * Eight four-byte values, 32 bytes in all, with no length or version header; when wrapped by
     * writeParcelable, the class name comes first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hmdNoloHardwareVersion);
        dest.writeInt(this.leftControllerNoloHardwareVersion);
        dest.writeInt(this.rightControllerNoloHardwareVersion);
        dest.writeInt(this.baseStationNoloHardwareVersion);
        dest.writeFloat(this.hmdNoloSoftwareVersion);
        dest.writeFloat(this.leftControllerNoloSoftwareVersion);
        dest.writeFloat(this.rightControllerNoloSoftwareVersion);
        dest.writeFloat(this.baseStationNoloSoftwareVersion);
    }

    /**
     * Returns 0 since no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up this static CREATOR to rebuild instances; newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<NDeviceInfoData> CREATOR = new Creator<NDeviceInfoData>() {
        @Override
        public NDeviceInfoData createFromParcel(Parcel in) {
            return new NDeviceInfoData(in);
        }

        @Override
        public NDeviceInfoData[] newArray(int size) {
            return new NDeviceInfoData[size];
        }
    };
}

/*
 * Parcelable holder for one controller's pose, input state and two battery ints. The default
 * constructor fills every field, so a fresh instance never returns null, and the Parcel
 * constructor reads fields in the order writeToParcel writes them.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NControllerData implements Parcelable {
    private NTrackedDevicePose nTrackedPose;
    private NControllerState nControllerState;
    private int nElectricityValue;
    private int nElectricityLevel;

    public NTrackedDevicePose getnTrackedPose() {
        return nTrackedPose;
    }

    public void setnTrackedPose(NTrackedDevicePose nTrackedPose) {
        this.nTrackedPose = nTrackedPose;
    }

    public NControllerState getnControllerState() {
        return nControllerState;
    }

    public void setnControllerState(NControllerState nControllerState) {
        this.nControllerState = nControllerState;
    }

    public int getnElectricityValue() {
        return nElectricityValue;
    }

    public void setnElectricityValue(int nElectricityValue) {
        this.nElectricityValue = nElectricityValue;
    }

    public int getnElectricityLevel() {
        return nElectricityLevel;
    }

    public void setnElectricityLevel(int nElectricityLevel) {
        this.nElectricityLevel = nElectricityLevel;
    }

    public NControllerData() {
        this.nElectricityLevel = 0;
        this.nElectricityValue = 0;
        this.nTrackedPose = new NTrackedDevicePose();
        this.nControllerState = new NControllerState();
    }

    /**
     * Reads level before value, mirroring writeToParcel rather than the field declaration order;
     * swapping either side alone would silently exchange the two ints.
     */
    protected NControllerData(Parcel in) {
        this.nElectricityLevel = in.readInt();
        this.nElectricityValue = in.readInt();
        this.nTrackedPose = in.readParcelable(NTrackedDevicePose.class.getClassLoader());
        this.nControllerState = in.readParcelable(NControllerState.class.getClassLoader());
    }

    /**
     * Nested objects go through writeParcelable, which prefixes each with its class name; a null
     * set through a setter is written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.nElectricityLevel);
        dest.writeInt(this.nElectricityValue);
        dest.writeParcelable(this.nTrackedPose, flags);
        dest.writeParcelable(this.nControllerState, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.readParcelable and similar calls locate this static CREATOR to rebuild the object.
     */
    public static final Creator<NControllerData> CREATOR = new Creator<NControllerData>() {
        @Override
        public NControllerData createFromParcel(Parcel in) {
            return new NControllerData(in);
        }

        @Override
        public NControllerData[] newArray(int size) {
            return new NControllerData[size];
        }
    };
}

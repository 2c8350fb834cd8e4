/*
 * Holds one snapshot of four tracked devices (the head display, the left and right controllers and
 * the base station) and moves it between Android components as a Parcelable. For each device it
 * keeps a pose, an input state, two battery readings, a hardware version and a software version.
 * The getters and setters only read or replace fields. All packing happens in writeToParcel and
 * the Parcel constructor, which must handle the same 24 values in the same order: twelve ints,
 * then four floats, then four poses, then four states.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 硬件数据类
 */
public class NFullData implements Parcelable {
    /**
     * Poses stay null after the no-arg constructor until a setter assigns them. writeParcelable
     * writes a null marker for them, and readParcelable turns that marker back into null.
     */
    private NTrackedDevicePose hmdPose;   //头显设备位姿
    private NTrackedDevicePose leftControllerPose;  //左手柄设备位姿
    private NTrackedDevicePose rightControllerPose;  //右手柄设备位姿
    private NTrackedDevicePose baseStationPose;  //基站设备位姿

    /**
     * States follow the same rule as the poses: they are null until set, and a null is sent and
     * restored as null.
     */
    private NControllerState hmdState;       //头显输入状态
    private NControllerState leftControllerState;  //左手柄输入状态
    private NControllerState rightControllerState;  //右手柄输入状态
    private NControllerState baseStationState;     //基站输入状态

    /**
     * Raw battery readings, one int per device. No range is checked, so whatever a setter receives
     * is stored and parcelled as is.
     */
    private int hmdElectricity;   //头显电量
    private int leftControllerElectricity;  //左手柄电量
    private int rightControllerElectricity;  //右手柄电量
    private int baseStationElectricity;   //基站电量

    /**
     * The field comments call these approximate percentages, kept apart from the raw readings
     * above. Nothing in this class derives one from the other, so a caller must set both.
     */
    private int hmdElectricityValue; //近似电量百分比
    private int leftControllerElectricityValue;   //近似电量百分比
    private int rightControllerElectricityValue; //近似电量百分比
    private int baseStationElectricityValue;  //近似电量百分比

    /**
     * Hardware versions are ints and the software versions below are floats. The read and write
     * methods must use the matching typed call for each field, or the value comes back as misread
     * bits.
     */
    private int hmdNoloHardwareVersion;   //头显硬件版本
    private int leftControllerNoloHardwareVersion;   //左手柄硬件版本
    private int rightControllerNoloHardwareVersion;   //右手柄硬件版本
    private int baseStationNoloHardwareVersion;  //基站硬件版本

    private float hmdNoloSoftwareVersion;  //头显软件版本
    private float leftControllerNoloSoftwareVersion;  //左手柄软件版本
    private float rightControllerNoloSoftwareVersion;  //右手柄软件版本
    private float baseStationNoloSoftwareVersion;  //基站软件版本

    /**
     * Leaves every int and float at 0 and every pose and state null, so a fresh instance parcels
     * as sixteen zeros followed by eight null entries.
     */
    public NFullData() {
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. A
     * field added to, removed from or moved in only one of the two methods shifts every later
     * read, giving wrong values or a failure when a nested object is expected.
     */
    protected NFullData(Parcel in) {
        // The raw battery block comes first, in the device order head display, left, right, base
        // station, and every later block repeats that order.
        hmdElectricity = in.readInt();
        leftControllerElectricity = in.readInt();
        rightControllerElectricity = in.readInt();
        baseStationElectricity = in.readInt();
        hmdElectricityValue = in.readInt();
        leftControllerElectricityValue = in.readInt();
        rightControllerElectricityValue = in.readInt();
        baseStationElectricityValue = in.readInt();
        // Hardware versions are read after the percentages and before the floats, matching the
        // write side.
        hmdNoloHardwareVersion = in.readInt();
        leftControllerNoloHardwareVersion = in.readInt();
        rightControllerNoloHardwareVersion = in.readInt();
        baseStationNoloHardwareVersion = in.readInt();
        // The four software versions close the primitive part of the stream; the nested objects
        // start right after them.
        hmdNoloSoftwareVersion = in.readFloat();
        leftControllerNoloSoftwareVersion = in.readFloat();
        rightControllerNoloSoftwareVersion = in.readFloat();
        baseStationNoloSoftwareVersion = in.readFloat();
        // Each nested object is read with its own class's loader so the platform can find that
        // class while unmarshalling. Poses come before states because writeToParcel writes them in
        // that order.
        hmdPose = in.readParcelable(NTrackedDevicePose.class.getClassLoader());
        leftControllerPose = in.readParcelable(NTrackedDevicePose.class.getClassLoader());
        rightControllerPose = in.readParcelable(NTrackedDevicePose.class.getClassLoader());
        baseStationPose = in.readParcelable(NTrackedDevicePose.class.getClassLoader());
        hmdState = in.readParcelable(NControllerState.class.getClassLoader());
        leftControllerState = in.readParcelable(NControllerState.class.getClassLoader());
        rightControllerState = in.readParcelable(NControllerState.class.getClassLoader());
        baseStationState = in.readParcelable(NControllerState.class.getClassLoader());
    }

    /**
     * The Parcelable contract requires this public static field. The platform looks it up to turn
     * Parcel data back into an NFullData.
     */
    public static final Creator<NFullData> CREATOR = new Creator<NFullData>() {
        @Override
        public NFullData createFromParcel(Parcel in) {
            return new NFullData(in);
        }

        @Override
        public NFullData[] newArray(int size) {
            // Used when unmarshalling arrays; it returns an array of the requested size whose
            // slots are all null.
            return new NFullData[size];
        }
    };

    public int getHmdElectricity() {
        return hmdElectricity;
    }

    public void setHmdElectricity(int hmdElectricity) {
        this.hmdElectricity = hmdElectricity;
    }

    public int getLeftControllerElectricity() {
        return leftControllerElectricity;
    }

    public void setLeftControllerElectricity(int leftControllerElectricity) {
        this.leftControllerElectricity = leftControllerElectricity;
    }

    public int getRightControllerElectricity() {
        return rightControllerElectricity;
    }

    public void setRightControllerElectricity(int rightControllerElectricity) {
        this.rightControllerElectricity = rightControllerElectricity;
    }

    public int getBaseStationElectricity() {
        return baseStationElectricity;
    }

    public void setBaseStationElectricity(int baseStationElectricity) {
        this.baseStationElectricity = baseStationElectricity;
    }

    public int getHmdElectricityValue() {
        return hmdElectricityValue;
    }

    public void setHmdElectricityValue(int hmdElectricityValue) {
        this.hmdElectricityValue = hmdElectricityValue;
    }

    public int getLeftControllerElectricityValue() {
        return leftControllerElectricityValue;
    }

    public void setLeftControllerElectricityValue(int leftControllerElectricityValue) {
        this.leftControllerElectricityValue = leftControllerElectricityValue;
    }

    public int getRightControllerElectricityValue() {
        return rightControllerElectricityValue;
    }

    public void setRightControllerElectricityValue(int rightControllerElectricityValue) {
        this.rightControllerElectricityValue = rightControllerElectricityValue;
    }

    public int getBaseStationElectricityValue() {
        return baseStationElectricityValue;
    }

    public void setBaseStationElectricityValue(int baseStationElectricityValue) {
        this.baseStationElectricityValue = baseStationElectricityValue;
    }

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
     * Returns the stored pose object itself, not a copy, so changes made through the returned
     * reference alter this snapshot as well.
     */
    public NTrackedDevicePose getHmdPose() {
        return hmdPose;
    }

    public void setHmdPose(NTrackedDevicePose hmdPose) {
        this.hmdPose = hmdPose;
    }

    public NTrackedDevicePose getLeftControllerPose() {
        return leftControllerPose;
    }

    public void setLeftControllerPose(NTrackedDevicePose leftControllerPose) {
        this.leftControllerPose = leftControllerPose;
    }

    public NTrackedDevicePose getRightControllerPose() {
        return rightControllerPose;
    }

    public void setRightControllerPose(NTrackedDevicePose rightControllerPose) {
        this.rightControllerPose = rightControllerPose;
    }

    public NTrackedDevicePose getBaseStationPose() {
        return baseStationPose;
    }

    public void setBaseStationPose(NTrackedDevicePose baseStationPose) {
        this.baseStationPose = baseStationPose;
    }

    /**
     * Like the pose getters, this hands out the stored state object, so edits through it are
     * shared with this snapshot.
     */
    public NControllerState getHmdState() {
        return hmdState;
    }

    public void setHmdState(NControllerState hmdState) {
        this.hmdState = hmdState;
    }

    public NControllerState getLeftControllerState() {
        return leftControllerState;
    }

    public void setLeftControllerState(NControllerState leftControllerState) {
        this.leftControllerState = leftControllerState;
    }

    public NControllerState getRightControllerState() {
        return rightControllerState;
    }

    public void setRightControllerState(NControllerState rightControllerState) {
        this.rightControllerState = rightControllerState;
    }

    public NControllerState getBaseStationState() {
        return baseStationState;
    }

    public void setBaseStationState(NControllerState baseStationState) {
        this.baseStationState = baseStationState;
    }

    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors for this object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Battery readings go first, head display through base station.
        dest.writeInt(hmdElectricity);
        dest.writeInt(leftControllerElectricity);
        dest.writeInt(rightControllerElectricity);
        dest.writeInt(baseStationElectricity);
        dest.writeInt(hmdElectricityValue);
        dest.writeInt(leftControllerElectricityValue);
        dest.writeInt(rightControllerElectricityValue);
        dest.writeInt(baseStationElectricityValue);
        dest.writeInt(hmdNoloHardwareVersion);
        dest.writeInt(leftControllerNoloHardwareVersion);
        dest.writeInt(rightControllerNoloHardwareVersion);
        dest.writeInt(baseStationNoloHardwareVersion);
        // These four floats are the only float values in the stream; reading them with readInt on
        // the other side would misinterpret their bits.
        dest.writeFloat(hmdNoloSoftwareVersion);
        dest.writeFloat(leftControllerNoloSoftwareVersion);
        dest.writeFloat(rightControllerNoloSoftwareVersion);
        dest.writeFloat(baseStationNoloSoftwareVersion);
        // The incoming flags are passed on so each nested object sees the same write context, for
        // example whether this is a return value.
        dest.writeParcelable(hmdPose,flags);
        dest.writeParcelable(leftControllerPose,flags);
        dest.writeParcelable(rightControllerPose,flags);
        dest.writeParcelable(baseStationPose,flags);
        // States are written last, and a null state writes a marker that reads back as null.
        dest.writeParcelable(hmdState,flags);
        dest.writeParcelable(leftControllerState,flags);
        dest.writeParcelable(rightControllerState,flags);
        dest.writeParcelable(baseStationState,flags);
    }
}

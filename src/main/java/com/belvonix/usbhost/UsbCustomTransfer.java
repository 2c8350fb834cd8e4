/*
 * Singleton facade that forwards app calls to JNICore's static methods (pose, battery, version,
 * height, channel and byte-buffer input) and sends events back out through optional listener
 * fields. The per-device getters take an int device type where 0 is the headset, 1 the left
 * controller, 2 the right controller and 3 the base station, the same mapping the refresh
 * dispatchers below hard-code. Each listener sits in one public field written by its setter, and a
 * new setter call replaces the old listener. The matching dispatcher does nothing while that field
 * is null; otherwise it calls the listener on the caller's thread. The snapshot dispatchers first
 * build a fresh data object from the getters.
 */
package com.belvonix.usbhost;

import android.content.Context;

import com.belvonix.bean.JNICore;
import com.belvonix.bean.NControllerData;
import com.belvonix.bean.NControllerState;
import com.belvonix.bean.NDeviceInfoData;
import com.belvonix.bean.NFullData;
import com.belvonix.bean.NHuaWeiImuData;
import com.belvonix.bean.NQuaternion;
import com.belvonix.bean.NTrackedDevicePose;

public class UsbCustomTransfer {
    private static final String TAG = "UsbCustomTransfer";
    private UsbCustomTransfer() {
    }

    /**
     * Public and mutable; getInstance fills it on the first call, and the dispatchers that read
     * instance.xxx take their listeners from this object.
     */
    public static UsbCustomTransfer instance;

    /**
     * Creates the object only when the field is null and otherwise returns the same one, so it
     * never returns null and every getInstance() != null check below passes.
     */
    public static UsbCustomTransfer getInstance() {
        if (instance == null) {
            instance = new UsbCustomTransfer();
        }
        return instance;
    }


    /**
     * 获取头盔位姿
     */
    public float[] getHVRHelmetPose(){
        // Returns JNICore's array as is; this method does not check the array's length or layout.
        return JNICore.getHVRHelmetPose();
    }
    /**
     * 开启头盔姿态算法
     */
    public  void hwHelmetPoseStart(){
        JNICore.hwHelmetPoseStart();
    }
    /**
     * 关闭头盔姿态算法
     */
    public  void hwHelmetPoseStop(){
        JNICore.hwHelmetPoseStop();
    }
    /**
     * 手动保存身高值
     * @param high
     */
    public  void saveAirHight(float high){
        // Stored through JNICore.saveAirHight and read back by getAirHight; this pair is separate
        // from the saveX1Hight/getXiHight pair further down.
        JNICore.saveAirHight(high);
    }
    /**
     * 获取读取静态库保存的身高值
     * @return
     */
    public  float getAirHight(){
        return JNICore.getAirHight();
    }

    /**
     * 设置数据来源渠道
     * @param type
     */
    public void setChannelType(int type) {
        // The int goes to JNICore unchanged; nothing here converts to or from EChannelType.
        JNICore.setChannelType(type);
    }

    /**
     * 初始化底层so文件
     */
    public void initSO() {
        JNICore.initSo();
    }

    /**
     * 重置底层so文件数据
     */
    public void deinitSO() {
        JNICore.deinitSo();
    }

    /**
     * 设置连接状态
     *
     * @param type
     */
    public void setSoConectedStatus(int type) {
        JNICore.setConectedStatus(type);
    }

    public void setDevicePidVid(int pid, int vid) {
        JNICore.setDevicePidVid(pid, vid);
    }

    public void setNoloDeviceLowElectricityThreshold(int threshold, int value) {
        JNICore.setNoloDeviceLowElectricityThreshold(threshold, value);
    }

    public void setHmdTrackingCenter(float x, float y, float z) {
        JNICore.setHmdTrackingCenter(x, y, z);
    }


    /**
     * 改变定位的预测时间
     *
     * @param type
     * @return
     */
    public int setPredictionTime(int type) {
        // The int returned by JNICore is passed back unchanged, and no range check is made on type
        // here.
        return JNICore.setPredictionTime(type);
    }

    /**
     * This method and the three port variants below pass the caller's array reference unchanged,
     * so the length JNICore sees is the array's own length; nothing here chooses a port, the
     * caller does.
     */
    public void sendDataToResolveWithOnePackage(byte[] readBuffer) {
        JNICore.sendDataToJNIWithOnePackage(readBuffer);
    }

    public void sendDataToJniByPort1(byte[] readBuffer) {
        JNICore.sendDataToJniByPort1(readBuffer);
    }

    public void sendDataToJniByPort2(byte[] readBuffer) {
        JNICore.sendDataToJniByPort2(readBuffer);
    }

    public void sendDataToJniByPort3(byte[] readBuffer) {
        JNICore.sendDataToJniByPort3(readBuffer);
    }

    /**
     * 根据设备类型获取设备电量
     * @param deviceType  设备类型  0：头盔、1：左手柄、2：右手柄、3：基站
     */
    public int getElectricityByDeviceType(int deviceType) {
        // Returns what the snapshot dispatchers store as the electricity level;
        // getElectricityValueByDeviceType returns the separate value from
        // JNICore.getElectricityNumberByDeviceType.
        return JNICore.getElectricityByDeviceType(deviceType);
    }

    /**
     * 根据设备类型获取设备pose
     * @param deviceType   设备类型  0：头盔、1：左手柄、2：右手柄、3：基站
     * @return 特殊点请查询NTrackedDevicePose类定义
     */
    public NTrackedDevicePose getPoseByDeviceType(int deviceType) {
        // deviceType is not range-checked here, so any int outside 0 to 3 goes straight to
        // JNICore.
        return JNICore.getPoseByDeviceType(deviceType);
    }

    /**
     * 根据设备类型获取设备State
     * @param deviceType  设备类型  0：头盔、1：左手柄、2：右手柄、3：基站
     * @return   特殊点请查询NControllerState类定义
     */
    public NControllerState getControllerStatesByDeviceType(int deviceType) {
        return JNICore.getControllerStatesByDeviceType(deviceType);
    }

    /**
     * 获取头盔芯片id
     */
    public String getHmdChipID() {
        return JNICore.getHmdChipID();
    }

    /**
     * 根据设备类型获取设备电量值
     * @param deviceType 设备类型  0：头盔、1：左手柄、2：右手柄、3：基站
     */
    public int getElectricityValueByDeviceType(int deviceType) {
        // Goes to getElectricityNumberByDeviceType, not getElectricityByDeviceType; the refresh
        // dispatchers store this result with setnElectricityValue and the other with
        // setnElectricityLevel.
        return JNICore.getElectricityNumberByDeviceType(deviceType);
    }

    /**
     * 根据设备类型获取设备Nolo硬件版本号
     * @param deviceType 设备类型  0：头盔、1：左手柄、2：右手柄、3：基站
     */
    public int getNoloHardwareVersionByDeviceType(int deviceType) {
        // Returns the hardware version as an int, while the software version below is a float; the
        // two *Info methods return the same kind of data as Strings.
        return JNICore.getNoloHardwareVersionByDeviceType(deviceType);
    }

    /**
     * 根据设备类型获取设备Nolo软件版本号
     * @param deviceType 设备类型  0：头盔、1：左手柄、2：右手柄、3：基站
     */
    public float getNoloSoftwareVersionByDeviceType(int deviceType) {
        return JNICore.getNoloSoftwareVersionByDeviceType(deviceType);
    }

    /**
     * 根据设备类型获取设备Nolo硬件版本号信息
     * @param deviceType 设备类型  0：头盔、1：左手柄、2：右手柄、3：基站
     */
    public String getNoloHardwareVersionInfoByDeviceType(int deviceType) {
        return JNICore.getNoloHardwareVersionInfoByDeviceType(deviceType);
    }

    /**
     * 根据设备类型获取设备Nolo软件版本号信息
     * @param deviceType   设备类型  0：头盔、1：左手柄、2：右手柄、3：基站
     */
    public String getNoloSoftwareVersionInfoByDeviceType(int deviceType) {
        return JNICore.getNoloSoftwareVersionInfoByDeviceType(deviceType);
    }

    /**
     * 获取IMU数据
     *
     * @return
     */
    public NHuaWeiImuData getHuaWeiImuData() {
        return JNICore.getHuaWeiImuData();
    }

    public void InitXNSensor(Context context){
    }

    public int getUint16(int nUInt16){
        // Keeps only the low 16 bits, so a negative input comes back unsigned: -1 gives 65535, and
        // 70000 gives 70000 - 65536 = 4464.
        return nUInt16&0xffff;
    }

    public void sendDataToResolveCV1PRO(byte[] readBuffer,int len){
    }

    /**
     * 处理数据：所有设备，比如x1,cv1
     */
    public void sendDataToResolve(byte[] readBuffer,byte[] myDevice) {
        // Both arrays are passed to JNICore.sendDataToJNI in this order, unchanged.
        JNICore.sendDataToJNI(readBuffer, myDevice);
    }

    /**
     * 获取头姿态
     *
     * @param time
     * @return
     */
    public NQuaternion getPredictedHeadPose(float time) {
        // time is forwarded unchanged as a float, and the quaternion object comes straight from
        // JNICore.
        return JNICore.getPredictedHeadPose(time);
    }

    /**
     * 每玩一把游戏就需要调用它
     */
    public void notifiyStartNewGame() {
        JNICore.notifiyHasNewGameStart();
    }

    //获取方向状态
    public int getIsTurnAround() {
        return JNICore.getX1IsTurnAround();
    }

    //获取大幅度摇头情况下的真实姿态
    public float getRealHeadYaw() {
        return JNICore.getX1RealHeadYaw();
    }

    //获取外部保存的身高值
    public float getXiHight() {
        // Reads through JNICore.getX1Hight; saveX1Hight below writes through JNICore.saveX1Hight.
        return JNICore.getX1Hight();
    }

    //保存身高给算法
    public void saveX1Hight(float high) {
        JNICore.saveX1Hight(high);
    }

    /************************** 上层数据向外界传递 start*************************************/
    public enum EChannelType {
        OTHER,
        VRGlASS,
        NOLOX1
    }

    /**
     * Public, so it can also be set or cleared directly without the setter; null turns
     * vrHomeCallBack into a no-op.
     */
    public VrHomeCallback mVrHomeCallback;

    public void setVrHomeCallback( VrHomeCallback mVrHomeCallback) {
        this.mVrHomeCallback = mVrHomeCallback;
    }
    /**
     * Reads the listener through the static instance rather than this; the getInstance() call in
     * the condition guarantees instance is set first.
     */
    public void vrHomeCallBack(int code) {
        if (UsbCustomTransfer.getInstance() != null) {
            if (instance.mVrHomeCallback != null) {
                instance.mVrHomeCallback.onCallback(code);
            }
        }
    }

    public interface VrHomeCallback {
        void onCallback(int code);
    }


    public NoloDeviceVersionMessage mNoloDeviceVersionMessage;

    public void setNoloDeviceVersionMessageCallback(NoloDeviceVersionMessage mNoloDeviceVersionMessage) {
        //获取版本号信息
        this.mNoloDeviceVersionMessage = mNoloDeviceVersionMessage;
    }

    /**
     * Despite the get prefix this returns nothing: like getNoloDeviceLowElectricityAlert and
     * getLongPressMenuMessage, it only passes code to the registered listener if one is set.
     */
    public void getNoloDeviceVersionMessage(int code) {
        if (UsbCustomTransfer.getInstance() != null) {
            if (instance.mNoloDeviceVersionMessage != null) {
                instance.mNoloDeviceVersionMessage.onCallback(code);
            }
        }
    }

    public interface NoloDeviceVersionMessage {
        void onCallback(int code);
    }


    public NoloDeviceLowElectricityAlert mNoloDeviceLowElectricityAlert;

    public void setNoloDeviceLowElectricityAlert(NoloDeviceLowElectricityAlert mNoloDeviceLowElectricityAlert) {
        //电量不足告警
        this.mNoloDeviceLowElectricityAlert = mNoloDeviceLowElectricityAlert;
    }

    public void getNoloDeviceLowElectricityAlert(int code) {
        if (UsbCustomTransfer.getInstance() != null) {
            if (instance.mNoloDeviceLowElectricityAlert != null) {
                instance.mNoloDeviceLowElectricityAlert.onCallback(code);
            }
        }
    }

    public interface NoloDeviceLowElectricityAlert {
        void onCallback(int code);
    }


    public LongPressMenuMessage mLongPressMenuMessage;

    public void setLongPressMenuMessage(LongPressMenuMessage mLongPressMenuMessage) {
        //事件返回
        this.mLongPressMenuMessage = mLongPressMenuMessage;
    }

    public void getLongPressMenuMessage(int code) {
        if (UsbCustomTransfer.getInstance() != null) {
            if (instance.mLongPressMenuMessage != null) {
                instance.mLongPressMenuMessage.onCallback(code);
            }
        }
    }

    public interface LongPressMenuMessage {
        void onCallback(int code);
    }


    /**
     * Listener for device type 1; the right, headset and base fields below use the same interface
     * for types 2, 0 and 3.
     */
    public NControllerRefreshData mLeftHandleDataCallBack;

    public void setLeftHandleRefreshDataCallBack(NControllerRefreshData mLeftHandleDataCallBack) {
        this.mLeftHandleDataCallBack = mLeftHandleDataCallBack;
    }
    /**
     * Makes four separate JNICore reads for device type 1 (state, pose, electricity level,
     * electricity value), then calls refreshNControllerData once with the filled object.
     */
    public void leftHandleRefreshDataCallBack(int code) {
        //左手柄刷新数据
        if (UsbCustomTransfer.getInstance() != null) {
            if (mLeftHandleDataCallBack != null) {
                // A new NControllerData is built on every call, so a listener may keep the object
                // it receives without a later refresh overwriting it.
                NControllerData mNControllerData = new NControllerData();
                mNControllerData.setnControllerState(getControllerStatesByDeviceType(1));
                mNControllerData.setnTrackedPose(getPoseByDeviceType(1));
                mNControllerData.setnElectricityLevel(getElectricityByDeviceType(1));
                mNControllerData.setnElectricityValue(getElectricityValueByDeviceType(1));
                mLeftHandleDataCallBack.refreshNControllerData(mNControllerData);
            }
        }
    }
    
    public NControllerRefreshData mRightHandleDataCallBack;

    public void setRightHandleRefreshDataCallBack(NControllerRefreshData mRightHandleDataCallBack) {
        this.mRightHandleDataCallBack = mRightHandleDataCallBack;
    }

    /**
     * Same steps as the left-controller dispatcher, with every read using device type 2.
     */
    public void rightHandleRefreshDataCallBack(int code) {
        //右手柄刷新数据
        if (UsbCustomTransfer.getInstance() != null) {
            if (mRightHandleDataCallBack != null) {
                NControllerData mNControllerData = new NControllerData();
                mNControllerData.setnControllerState(getControllerStatesByDeviceType(2));
                mNControllerData.setnTrackedPose(getPoseByDeviceType(2));
                mNControllerData.setnElectricityLevel(getElectricityByDeviceType(2));
                mNControllerData.setnElectricityValue(getElectricityValueByDeviceType(2));
                mRightHandleDataCallBack.refreshNControllerData(mNControllerData);
            }
        }
    }
    
    public NControllerRefreshData mHmdHandleDataCallBack;

    public void setHmdHandleRefreshDataCallBack(NControllerRefreshData mHmdHandleDataCallBack) {
        this.mHmdHandleDataCallBack = mHmdHandleDataCallBack;
    }

    /**
     * Same steps as the left-controller dispatcher, with every read using device type 0.
     */
    public void hmdHandleRefreshDataCallBack(int code) {
        //头盔刷新数据
        if (UsbCustomTransfer.getInstance() != null) {
            if (mHmdHandleDataCallBack != null) {
                NControllerData mNControllerData = new NControllerData();
                mNControllerData.setnControllerState(getControllerStatesByDeviceType(0));
                mNControllerData.setnTrackedPose(getPoseByDeviceType(0));
                mNControllerData.setnElectricityLevel(getElectricityByDeviceType(0));
                mNControllerData.setnElectricityValue(getElectricityValueByDeviceType(0));
                mHmdHandleDataCallBack.refreshNControllerData(mNControllerData);
            }
        }
    }
    
    public NControllerRefreshData mBaseHandleDataCallBack;

    public void setBaseHandleRefreshDataCallBack(NControllerRefreshData mBaseHandleDataCallBack) {
        this.mBaseHandleDataCallBack = mBaseHandleDataCallBack;
    }

    /**
     * Same steps as the left-controller dispatcher, with every read using device type 3.
     */
    public void baseHandleRefreshDataCallBack(int code) {
        //基站刷新数据
        if (UsbCustomTransfer.getInstance() != null) {
            if (mBaseHandleDataCallBack != null) {
                NControllerData mNControllerData = new NControllerData();
                mNControllerData.setnControllerState(getControllerStatesByDeviceType(3));
                mNControllerData.setnTrackedPose(getPoseByDeviceType(3));
                mNControllerData.setnElectricityLevel(getElectricityByDeviceType(3));
                mNControllerData.setnElectricityValue(getElectricityValueByDeviceType(3));
                mBaseHandleDataCallBack.refreshNControllerData(mNControllerData);
            }
        }
    }

    public interface NControllerRefreshData {
        void onCallback(int code);

        void refreshNControllerData(NControllerData mNControllerData);
    }


    public NDeviceInfoRefreshData mDeviceInfoDataCallBack;

    public void setDeviceInfoRefreshDataCallBack(NDeviceInfoRefreshData mDeviceInfoDataCallBack) {
        this.mDeviceInfoDataCallBack = mDeviceInfoDataCallBack;
    }

    /**
     * Makes eight reads, a hardware and a software version for each of device types 3, 0, 1 and 2,
     * into a new NDeviceInfoData before calling refreshNDeviceInfoData once.
     */
    public void deviceInfoRefreshDataCallBack(int code) {
        //刷新数据
        if (UsbCustomTransfer.getInstance() != null) {
            if (mDeviceInfoDataCallBack != null) {
                NDeviceInfoData mNDeviceInfoData = new NDeviceInfoData();
                mNDeviceInfoData.setBaseStationNoloHardwareVersion(getNoloHardwareVersionByDeviceType(3));
                mNDeviceInfoData.setBaseStationNoloSoftwareVersion(getNoloSoftwareVersionByDeviceType(3));
                mNDeviceInfoData.setHmdNoloHardwareVersion(getNoloHardwareVersionByDeviceType(0));
                mNDeviceInfoData.setHmdNoloSoftwareVersion(getNoloSoftwareVersionByDeviceType(0));
                mNDeviceInfoData.setLeftControllerNoloHardwareVersion(getNoloHardwareVersionByDeviceType(1));
                mNDeviceInfoData.setLeftControllerNoloSoftwareVersion(getNoloSoftwareVersionByDeviceType(1));
                mNDeviceInfoData.setRightControllerNoloHardwareVersion(getNoloHardwareVersionByDeviceType(2));
                mNDeviceInfoData.setRightControllerNoloSoftwareVersion(getNoloSoftwareVersionByDeviceType(2));
                mDeviceInfoDataCallBack.refreshNDeviceInfoData(mNDeviceInfoData);
            }
        }
    }

    public interface NDeviceInfoRefreshData {
        void onCallback(int code);

        void refreshNDeviceInfoData(NDeviceInfoData mNDeviceInfoData);
    }


    public NoloBytesDataCallback mHmdPositonDataForCalibrationCallBack;

    public void setHmdPositonDataForCalibrationMethod(NoloBytesDataCallback mCallBack) {
        this.mHmdPositonDataForCalibrationCallBack = mCallBack;
    }

    /**
     * Packs a position into a new 64-byte array and hands it to the calibration listener; nothing
     * is built when no listener is set.
     */
    public void noloHmdPositonDataMethod(int customId, float posX, float posY, float posZ) {
        if (UsbCustomTransfer.getInstance() != null) {
            if (mHmdPositonDataForCalibrationCallBack != null) {
                // Scales by 10000 and narrows to a 16-bit short. The float first becomes an int,
                // and the int then keeps only its low 16 bits, so values beyond about ±3.2767
                // wrap: 4.0 gives 40000, which becomes -25536.
                short x = (short) (posX * 10000);
                // Y is negated before scaling: posY 0.25 gives -2500, stored as the
                // two's-complement short 0xF63C.
                short y = (short) (-posY * 10000);
                short z = (short) (posZ * 10000);
                // Only bytes 0 to 11 are written below; bytes 12 to 63 stay zero from array
                // creation.
                byte[] data = new byte[64];
                // Bytes 0 to 4 are fixed values written the same on every call.
                data[0] = (byte) 0xaa;
                data[1] = (byte) 0x55;
                data[2] = (byte) 0x00;
                data[3] = (byte) 0x02;

                data[4] = (byte) 0x29;
                // Only the low 8 bits of customId are kept: 300 becomes 44.
                data[5] = (byte) customId;

                // Each coordinate is written low byte first: x = 5000 (posX 0.5) is 0x1388, giving
                // data[6] = 0x88 and data[7] = 0x13.
                data[6] = (byte) ((x >> 0) & 0xff);
                data[7] = (byte) ((x >> 8) & 0xff);

                data[8] = (byte) ((y >> 0) & 0xff);
                data[9] = (byte) ((y >> 8) & 0xff);

                data[10] = (byte) ((z >> 0) & 0xff);
                data[11] = (byte) ((z >> 8) & 0xff);

                mHmdPositonDataForCalibrationCallBack.noloBytesData(data);
            }
        }
    }

    public interface NoloBytesDataCallback {
        void noloBytesData(byte[] bytes);
    }


    public NoloRefreshData mNoloRefreshData;

    public void setNoloRefreshDataMethod(NoloRefreshData mCallBack) {
        this.mNoloRefreshData = mCallBack;
    }

    /**
     * Calls onCallback(code) first and only then reads all device data and calls refreshFullData,
     * so the listener gets both calls in that order within one invocation.
     */
    public void getNoloRefreshDataMethod(int code) {
        if (UsbCustomTransfer.getInstance() != null) {
            if (instance.mNoloRefreshData != null) {
                instance.mNoloRefreshData.onCallback(code);
                //初始化所有数据
                NFullData mNFullData = new NFullData();
                mNFullData.setHmdElectricity(getElectricityByDeviceType(0));
                mNFullData.setLeftControllerElectricity(getElectricityByDeviceType(1));
                mNFullData.setRightControllerElectricity(getElectricityByDeviceType(2));
                mNFullData.setBaseStationElectricity(getElectricityByDeviceType(3));

                mNFullData.setHmdElectricityValue(getElectricityValueByDeviceType(0));
                mNFullData.setLeftControllerElectricityValue(getElectricityValueByDeviceType(1));
                mNFullData.setRightControllerElectricityValue(getElectricityValueByDeviceType(2));
                mNFullData.setBaseStationElectricityValue(getElectricityValueByDeviceType(3));

                mNFullData.setHmdNoloHardwareVersion(getNoloHardwareVersionByDeviceType(0));
                mNFullData.setLeftControllerNoloHardwareVersion(getNoloHardwareVersionByDeviceType(1));
                mNFullData.setRightControllerNoloHardwareVersion(getNoloHardwareVersionByDeviceType(2));
                mNFullData.setBaseStationNoloHardwareVersion(getNoloHardwareVersionByDeviceType(3));

                mNFullData.setHmdNoloSoftwareVersion(getNoloSoftwareVersionByDeviceType(0));
                mNFullData.setLeftControllerNoloSoftwareVersion(getNoloSoftwareVersionByDeviceType(1));
                mNFullData.setRightControllerNoloSoftwareVersion(getNoloSoftwareVersionByDeviceType(2));
                mNFullData.setBaseStationNoloSoftwareVersion(getNoloSoftwareVersionByDeviceType(3));

                mNFullData.setHmdPose(getPoseByDeviceType(0));
                mNFullData.setLeftControllerPose(getPoseByDeviceType(1));
                mNFullData.setRightControllerPose(getPoseByDeviceType(2));
                mNFullData.setBaseStationPose(getPoseByDeviceType(3));

                mNFullData.setHmdState(getControllerStatesByDeviceType(0));
                mNFullData.setLeftControllerState(getControllerStatesByDeviceType(1));
                mNFullData.setRightControllerState(getControllerStatesByDeviceType(2));
                mNFullData.setBaseStationState(getControllerStatesByDeviceType(3));

                // Goes through instance like the onCallback call above, so both calls reach the
                // same listener field.
                instance.mNoloRefreshData.refreshFullData(mNFullData);
            }
        }
    }

    public interface NoloRefreshData {
        void onCallback(int code);

        void refreshFullData(NFullData mNFullData);
    }


    public ControllerDeviceStatus mControllerDeviceStatus;

    public void setControllerDeviceStatusMethod(ControllerDeviceStatus mControllerDeviceStatus) {
        this.mControllerDeviceStatus = mControllerDeviceStatus;
    }

    /**
     * Both ints are forwarded unchanged; status arrives in the listener as isUpOrDown, and the
     * meaning of each value is decided by whoever calls this.
     */
    public void getControllerDeviceStatusMethod(int deviceType,int status) {
        //设备状态跟踪:开机/关机
        if (UsbCustomTransfer.getInstance() != null) {
            if (mControllerDeviceStatus != null) {
                mControllerDeviceStatus.bootUpOrDown(deviceType,status);
            }
        }
    }

    public interface ControllerDeviceStatus {
        void bootUpOrDown(int deviceType,int isUpOrDown);
    }


    /**
     * @return so库版本号
     */
    public int getNoloSoVersion() {
        // Returns JNICore.getNoloSoVersion's int unchanged.
        return JNICore.getNoloSoVersion();
    }

    public void setHmdType(int headStyle) {
        // headStyle is passed to JNICore.setHmdType unchanged, with no check here.
        JNICore.setHmdType(headStyle);
    }
}

/*
 * Stand-in for the headset's native tracking library libBelvoNixCore.so behind
 * com.belvonix.bean.JNICore (a device's native library, absent here). Robolectric runs it in
 * place of JNICore's native methods (robolectric.properties: shadows, instrumentedPackages).
 *
 * It keeps one record per device type (0 headset, 1 left, 2 right, 3 base station) and reads each
 * packet in this stand-in's own layout, then calls back into UsbCustomTransfer as the library does:
 *   byte 0      device type
 *   bytes 1-8   rotation x, y, z, w, signed 16-bit little endian, 16384 = 1.0
 *   bytes 9-10  buttons, 16-bit little endian
 *   byte 11     touches
 *   bytes 12-13 touchpad x, y, signed, 127 = 1.0
 *   byte 14     battery percent; battery level = (percent + 24) / 25, 0..4
 */
package headset.standin;

import android.content.Context;

import com.belvonix.bean.JNICore;
import com.belvonix.bean.NControllerState;
import com.belvonix.bean.NHuaWeiImuData;
import com.belvonix.bean.NQuaternion;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.bean.NVector2;
import com.belvonix.bean.NVector3;
import com.belvonix.usbhost.UsbCustomTransfer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNICore.class)
public class ShadowJNICore {
    private static final int DEVICES = 4;
    private static final int SO_VERSION = 1;
    private static final float[][] rotation = new float[DEVICES][];
    private static final int[] buttons = new int[DEVICES];
    private static final int[] touches = new int[DEVICES];
    private static final float[][] touchpad = new float[DEVICES][];
    private static final int[] battery = new int[DEVICES];
    private static final boolean[] seen = new boolean[DEVICES];
    private static int connectedStatus;
    private static int predictionTime;
    private static float[] trackingCenter = new float[3];

    static {
        clear();
    }

    private static synchronized void clear() {
        for (int i = 0; i < DEVICES; i++) {
            rotation[i] = new float[]{0, 0, 0, 1};
            touchpad[i] = new float[2];
            buttons[i] = 0;
            touches[i] = 0;
            battery[i] = 0;
            seen[i] = false;
        }
    }

    @Implementation
    protected static void initSo() {
        clear();
    }

    @Implementation
    protected static void deinitSo() {
        clear();
        connectedStatus = 0;
    }

    @Implementation
    protected static void sendDataToJNIWithOnePackage(byte[] b) {
        if (parse(b)) {
            dispatch(b[0]);
        }
    }

    @Implementation
    protected static void sendDataToJNI(byte[] b, byte[] device) {
        sendDataToJNIWithOnePackage(b);
    }

    @Implementation
    protected static void sendDataToJniByPort1(byte[] b) {
        sendDataToJNIWithOnePackage(b);
    }

    @Implementation
    protected static void sendDataToJniByPort2(byte[] b) {
        sendDataToJNIWithOnePackage(b);
    }

    @Implementation
    protected static void sendDataToJniByPort3(byte[] b) {
        sendDataToJNIWithOnePackage(b);
    }

    @Implementation
    protected static void sendDataToJniCv1Pro(byte[] b, int len) {
        sendDataToJNIWithOnePackage(b);
    }

    private static synchronized boolean parse(byte[] b) {
        if (b == null || b.length < 15 || b[0] < 0 || b[0] >= DEVICES) {
            return false;
        }
        int t = b[0];
        for (int i = 0; i < 4; i++) {
            rotation[t][i] = (short) ((b[1 + 2 * i] & 0xff) | (b[2 + 2 * i] << 8)) / 16384f;
        }
        buttons[t] = (b[9] & 0xff) | ((b[10] & 0xff) << 8);
        touches[t] = b[11] & 0xff;
        touchpad[t][0] = b[12] / 127f;
        touchpad[t][1] = b[13] / 127f;
        battery[t] = Math.min(b[14] & 0xff, 100);
        seen[t] = true;
        return true;
    }

    private static void dispatch(int type) {
        UsbCustomTransfer transfer = UsbCustomTransfer.getInstance();
        switch (type) {
            case 0:
                transfer.hmdHandleRefreshDataCallBack(0);
                break;
            case 1:
                transfer.leftHandleRefreshDataCallBack(0);
                break;
            case 2:
                transfer.rightHandleRefreshDataCallBack(0);
                break;
            default:
                transfer.baseHandleRefreshDataCallBack(0);
                break;
        }
        transfer.getNoloRefreshDataMethod(0);
    }

    @Implementation
    protected static synchronized NTrackedDevicePose getPoseByDeviceType(int type) {
        NTrackedDevicePose pose = new NTrackedDevicePose();
        if (type < 0 || type >= DEVICES) {
            return pose;
        }
        NQuaternion rot = new NQuaternion();
        rot.setX(rotation[type][0]);
        rot.setY(rotation[type][1]);
        rot.setZ(rotation[type][2]);
        rot.setW(rotation[type][3]);
        pose.setRot(rot);
        pose.setPos(new NVector3());
        pose.setbDeviceIsConnected(seen[type] && connectedStatus != 0);
        pose.setStatus(seen[type] ? 1 : 0);
        return pose;
    }

    @Implementation
    protected static synchronized NControllerState getControllerStatesByDeviceType(int type) {
        NControllerState state = new NControllerState();
        if (type < 0 || type >= DEVICES) {
            return state;
        }
        state.setButtons(buttons[type]);
        state.setTouches(touches[type]);
        NVector2 pad = new NVector2();
        pad.setX(touchpad[type][0]);
        pad.setY(touchpad[type][1]);
        state.setTouchpadAxis(pad);
        return state;
    }

    @Implementation
    protected static synchronized int getElectricityNumberByDeviceType(int type) {
        return type < 0 || type >= DEVICES ? 0 : battery[type];
    }

    @Implementation
    protected static int getElectricityByDeviceType(int type) {
        return (getElectricityNumberByDeviceType(type) + 24) / 25;
    }

    @Implementation
    protected static NHuaWeiImuData getHuaWeiImuData() {
        return new NHuaWeiImuData();
    }

    /**
     * The headset's chip ID comes from the setting belvonix.hmd.chip; without it the headset
     * reports "unknown", as one whose ID can't be read.
     */
    @Implementation
    protected static String getHmdChipID() {
        return System.getProperty("belvonix.hmd.chip", "unknown");
    }

    @Implementation
    protected static void setConectedStatus(int status) {
        connectedStatus = status;
    }

    @Implementation
    protected static void setHmdTrackingCenter(float x, float y, float z) {
        trackingCenter = new float[]{x, y, z};
    }

    @Implementation
    protected static int setPredictionTime(int time) {
        predictionTime = time;
        return predictionTime;
    }

    @Implementation
    protected static NQuaternion getXNPredictedHeadPose(float time) {
        return getPoseByDeviceType(0).getRot();
    }

    @Implementation
    protected static int getNoloSoVersion() {
        return SO_VERSION;
    }

    /**
     * The stand-in devices report no firmware versions.
     */
    @Implementation
    protected static String getNoloSoftwareVersionInfoByDeviceType(int type) {
        return "";
    }

    @Implementation
    protected static String getNoloHardwareVersionInfoByDeviceType(int type) {
        return "";
    }

    @Implementation
    protected static void initXNSensorSo(Context context) {
    }
}

/*
 * Static bridge to a native tracking library. loadLibFromTinker must run first: it stores the
 * Context, loads BelvoNixCore and creates the VrPoseJni helper, all held in static fields that are
 * null until then. The native methods then take raw byte packets and device settings in and return
 * pose, controller, battery and version data per device type, while the hw helmet methods forward
 * to VrPoseJni. Two heights persist through the stored Context: one in SharedPreferences, the
 * other as the Y of an NVector3 marshalled through a Parcel into a private file that getX1Hight
 * creates when missing and saveX1Hight only updates.
 */
package com.belvonix.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.util.Log;

import com.huawei.vrhandle.VrPoseJni;
import com.tencent.tinker.lib.library.TinkerLoadLibrary;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class JNICore {
    private static final String TAG = "JNICore";
    /**
     * Names the private app file shared by getX1Hight and saveX1Hight, not a log tag.
     */
    private static final String TAG_INITIALIZED_POSITION = "InitializedPosition";
    /**
     * Set only in loadLibFromTinker; before that, saveAirHight and getAirHight throw
     * NullPointerException, while the two X1 height methods catch it inside their try blocks.
     */
    private static Context m_context;
    private static VrPoseJni mVrPoseJni;

    public static void loadLibFromTinker(Context context, String name){
        m_context = context;
        // Runs before System.loadLibrary so whatever library path Tinker installs is in place when
        // BelvoNixCore is looked up.
        TinkerLoadLibrary.installNavitveLibraryABI(context.getApplicationContext(), name);
        // The native methods below fail with UnsatisfiedLinkError if called before a library
        // providing them is loaded.
        System.loadLibrary("BelvoNixCore");
        mVrPoseJni  =  new VrPoseJni(context.getApplicationContext());
        mVrPoseJni.loadlibs();
    }

    public static native void sendDataToJniCv1Pro(byte[] b, int len);

    public static native void sendDataToJNI(byte[] b, byte[] b0);

    public static native void sendDataToJNIWithOnePackage(byte[] b);

    public static native void sendDataToJniByPort1(byte[] b);

    public static native void sendDataToJniByPort2(byte[] b);

    public static native void sendDataToJniByPort3(byte[] b);

    public static native NTrackedDevicePose getPoseByDeviceType(int deviceType);

    public static native NControllerState getControllerStatesByDeviceType(int deviceType);

    public static native int getElectricityByDeviceType(int deviceType);

    public static native int getElectricityNumberByDeviceType(int deviceType);

    public static native NHuaWeiImuData getHuaWeiImuData();

    public static native String getHmdChipID();

    public static native void setDevicePidVid(int pid, int vid);

    public static native void setHmdTrackingCenter(float centerX, float centerY, float centerZ);

    public static native void setChannelKey(int key);

    public static native void setHmdType(int hmdType);

    public static native void setChannelType(int channelType);

    public static native void setConectedStatus(int statues);

    public static native float getNoloSoftwareVersionByDeviceType(int deviceType);

    public static native int getNoloHardwareVersionByDeviceType(int deviceType);

    public static native String getNoloSoftwareVersionInfoByDeviceType(int deviceType);

    public static native String getNoloHardwareVersionInfoByDeviceType(int deviceType);

    public static native void setNoloDeviceLowElectricityThreshold(int deviceType, int threshold);

    public static native int getNoloSoVersion();

    public static native void initSo();

    public static native void deinitSo();

    public static native void initXNSensorSo(Context activity);

    /**
     * Only forwards to the native call; getX1RealHeadYaw, getX1IsTurnAround, getPredictedHeadPose
     * and notifiyHasNewGameStart likewise just pass through to their native counterparts.
     */
    public static void initXNSensor(Context context) {
        JNICore.initXNSensorSo(context);
    }

    private static native float getRealHeadYaw();

    public static float getX1RealHeadYaw() {
        return JNICore.getRealHeadYaw();
    }

    public static native int getIsInTurnAround();

    public static int getX1IsTurnAround() {
        return JNICore.getIsInTurnAround();
    }

    public static native int setPredictionTime(int predictionTime);

    public static native NQuaternion getXNPredictedHeadPose(float predictionTime);

    public static NQuaternion getPredictedHeadPose(float predictionTime) {
        return JNICore.getXNPredictedHeadPose(predictionTime);
    }

    public static native void notifiyStartNewGame();

    public static void notifiyHasNewGameStart() {
        JNICore.notifiyStartNewGame();
    }

    /**
     * The three hw helmet methods use mVrPoseJni with no null check, so they need
     * loadLibFromTinker to have run first.
     */
    public static float[] getHVRHelmetPose(){
        return mVrPoseJni.getHelmetPose();
    }

    public static void hwHelmetPoseStart(){
        mVrPoseJni.helmetPoseStart();
    }

    public static void hwHelmetPoseStop(){
        mVrPoseJni.helmetPoseStop();
    }

    public static void saveAirHight(float hight){
        SharedPreferences sharedPreferences = m_context.getSharedPreferences("noloHightConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("AirHight", hight);
        editor.commit();
    }

    /**
     * Returns 0 when nothing has been saved, since that is the default passed to getFloat.
     */
    public static float getAirHight(){
        SharedPreferences sharedPreferences = m_context.getSharedPreferences("noloHightConfig", Context.MODE_PRIVATE);
        return sharedPreferences.getFloat("AirHight", 0);
    }

    /**
     * Keeps the stored X and Z and replaces Y: stored (0.2, 1.5, -0.3) with hight 1.7 becomes
     * (0.2, 1.7, -0.3). A missing file makes openFileInput throw, the catch-all prints it and
     * nothing is written, so the file must already exist, as getX1Hight ensures.
     */
    public static void saveX1Hight(float hight){
        Log.d(TAG, "saveX1Hight.......");
        // 0 and NaN pass this check, since NaN < 0 is false.
        if(hight < 0){
            return;
        }
        NVector3 data = new NVector3();
        try {
            FileInputStream in = m_context.getApplicationContext().openFileInput(TAG_INITIALIZED_POSITION);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            Parcel bufferParcel = Parcel.obtain();
            bufferParcel.unmarshall(buffer,0,buffer.length);
            // unmarshall leaves the position at the end of the data; without rewinding,
            // readParcelable would not find the stored vector.
            bufferParcel.setDataPosition(0);
            // If the file holds a null marker, temp is null and temp.getZ() throws, so nothing is
            // written.
            NVector3 temp = bufferParcel.readParcelable(NVector3.class.getClassLoader());
            in.close();
            data.setZ(temp.getZ());
            data.setX(temp.getX());
            data.setY(hight);
            // MODE_PRIVATE truncates, so after this write the file holds just the new vector.
            FileOutputStream output = m_context.getApplicationContext().openFileOutput(TAG_INITIALIZED_POSITION, Context.MODE_PRIVATE);
            BufferedOutputStream out  = new BufferedOutputStream(output);
            Parcel parcel= Parcel.obtain();
            parcel.writeParcelable(data, 0);
            //把序列化号后的对象写入输出流
            out.write(parcel.marshall());
            out.flush();
            out.close();
            output.flush();
            output.close();
            Log.d(TAG, "saveX1Hight......."+data.getX()+"|"+data.getY()+"|"+data.getZ());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored Y, or 1.5 if the file is empty, holds a null vector, or reading fails for
     * any reason other than a missing file; the missing-file case is handled below.
     */
    public static float getX1Hight(){
        float hight = 1.5f;
        try {
            FileInputStream in = m_context.getApplicationContext().openFileInput(TAG_INITIALIZED_POSITION);
            if(in.available() > 0){
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                Parcel bufferParcel = Parcel.obtain();
                bufferParcel.unmarshall(buffer,0,buffer.length);
                bufferParcel.setDataPosition(0);
                NVector3 temp = bufferParcel.readParcelable(NVector3.class.getClassLoader());
                in.close();
                if(temp != null){
                    hight = temp.getY();
                }
            }
            else{
                return hight;
            }
        }
        catch (FileNotFoundException e) {
        	NVector3 data = new NVector3();
            // The new file holds the all-zero position that loadParce also gives when nothing was
            // saved, and its Y is returned, so this and every later call read 0.
            hight = 0.00f;
            data.setY(hight);
            try {
                FileOutputStream output = m_context.getApplicationContext().openFileOutput(TAG_INITIALIZED_POSITION, Context.MODE_PRIVATE);
                BufferedOutputStream out  = new BufferedOutputStream(output);
                Parcel parcel= Parcel.obtain();
                parcel.writeParcelable(data, 0);
                //把序列化号后的对象写入输出流
                out.write(parcel.marshall());
                out.flush();
                out.close();
                output.flush();
                output.close();
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        catch (Exception e) {
            // Other failures, such as an unset m_context, print the trace and return the 1.5
            // default.
            e.printStackTrace();
        }
        return hight;
    }
}

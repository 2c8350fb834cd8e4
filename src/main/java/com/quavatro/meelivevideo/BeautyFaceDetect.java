/*
 * Java handle to a native face detection and beauty filter engine: the static block loads
 * libraries and runs native_init, the constructor runs native_setup, and the other calls pass YUV
 * frames and settings to native code. setPreviewParams and release are thin wrappers over native
 * methods.
 */
package com.quavatro.meelivevideo;

import android.content.Context;

import java.util.ArrayList;

public class BeautyFaceDetect {
	private static String TAG = "BeautyFaceDetect-java";
	private long mNativeContext;
	
	static {
		// A failed library load is only logged; native_init still runs after it.
		try {
			VideoEngine.loadLibraries();
		} catch (UnsatisfiedLinkError e) {
			Log.d(TAG, "load library ArcSoftSpotlight failed");
		}
		native_init();
	}
	
	public BeautyFaceDetect()
	{
		native_setup();
	}
	
	private native static void native_init();
	private native void native_setup();
	private native void native_finalize();
	private native void _release();
	
	public native void initBeautyFaceDetect(String string, Context con);
	public native void unInitBeautyFaceDetect();
	public native void setBeautySoftAndBright(int soft, int brightness);
	public native void enableBeautyFace(boolean isBORATaOrFaceU);
	public native void enableDetectFace(boolean isOpenDetect, boolean enableFaceTrack);//is open a multi-face detection.
	public native void yuvRevertProcess(byte[] yuvData);
	public native ArrayList<FaceDetectResult> beautyFaceDetectProcess(byte[] yuvData);
	public native void _setPreviewParams(int orientation, int nWidth, int nHeight, int stride, int format, int maxDect);
	
	@Override
	protected void finalize() throws Throwable {
    	super.finalize();
    	native_finalize();
	}
	
	public void setPreviewParams(int orientation, int width, int height, int stride, int format, int maxDectSize) {
		_setPreviewParams(orientation, width, height, stride, format, maxDectSize);
	}

	public void release() {
		_release();
	}
	
	private final String getPackageName() {
		StringBuilder packetName = new StringBuilder();
	    packetName.append("com.quavatro");
	    packetName.append(".");
	    packetName.append("cyvozo");
	    String result = packetName.toString();
	    return result;
	}	
	
}

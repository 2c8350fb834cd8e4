/*
 * Creates and caches one audio-live and one AV-live wrapper, chosen by a type constant, and sets
 * the Zego SDK context before each first creation. globalInit gives the SDK a log directory and
 * the Application; releaseInstance releases both wrappers and clears the cache, so the next
 * request builds a new one.
 */
package com.quavatro.meelivevideo.zego;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.io.File;

public class ZegoFactory {
	/**
	 * Type values accepted by getZegoWrapper; any other value returns null.
	 */
	public static final int AUDIO_LIVE = -100;
	public static final int AV_LIVE = -200;
	private static AudioLiveImpl mAudioLiveInstance;
	private static AVLiveImpl mAVLiveInstance;

	 public static void  globalInit(final Context context) {
		 Log.e("ljc", "globalInit,context=" + context);
		 int errorCode = ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContext() {
			 @Override
			 public String getSoFullPath() {
				 return null;
			 }

			 @Override
			 public String getLogPath() {
				 // Prefers the app's external files directory when storage is mounted and it
				 // exists, else internal files, with an inkesdk subfolder either way.
				 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					 // 如果有外置SD卡，优先获取外置SD卡
					 File appFiles = context.getExternalFilesDir(null);
					 if (appFiles != null) {
						 return appFiles.getAbsolutePath() + File.separator + "inkesdk";
					 }
				 }
				 // 使用内置存储
				 return context.getFilesDir().getAbsolutePath() + File.separator + "inkesdk";
			 }

			 @Override
			 public Application getAppContext() {
				 // A context that is neither an Activity nor an Application fails this cast with
				 // ClassCastException.
				 if (context instanceof Activity) {
					 return ((Activity) context).getApplication();
				 }
				 return (Application) context;
			 }
		 });

		 // A failing error code is logged and setup continues.
		 if (errorCode > 0) {
		 	Log.e("ljc", " ZegoLiveRoom.setSDKContext fail errorcode=" + errorCode);
		 }
	 }

	public static IZegoSaber getZegoWrapper(int type) {
		IZegoSaber zegoWrapper = null;
		switch (type) {
			case AUDIO_LIVE:
				// Each type locks its own class, and globalInit runs again on each type's first
				// creation.
				synchronized (AudioLiveImpl.class) {
					if (mAudioLiveInstance == null) {
						globalInit(SDKToolkit.getApplicationContext());
						mAudioLiveInstance = new AudioLiveImpl();
						zegoWrapper = mAudioLiveInstance;
					} else {
						zegoWrapper = mAudioLiveInstance;
					}
				}
				break;
			case AV_LIVE:
				synchronized (AVLiveImpl.class) {
					if (mAVLiveInstance == null) {
						globalInit(SDKToolkit.getApplicationContext());
						mAVLiveInstance = new AVLiveImpl();
						zegoWrapper = mAVLiveInstance;
					} else {
						zegoWrapper = mAVLiveInstance;
					}
				}
				break;
			default:
				zegoWrapper = null;
				break;
		}
		return zegoWrapper;
	}

	/**
	 * After release, the next getZegoWrapper call reruns globalInit and creates a fresh instance.
	 */
	public static void releaseInstance() {
		if (mAudioLiveInstance != null) {
			mAudioLiveInstance.release();
			mAudioLiveInstance = null;
		}
		if (mAVLiveInstance != null) {
			mAVLiveInstance.release();
			mAVLiveInstance = null;
		}
	}
}

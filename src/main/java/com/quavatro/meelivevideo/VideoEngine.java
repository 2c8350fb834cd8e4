/*
 * Loads the native libraries the media classes need and hands out a lazily created singleton. Both
 * loadLibraries overloads share isLibsLoaded, so once either sets it the other returns at once.
 * The no-argument overload loads a fixed list by name from the app's library path. The directory
 * overload indexes a folder tree by file name and loads its own fixed list by absolute path, top
 * to bottom, stopping at the first missing or failing file. loadLibrary loads a single file and
 * leaves the flag alone.
 */
package com.quavatro.meelivevideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoEngine {
    private static final String TAG = "VideoEngine";
    private static VideoEngine s_Inst = null;
    private static boolean isLibsLoaded = false;

    public static synchronized VideoEngine getInst() {
        if (null != s_Inst)
            return s_Inst;
        s_Inst = new VideoEngine();
        return s_Inst;
    }

    /**
     * The result is whatever CpuInfo reports for NEON support.
     */
    public static boolean isCompatibleDevice() {
        return (CpuInfo.getInstance().isSupportNEON());
    }

    public static synchronized void loadLibraries() {

        if (isLibsLoaded) { // DON'T load twice
            return;
        }
        // The flag is set before any load, so if one of the calls below throws, later calls return
        // at once without retrying.
        isLibsLoaded = true;

        {
            System.loadLibrary("c++_shared");
            System.loadLibrary("soundtouch");
            System.loadLibrary("CommonSDKModule");
            System.loadLibrary("yuv");
            System.loadLibrary("cache");
            System.loadLibrary("NeptuneEG");
            System.loadLibrary("fdk-aac");
            System.loadLibrary("ijkffmpeg");
            System.loadLibrary("Kronos");
            System.loadLibrary("InkeNetInspector");
            System.loadLibrary("NetworkLinkPreference");
            System.loadLibrary("openh264");

            Log.e("lzq", "load audioEffect");
            System.loadLibrary("mp4v2");
            System.loadLibrary("SpeechEngine_vad");
            System.loadLibrary("SpeechEnginen");
            System.loadLibrary("audioMixApi");

            System.loadLibrary("ikquic");

            System.loadLibrary("ijksdl");
            System.loadLibrary("ijkplayer");
            Log.e("lzq", "load MediaSdk");
            System.loadLibrary("MediaSdk");
            Log.e("lzq", "load MediaSdk2");
        }
    }

    /**
     * Walks the tree depth first, mapping each file name to its absolute path. A name found twice
     * is logged and the path visited last wins, e.g. a/libyuv.so then b/libyuv.so keeps b's.
     * listFiles returns null for an unreadable or non-directory path, which ends that branch.
     */
    private static void getFilePath(Map<String, String> fileMap, File file) {
        File[] files = file.listFiles();
        if (null == files) {
            return;
        }

        for (File each : files) {
            if (each.isFile()) {
                if (fileMap.containsKey(each.getName()))
                    Log.e(TAG, String.format("%s have the same name in different directory.", each.getName()));
                fileMap.put(each.getName(), each.getAbsolutePath());
            } else if (each.isDirectory()) {
                getFilePath(fileMap, each);
            }
        }
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static synchronized boolean loadLibrary(String libPath) {
        Log.e("ljc", "loadLibrary libPath=" +libPath);
        if (TextUtils.isEmpty(libPath)) {
            Log.e("ljc", "libPath is null!");
            return false;
        }
        File libFile = new File(libPath);
        if (!libFile.isFile() || !libFile.exists()) {
            Log.e("ljc", "libFile not exists or is not a file.");
            return false;
        }
        try {
            // Catches Exception and also UnsatisfiedLinkError, the Error a failed native load
            // throws.
            System.load(libPath);
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e("ljc", "load library fail e:"+e.toString());
            return false;
        }
        return true;
    }

    public static synchronized boolean loadLibraries(Context context, String directoryPath) {
        // Once either overload has set the flag, this returns true without reading directoryPath.
        if (isLibsLoaded) {
            return isLibsLoaded;
        }

        File directory = new File(directoryPath);
        if (directory.isFile() || !directory.exists()) {
            Log.e(TAG, "directoryPath not exists or is a file.");
            return false;
        }

        Map<String, String> fileMap = new HashMap<>();
        getFilePath(fileMap, directory);

        if (0 == fileMap.size()) {
            Log.e(TAG, "map is null.");
            return false;
        }

        // Built by double-brace initialisation; list order is load order, and every entry must be
        // present somewhere in the tree.
        List<String> libsFileList = new ArrayList<String>() {{
            add("libc++_shared.so");
            add("libsoundtouch.so");
            add("libCommonSDKModule.so");
            add("libyuv.so");
            add("libcache.so");
            add("libfdk-aac.so");
            add("libijkffmpeg.so");
            add("libKronos.so");
            add("libFraunhoferAAC.so");
            add("libNetworkLinkPreference.so");
            add("libopenh264.so");
            add("libzegoliveroom.so");
            add("libPI_iLiveBase.so");
            add("libpslstreaming.so");
            add("libPI_MediaCore.so");
            add("libac.so");
            add("libUAC.so");
            add("libtranscoder_jni.so");
            add("libijksdl.so");
            add("libijkplayer.so");
            add("libMediaSdk.so");
        }};

        // load three-party so
        for (String libName : libsFileList) {
            // On the first missing or failing library this returns false with earlier libraries
            // already loaded and isLibsLoaded still false, so a later call walks the list again.
            if (fileMap.containsKey(libName)) {
                try {
                    System.load(fileMap.get(libName));
                } catch (Throwable t) {
                    Log.e(TAG, String.format("load %s failed.", libName));
                    t.printStackTrace();
                    return false;
                }
            } else {
                Log.e(TAG, String.format("%s not exists.", libName));
                return false;
            }
        }

        isLibsLoaded = true;
        return isLibsLoaded;
    }
}

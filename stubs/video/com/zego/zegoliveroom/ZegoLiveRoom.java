// Stand-in for Zego's live-room engine (com.zego.zegoliveroom.ZegoLiveRoom), a native streaming SDK that Maven Central
// does not serve. It keeps the room's state (SDK context, login, streams played and published, volumes); no audio or
// video moves, so every sound level is 0.
package com.zego.zegoliveroom;

import android.app.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ZegoLiveRoom {
    public interface SDKContext {
        String getSoFullPath();
        String getLogPath();
        Application getAppContext();
    }

    private static SDKContext sdkContext;
    private static boolean testEnv;
    private static boolean externalRender;
    private static Object videoCaptureFactory;
    private static Object videoFilterFactory;

    private long appId;
    private boolean inited;
    private String roomId;
    private final Set<String> playing = new HashSet<>();
    private final Map<String, Integer> volumes = new HashMap<>();
    private String publishing;
    private boolean previewMirror = true;

    /** 0 on success, as the SDK reports; a null context is refused (1). */
    public static int setSDKContext(SDKContext context) {
        if (context == null) return 1;
        sdkContext = context;
        return 0;
    }

    public static void setTestEnv(boolean test) { testEnv = test; }
    public static void enableExternalRender(boolean enable) { externalRender = enable; }
    public static void setVideoCaptureFactory(Object factory) { videoCaptureFactory = factory; }
    public static void setVideoFilterFactory(Object factory) { videoFilterFactory = factory; }

    public boolean initSDK(long appId, byte[] signKey) {
        if (appId == 0 || signKey == null) return false;
        this.appId = appId;
        inited = true;
        return true;
    }

    public boolean unInitSDK() {
        logoutRoom();
        inited = false;
        return true;
    }

    public boolean loginRoom(String roomId) {
        if (roomId == null) return false;
        this.roomId = roomId;
        return true;
    }

    public boolean logoutRoom() {
        roomId = null;
        playing.clear();
        publishing = null;
        return true;
    }

    public String getRoomId() { return roomId; }

    public boolean startPlayingStream(String streamId, Object view) {
        if (streamId == null) return false;
        return playing.add(streamId) || true;
    }

    public boolean stopPlayingStream(String streamId) { return playing.remove(streamId); }

    public boolean isPlayingStream(String streamId) { return playing.contains(streamId); }

    public boolean startPublishing(String streamId) {
        if (streamId == null) return false;
        publishing = streamId;
        return true;
    }

    public boolean stopPublishing() {
        publishing = null;
        return true;
    }

    public boolean isPublishing() { return publishing != null; }

    public boolean enablePreviewMirror(boolean enable) {
        previewMirror = enable;
        return true;
    }

    public void setPlayVolume(int volume, String streamId) { volumes.put(streamId, volume); }

    public int getSoundLevelOfStream(String streamId) { return 0; }

    public int getCaptureSoundLevel() { return 0; }
}

/*
 * Pre-starts a muted live stream on an off-screen SurfaceTexture and then opens RoomActivity with
 * quickOpen set, so the room can take over a player that is already running. The player, texture,
 * surface and started flag are static and shared by all callers. The receiver is expected to call
 * takePlayer, takeSurfaceTexture and takeSurface. Each take method clears its field, so a later
 * releasePlayer cannot stop a player the room now owns. If the activity fails to launch, the
 * player and surface are torn down here instead.
 */
package com.quavatro.cyvozo.business.room.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.avatar.AvatarBlurModule;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoPlayer;

import java.lang.reflect.InvocationTargetException;

public class LivePlayerManager {
    /**
     * Owned here only until takePlayer hands it off; null both before any start and after a take
     * or release.
     */
    private static VideoPlayer player;
    private static SurfaceTexture surfaceTexture;
    private static Surface surface;
    /**
     * Set by the player's event callback and cleared on every release, so it only describes the
     * current pre-started player.
     */
    private static boolean playerStarted = false;

    public static void startLivePlayer(Context context, LiveModel live,
                                       int specSearchType, String specSearchKeyword,
                                       String from, String recomTabKey, String slidePos, String tabPos, String url) {

        AvatarBlurModule.prefetch(live);

        // Any earlier pre-started player that was never taken is stopped and released first, so
        // only one pre-started player exists at a time.
        releasePlayer();

        player = new VideoPlayer(AppContext.getApplication(), 0, 1L);

        // The public SurfaceTexture(boolean) constructor exists from API 26; on API 21 to 25 the
        // same constructor is looked up by reflection, and reflection failures are only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            surfaceTexture = new SurfaceTexture(false);
            surface = new Surface(surfaceTexture);
            player.setDisplay(surface);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                surfaceTexture = SurfaceTexture.class.getConstructor(Boolean.TYPE).newInstance(false);
                surface = new Surface(surfaceTexture);
                player.setDisplay(surface);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // With no texture the player is given a null display rather than being left without any
        // display call.
        if (surfaceTexture == null) {
            player.setDisplay((Surface) null);
        }

        // The started flag depends on this listener, so isPlayerStarted stays false until the
        // matching event arrives.
        player.setEventListener(LivePlayerManager::onPlayerEvent);
        player.setStreamUrl(url, true);
        player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        // Muted so the pre-start plays silently before the room is on screen.
        player.setAudioMute(true);
        player.start();

        openRoomActivity(context, live, specSearchType, specSearchKeyword, from, recomTabKey, slidePos, tabPos, true);
    }

    /**
     * Only event code 602 sets the flag; every other code is ignored, and nothing here clears the
     * flag.
     */
    private static void onPlayerEvent(int event) {
        if (event == 602) {
            playerStarted = true;
        }
    }

    public static boolean isPlayerStarted() {
        return playerStarted;
    }

    /**
     * Does not touch surfaceTexture or surface; those are released elsewhere or handed to the room
     * through the take methods.
     */
    public static void releasePlayer() {
        playerStarted = false;
        if (player != null) {
            player.setDisplay((Surface) null);
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Hands ownership to the caller and nulls the field, so a second call returns null.
     */
    public static VideoPlayer takePlayer() {
        VideoPlayer outPlayer = player;
        player = null;
        return outPlayer;
    }

    public static SurfaceTexture takeSurfaceTexture() {
        SurfaceTexture outSurfaceTexture = surfaceTexture;
        surfaceTexture = null;
        return outSurfaceTexture;
    }

    public static Surface takeSurface() {
        Surface outSurface = surface;
        surface = null;
        return outSurface;
    }

    private static void openRoomActivity(Context context, LiveModel live,
                                         int specSearchType, String specSearchKeyword,
                                         String from, String recomTabKey, String slidePos, String tabPos, boolean quickOpen) {
        Intent intent = RoomActivity.getStartIntent(context);
        Bundle bundle = new Bundle();
        live.from = from;
        // TextUtils.isEmpty treats both null and "" as empty, so logFrom falls back to from in
        // either case, e.g. recomTabKey "" with from "home" gives logFrom "home".
        live.logFrom = TextUtils.isEmpty(recomTabKey) ? from : recomTabKey;
        LiveParcelableParam param = new LiveParcelableParam(live);
        param.specSearchType = specSearchType;
        param.specSearchKeyword = specSearchKeyword;
        // These bundle keys, nested under bundle_extra, are the contract with whoever reads the
        // launch intent.
        bundle.putParcelable("live_info", param);
        bundle.putString("pre_pos", tabPos);
        bundle.putString("turn_pos", slidePos);
        bundle.putString("recommend_tab_key", recomTabKey);
        bundle.putBoolean("quickOpen", quickOpen);
        intent.putExtra("bundle_extra", bundle);
        try {
            ActivityLauncher.startActivity(context, intent);
        } catch (Exception e) {
            // No room will take the player, so it and the surface are released here and the
            // texture reference is dropped.
            releasePlayer();

            if (surface != null) {
                surface.release();
            }
            surface = null;
            surfaceTexture = null;

            e.printStackTrace();
        }
    }
}

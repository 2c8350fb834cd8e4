package com.quavatro.cyvozo.mechanism.chatter.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;

import java.util.Locale;

/**
 * The size of a room's chat area by the kind of room (the seats above it take the rest), and the
 * screen's length class (3 for the longest screens, which give the chat more room).
 */
public final class ChatterSizeUtils {

    public static final int SCREEN_NORMAL = 1;
    public static final int SCREEN_LONG = 2;
    public static final int SCREEN_EXTRA_LONG = 3;

    /** The kinds of room, each with the height of its chat area (dp, on a normal screen). */
    public enum RoomType {
        ROOM_TYPE_COMMON(230),
        ROOM_MULTI_VIDEO_4(170),
        ROOM_COMMON_AUDIO(200),
        ROOM_MULTI_AUDIO_8(150),
        ROOM_MULTI_AUDIO_9(140),
        ROOM_MULTI_AUDIO_9_GVG(130),
        ROOM_MULTI_AUDIO_9_HEART(130),
        GAME_PORTRAIT(180);

        final int chatHeightDp;

        RoomType(int chatHeightDp) {
            this.chatHeightDp = chatHeightDp;
        }

        /** The room type of a live: audio rooms, rooms with several anchors (new seats or not), the rest. */
        public static RoomType getType(boolean audio, boolean multiLive, boolean multiWithNewUi) {
            if (audio) {
                return multiLive ? ROOM_MULTI_AUDIO_9 : ROOM_COMMON_AUDIO;
            }
            if (multiLive) {
                return multiWithNewUi ? ROOM_MULTI_VIDEO_4 : ROOM_MULTI_AUDIO_8;
            }
            return ROOM_TYPE_COMMON;
        }

        /** The same by the live's type name (an audio live's type names audio). */
        public static RoomType getType(String liveType, boolean multiLive, boolean multiWithNewUi) {
            boolean audio = liveType != null && liveType.toLowerCase(Locale.ROOT).contains("audio");
            return getType(audio, multiLive, multiWithNewUi);
        }
    }

    private ChatterSizeUtils() {
    }

    /** Height of the chat area in pixels; the longest screens give it a fifth more. */
    public static int getMaxHeight(RoomType type) {
        Context context = AppContext.getContext();
        int height = DensityUtils.dpToPx(context, type.chatHeightDp);
        return getScreenSizeType(context) == SCREEN_EXTRA_LONG ? height * 6 / 5 : height;
    }

    /** Number of chat lines that fit the chat area (a line is 26dp). */
    public static int getChatterSize(RoomType type) {
        return Math.max(1, type.chatHeightDp / 26);
    }

    public static String getRoomTypeName(RoomType type) {
        return type.name().toLowerCase(Locale.ROOT);
    }

    /** 1 for screens up to 16:9, 2 up to 2:1, 3 longer. */
    public static int getScreenSizeType(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        if (shortSide == 0) {
            return SCREEN_NORMAL;
        }
        float ratio = longSide / (float) shortSide;
        if (ratio <= 16f / 9f + 0.01f) {
            return SCREEN_NORMAL;
        }
        return ratio <= 2.01f ? SCREEN_LONG : SCREEN_EXTRA_LONG;
    }

    /** Height of a room's background (its video): 4:3 of the screen's width. */
    public static int getBackgroundHeight(Context context) {
        return DensityUtils.getScreenWidth(context) * 4 / 3;
    }
}

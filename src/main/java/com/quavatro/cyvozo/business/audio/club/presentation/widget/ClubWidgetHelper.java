package com.quavatro.cyvozo.business.audio.club.presentation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * Small helpers the club room's views share: the room type id its link commands and requests carry,
 * its mode, seat positions, and showing or dismissing dialogs safely.
 */
public class ClubWidgetHelper {

    /** Club room modes (the mode of the live, the mid of mode messages). */
    public static final int MODE_UNION = 0;
    public static final int MODE_DATE = 1;
    public static final int MODE_GVG = 2;

    /** Seats on each side of the GvG layout; position 0 is the host. */
    private static final int SEATS_PER_SIDE = 4;

    private ClubWidgetHelper() {
    }

    /**
     * The room type id (room_id) of the live: its own when set, else the club's or the audio
     * room's by its live type; 0 without a live.
     */
    public static int getRoomType(LiveModel liveModel) {
        if (liveModel == null) {
            return 0;
        }
        if (liveModel.room_id != 0) {
            return liveModel.room_id;
        }
        if (liveModel.isAudioClub()) {
            return LiveModel.AUDIO_CLUB_ROOM_ID;
        }
        if (liveModel.isAudioLive()) {
            return LiveModel.AUDIO_ROOM_ID;
        }
        return 0;
    }

    public static boolean isUnionRoom(LiveModel liveModel) {
        return liveModel != null && liveModel.mode == MODE_UNION;
    }

    public static boolean isDateRoom(LiveModel liveModel) {
        return liveModel != null && liveModel.mode == MODE_DATE;
    }

    public static boolean isGvgRoom(LiveModel liveModel) {
        return liveModel != null && liveModel.mode == MODE_GVG;
    }

    /** The room shows the default background: it has no background image of its own. */
    public static boolean hasDefaultStyle(LiveModel liveModel) {
        return liveModel == null || TextUtils.isEmpty(liveModel.bg_image);
    }

    public static boolean hasCustomStyle(LiveModel liveModel) {
        return !hasDefaultStyle(liveModel);
    }

    /** The seat slot of a microphone position: positions and slots both count from 1, 0 is the host. */
    public static int slotFromPosition(int position) {
        return Math.max(position, 0);
    }

    /** In the GvG layout positions 1 to 4 are the left team, 5 to 8 the right one. */
    public static boolean isLeftSide(int position) {
        return position >= 1 && position <= SEATS_PER_SIDE;
    }

    /** Marks a seat's number view with the group it shows. */
    public static void setGroupTag(View view, int group) {
        if (view != null) {
            view.setTag(group);
        }
    }

    /** The dialog as it is handed to its caller to be shown. */
    public static Dialog prepareDialog(Dialog dialog) {
        return dialog;
    }

    /** Shows the dialog unless it is showing already or its activity is going away. */
    public static void showDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity activity = findActivity(dialog.getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        dialog.show();
    }

    /** Dismisses the dialog when it is showing. */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

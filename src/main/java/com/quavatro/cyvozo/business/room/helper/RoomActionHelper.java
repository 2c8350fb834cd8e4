/*
 * Static helpers for a room screen. Two methods turn an H5 URL's query parameters into a display
 * scale, flag and mode, measured against the device screen size. Others read one field from a
 * CommonAction's ext_info JSON, play a short pulse animation on a view, or forward a socket
 * message to a web dialog. The class also holds two process-wide static values, an enabled flag
 * and a pending message, with plain getters and setters. Parse failures are logged through IKLog
 * and become default values instead of being thrown.
 */
package com.quavatro.cyvozo.business.room.helper;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.entity.CommonActionClick;
import com.quavatro.cyvozo.business.room.entity.roomparam.CommonAction;
import com.quavatro.cyvozo.business.room.model.RoomDisplayState;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import java.util.List;

import org.json.JSONObject;

public class RoomActionHelper {

    private static boolean enabled = false;

    private static String pendingMessage = null;

    public static void playBounceAnimation(View view) {
        // The animation has five keyframes over 500 ms. The view grows to 1.2x and comes back,
        // then shrinks to 0.8x while fading to half alpha, then returns to its original scale and
        // alpha.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 1.0f, 1.0f, 0.5f, 1.0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1.0f, 0.8f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.0f, 0.8f, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY).setDuration(500).start();
    }

    // The resulting scale is a fraction of the screen height, capped at 1.
    public static RoomDisplayState parseAspectRatio(String url) {
        // These defaults, full scale with the flag on, are returned unchanged when neither whr nor
        // ah is present.
        double sf = 1.0;
        boolean headroom = true;

        // The Point receives the display size in pixels: x is the width and y is the height.
        Point p = new Point();
        ((WindowManager) AppContext.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(p);

        String whr = Uri.parse(url).getQueryParameter("whr");
        String ah = Uri.parse(url).getQueryParameter("ah");

        // whr is a width-to-height ratio, so scale = screenWidth * whr / screenHeight. For
        // example, a 1080x1920 screen with whr=1.0 gives 1080 / 1920 = 0.5625.
        if (!TextUtils.isEmpty(whr)) {
            try {
                double pHeight = Double.parseDouble(whr);
                sf = p.x * pHeight / p.y;
                if (sf >= 1.0) {
                    sf = 1.0;
                }
                headroom = false;
            } catch (Throwable e) {
                IKLog.error("", e);
                // A malformed whr resets to full scale with the flag on.
                sf = 1.0;
                headroom = true;
            }
        }
        // ah is checked after whr, so when both parse, ah overwrites the whr result. It is
        // converted with DensityUtils.dpToPx and then divided by the screen height; a converted
        // 960 px on a 1920 px screen gives 0.5.
        if (!TextUtils.isEmpty(ah)) {
            try {
                int pHeight = Integer.parseInt(ah);
                sf = (double) DensityUtils.dpToPx(AppContext.getContext(), pHeight) / (double) p.y;
                if (sf >= 1.0) {
                    sf = 1.0;
                }
                headroom = false;
            } catch (Throwable e) {
                // A malformed ah only logs and keeps whatever whr produced, unlike a malformed
                // whr, which resets to the defaults.
                IKLog.error("", e);
            }
        }

        RoomDisplayState roomDisplayState = new RoomDisplayState();
        // enabled ends up true only when neither parameter produced a scale.
        roomDisplayState.enabled = headroom;
        roomDisplayState.scale = sf;

        return roomDisplayState;
    }

    public static RoomDisplayState parseCleanScreenRatio(String url) {

        double sf = 1.0;
        boolean headroom = true;
        // mode stays 1 when cleanScreen is absent or cannot be parsed.
        int mode = 1;

        Point p = new Point();
        ((WindowManager) AppContext.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(p);

        String whr = Uri.parse(url).getQueryParameter("whr");
        String cleanScreen = Uri.parse(url).getQueryParameter("cleanScreen");

        // One try block covers both parameters. A malformed whr therefore skips the cleanScreen
        // parse, but it fails before sf is assigned, so the defaults survive.
        try {
            if (!TextUtils.isEmpty(whr)) {
                double pHeight = Double.parseDouble(whr);
                // whr=-1 keeps full scale with the flag on, the same result as an absent whr.
                if (pHeight != -1) {
                    sf = p.x * pHeight / p.y;
                    if (sf >= 1.0) {
                        sf = 1.0;
                    }
                    headroom = false;
                } else {
                    headroom = true;
                }
            } else {
                headroom = true;
            }

            if (!TextUtils.isEmpty(cleanScreen)) {
                mode = Integer.parseInt(cleanScreen);
            }
        } catch (Throwable e) {
            // When only cleanScreen is malformed, the scale and flag derived from whr are still
            // returned.
            IKLog.error("", e);
        }

        RoomDisplayState roomDisplayState = new RoomDisplayState();

        roomDisplayState.enabled = headroom;
        roomDisplayState.scale = sf;
        roomDisplayState.mode = mode;

        return roomDisplayState;
    }


    public static String getSwIcon(CommonAction action) {

        // Returns null when the action is null, ext_info is null or not JSON, or sw_icon_new is
        // missing. Each of these throws inside the try and is logged.
        String icon = null;

        try {
            String extInfo = action.getExt_info();
            JSONObject extJson = new JSONObject(extInfo);
            icon = extJson.getString("sw_icon_new");
        } catch (Throwable e) {
            IKLog.error("", e);
        }

        return icon;
    }

    /**
     * Only the first click entry is checked. The result is its c value when its t equals open_h5;
     * otherwise, or for a null or empty click list, the result is null.
     */
    public static String getOpenH5Url(CommonAction action) {
        List<CommonActionClick> clicks = action.getClick();
        CommonActionClick click = clicks != null && clicks.size() > 0 ? clicks.get(0) : null;
        if (null == click) {
            return null;
        }
        if ("open_h5".equals(click.getT())) {
            return click.getC();
        }
        return null;
    }


    public static int getPluginId(CommonAction action) {
        // 0 is returned on any failure, so a failure cannot be told apart from a stored plugin_id
        // of 0.
        int id = 0;

        try {
            String extInfo = action.getExt_info();
            JSONObject extJson = new JSONObject(extInfo);
            id = extJson.getInt("plugin_id");
        } catch (Throwable e) {
            IKLog.error("", e);
        }

        return id;
    }

    /**
     * Uses the same pattern and 0 fallback as getPluginId; getActCdTime below does the same for
     * act_cd_time.
     */
    public static int getSwCdTime(CommonAction action) {
        int sw_cd_time = 0;
        try {
            String extInfo = action.getExt_info();
            JSONObject extJson = new JSONObject(extInfo);
            sw_cd_time = extJson.getInt("sw_cd_time");
        } catch (Throwable e) {
            IKLog.error("", e);
        }
        return sw_cd_time;
    }

    public static int getActCdTime(CommonAction action) {

        int act_cd_time = 0;
        try {
            String extInfo = action.getExt_info();
            JSONObject extJson = new JSONObject(extInfo);
            act_cd_time = extJson.getInt("act_cd_time");
        } catch (Throwable e) {
            IKLog.error("", e);
        }
        return act_cd_time;
    }

    public static int getStatus(CommonAction action) {
        // -1 marks a missing or unreadable status, so 0 stays available as a real value.
        int status = -1;

        try {
            String extInfo = action.getExt_info();
            JSONObject extJson = new JSONObject(extInfo);
            status = extJson.getInt("status");
        } catch (Throwable e) {
            IKLog.error("", e);
        }

        return status;
    }

    public static String getAwakeH5(CommonAction action) {

        // Stays null when awake_h5 is missing or ext_info cannot be read.
        String awake_h5 = null;

        try {
            String extInfo = action.getExt_info();
            JSONObject extJson = new JSONObject(extInfo);
            awake_h5 = extJson.getString("awake_h5");
        } catch (Throwable e) {
            IKLog.error("", e);
        }

        return awake_h5;
    }


    public static void setEnabled(boolean enabled) {
        RoomActionHelper.enabled = enabled;
    }

    public static boolean isEnabled() {
        return RoomActionHelper.enabled;
    }

    public static String getPendingMessage() {
        return pendingMessage;
    }

    public static void setPendingMessage(String pendingMessage) {
        RoomActionHelper.pendingMessage = pendingMessage;
    }

    /**
     * Wraps the text as a JSON object {"msg": socketMsg} and sends it to the dialog under the name
     * NativeSocketMsg. An empty message or a null dialog is dropped without logging.
     */
    public static void sendNativeSocketMsg(InKeWebDialog inKeWebDialog, String socketMsg) {
        try {
            if (TextUtils.isEmpty(socketMsg) || null == inKeWebDialog) {
                return;
            }

            JSONObject data = new JSONObject();
            data.put("msg", socketMsg);
            inKeWebDialog.sendMessage("NativeSocketMsg", data);
        } catch (Throwable e) {
            IKLog.error("", e);
        }
    }
}

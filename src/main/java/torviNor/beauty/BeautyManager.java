package torviNor.beauty;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.quavatro.meelivevideo.VideoManager;

import torviNor.beauty.a.SelectCallback;
import torviNor.beauty.b.BeautyParams;
import torviNor.beauty.ui.BeautyTabHost;

/**
 * One video manager's beauty panel: its mode (0 single anchor, 1 several people linked), the
 * stored settings of that mode's scene, and the panel shown over an activity.
 */
public class BeautyManager {
    /** The stored-settings scene of each mode. */
    public static final String SCENE_SINGLE = "single_people";
    public static final String SCENE_MANY = "many_people";

    private final Context context;
    private final VideoManager videoManager;
    private int mode;
    private int cameraFacing = 1;
    private BeautyTabHost tabHost;
    private SelectCallback selectCallback;

    public BeautyManager(Context context, VideoManager videoManager) {
        this.context = context;
        this.videoManager = videoManager;
    }

    public void setSelectCallback(SelectCallback callback) {
        this.selectCallback = callback;
    }

    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            resetPanel();
        }
    }

    public int getMode() {
        return mode;
    }

    private String scene(int mode) {
        return mode == 1 ? SCENE_MANY : SCENE_SINGLE;
    }

    public BeautyController getController(int mode) {
        return new BeautyController(context, scene(mode));
    }

    /** Whether the stored beauty of this mode's scene has a level chosen (not "none" or unset). */
    public boolean isBeautyOn(int mode) {
        BeautyParams params = getController(mode).getBeautyConfig();
        return params.level > 0 || params.level == -2;
    }

    /** Drops the panel; the next one is built again from the stored settings. */
    public void resetPanel() {
        if (tabHost != null) {
            if (tabHost.isShowing()) {
                tabHost.dismiss();
            }
            tabHost = null;
        }
    }

    /** Closes the panel and puts the stored settings back on the video manager. */
    public void reset() {
        resetPanel();
        BeautyTabHost host = createTabHost(mode, context, "", false);
        host.applyAll();
    }

    public void onCameraSwitched(int facing) {
        cameraFacing = facing;
    }

    private BeautyTabHost createTabHost(int mode, Context hostContext, String liveId, boolean living) {
        return new BeautyTabHost(hostContext, videoManager, getController(mode), liveId, living, selectCallback);
    }

    public BeautyTabHost showTabHost(int mode, Activity activity, View anchor, String liveId, boolean living,
                                     int gravity, int x, int y) {
        if (activity == null || anchor == null) {
            return null;
        }
        setMode(mode);
        if (tabHost == null) {
            tabHost = createTabHost(mode, activity, liveId, living);
        }
        if (!tabHost.isShowing()) {
            tabHost.showAtLocation(anchor, gravity, x, y);
        }
        return tabHost;
    }

    public void showBeautyPanel(int mode, Activity activity, View anchor, String liveId, boolean living,
                                int tab, int x, int y) {
        BeautyTabHost host = showTabHost(mode, activity, anchor, liveId, living, Gravity.BOTTOM, x, y);
        if (host != null) {
            host.selectTab(tab == 0 ? 1 : tab);
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (tabHost != null) {
            tabHost.setOnDismissListener(listener);
        }
    }
}

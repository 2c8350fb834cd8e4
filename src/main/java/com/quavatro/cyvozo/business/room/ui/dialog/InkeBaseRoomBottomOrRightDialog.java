package com.quavatro.cyvozo.business.room.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A room's panel dialog: in portrait it rises from the bottom and takes a share of the screen's
 * height (DialogHeight, or a ratio), in landscape it slides in on the right over the full height.
 * Subclasses may lay the window out their own way in initDialogAttrs.
 */
public class InkeBaseRoomBottomOrRightDialog extends Dialog {

    /** The share of the screen's height the panel takes in portrait. */
    public enum DialogHeight {
        HEIGHT_52(0.52f),
        HEIGHT_72(0.72f),
        HEIGHT_FULL_SCREEN(1f);

        public final float ratio;

        DialogHeight(float ratio) {
            this.ratio = ratio;
        }
    }

    private final float heightRatio;

    public InkeBaseRoomBottomOrRightDialog(Context context) {
        this(context, 0, DialogHeight.HEIGHT_52.ratio);
    }

    public InkeBaseRoomBottomOrRightDialog(Context context, int theme) {
        this(context, theme, DialogHeight.HEIGHT_52.ratio);
    }

    public InkeBaseRoomBottomOrRightDialog(Context context, DialogHeight height) {
        this(context, 0, height.ratio);
    }

    public InkeBaseRoomBottomOrRightDialog(Context context, float heightRatio) {
        this(context, 0, heightRatio);
    }

    public InkeBaseRoomBottomOrRightDialog(Context context, int theme, DialogHeight height) {
        this(context, theme, height.ratio);
    }

    private InkeBaseRoomBottomOrRightDialog(Context context, int theme, float heightRatio) {
        super(context, theme);
        this.heightRatio = heightRatio;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    @Override
    protected void onStart() {
        super.onStart();
        initDialogAttrs(getContext());
    }

    /** Places the window at the bottom (portrait) or on the right (landscape). */
    protected void initDialogAttrs(Context context) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            params.gravity = Gravity.END;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = heightRatio >= 1f ? WindowManager.LayoutParams.MATCH_PARENT
                    : Math.min(metrics.widthPixels, metrics.heightPixels);
        } else {
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = heightRatio >= 1f ? WindowManager.LayoutParams.MATCH_PARENT
                    : (int) (metrics.heightPixels * heightRatio);
        }
        window.setAttributes(params);
    }
}

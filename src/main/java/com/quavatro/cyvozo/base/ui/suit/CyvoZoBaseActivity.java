package com.quavatro.cyvozo.base.ui.suit;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;

/**
 * The app's base activity. The callbacks that other parts of the app answer for every screen
 * (new intents, activity results, permission results) are handed to the one
 * {@link ActivityHandler} registered at start-up.
 */
public class CyvoZoBaseActivity extends FragmentActivity {

    /**
     * Answers the callbacks of every CyvoZoBaseActivity.
     */
    public interface ActivityHandler {
        void onNewIntent(CyvoZoBaseActivity activity, Intent intent);

        void onRequestPermissionsResult(CyvoZoBaseActivity activity, int requestCode, String[] permissions, int[] grantResults);

        void onActivityResult(CyvoZoBaseActivity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * Gets key-up events first; returns true when it has handled the key.
     */
    public interface KeyUpDelegate {
        boolean onKey(int keyCode, KeyEvent event);
    }

    private static volatile ActivityHandler activityHandler;

    /**
     * True from onResume until onPause.
     */
    public boolean mActiveFlag;

    /** Posts the screen's delayed work on the main thread. */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private String imageCapturePath;
    private KeyUpDelegate keyUpDelegate;

    public static void setActivityHandler(ActivityHandler handler) {
        activityHandler = handler;
    }

    public static ActivityHandler getActivityHandler() {
        return activityHandler;
    }

    /**
     * Applies the status bar that the activity's {@link StatusBarStyle} asks for.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.apply(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActiveFlag = true;
    }

    @Override
    protected void onPause() {
        mActiveFlag = false;
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityHandler handler = activityHandler;
        if (handler != null) {
            handler.onNewIntent(this, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityHandler handler = activityHandler;
        if (handler != null) {
            handler.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityHandler handler = activityHandler;
        if (handler != null) {
            handler.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        KeyUpDelegate delegate = keyUpDelegate;
        if (delegate != null && delegate.onKey(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setKeyUpDelegate(KeyUpDelegate delegate) {
        this.keyUpDelegate = delegate;
    }

    /**
     * The file a camera capture started from this activity writes to.
     */
    public String getImageCapturePath() {
        return imageCapturePath;
    }

    public void setImageCapturePath(String path) {
        this.imageCapturePath = path;
    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void hideSoftInput() {
        hideSoftInput(this);
    }

    /**
     * Hides the keyboard of the given activity's focused view.
     */
    public void hideSoftInput(android.app.Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showSoftInput(Context context, View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

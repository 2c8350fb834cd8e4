package com.quavatro.cyvozo.base.ui.suit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that shows one page view, built by {@link ViewFactory}, in a layout that closes the
 * activity on a swipe from the left edge to the right. Subclasses read their intent in
 * {@link #handleIntent()} and call {@link #showPage(Class, ViewParam)}.
 */
public abstract class OnePageSwipebackActivity extends CyvoZoBaseActivity {

    /**
     * The activity's root: closes the activity on a rightward fling that starts at the left edge,
     * while the gesture is enabled.
     */
    public static class SwipeBackLayout extends FrameLayout {
        private static final int EDGE_DP = 24;
        private boolean swipeGestureEnable = true;
        private final GestureDetector detector;
        private Runnable onSwipedBack;

        public SwipeBackLayout(Context context) {
            super(context);
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                    float edge = EDGE_DP * getResources().getDisplayMetrics().density;
                    if (down != null && down.getX() <= edge && velocityX > Math.abs(velocityY)
                            && up.getX() - down.getX() > getWidth() / 3f && onSwipedBack != null) {
                        onSwipedBack.run();
                        return true;
                    }
                    return false;
                }
            });
        }

        public void setSwipeGestureEnable(boolean enable) {
            this.swipeGestureEnable = enable;
        }

        public boolean getSwipeGestureEnable() {
            return swipeGestureEnable;
        }

        void setOnSwipedBack(Runnable r) {
            this.onSwipedBack = r;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (swipeGestureEnable) {
                detector.onTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    private SwipeBackLayout swipeLayout;
    protected CyvoZoBaseView currentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeLayout = new SwipeBackLayout(this);
        swipeLayout.setOnSwipedBack(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        int backgroundColor = getBackgroundColor();
        if (backgroundColor != 0) {
            swipeLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, backgroundColor));
        }
        setContentView(swipeLayout);
        handleIntent();
    }

    /**
     * The colour resource the page is laid on; 0 (the default) leaves the window's own background.
     */
    protected int getBackgroundColor() {
        return 0;
    }

    /**
     * Reads the intent and shows the page it asks for.
     */
    protected abstract void handleIntent();

    /**
     * Builds the page view and puts it in the container in place of the one shown before.
     */
    protected void showPage(Class<?> viewClass, ViewParam param) {
        CyvoZoBaseView view = ViewFactory.createView(this, viewClass, param);
        ViewGroup container = getContainer();
        if (currentView != null) {
            currentView.onDestroy();
            container.removeView(currentView);
        }
        currentView = view;
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.init();
    }

    public ViewGroup getContainer() {
        return swipeLayout;
    }

    public SwipeBackLayout getSwipeLayout() {
        return swipeLayout;
    }

    public CyvoZoBaseView getCurrentView() {
        return currentView;
    }

    /**
     * Lays the page out under the status bar as well.
     */
    public void setImmerseLayout() {
        getWindow().getDecorView().setSystemUiVisibility(
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentView != null) {
            currentView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentView != null) {
            currentView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (currentView != null) {
            currentView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (currentView != null) {
            currentView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}

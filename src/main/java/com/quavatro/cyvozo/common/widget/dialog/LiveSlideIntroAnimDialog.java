/*
 * Full-screen dialog that hosts a FreshIntroLayout as a guide overlay and closes on user gestures.
 * create reaches the private constructor, which stores the layout and flags and applies
 * cancelability. On first show, onCreate sizes the window to the screen, optionally adding the
 * status bar height, installs the layout and attaches click and gesture listeners. showGuide2
 * shows the dialog and starts the layout's intro 200 ms later on the main thread. Swipes and
 * flings always dismiss, while taps and clicks dismiss only when cancelable, and each gesture is
 * first reported to its callback if one is set.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.widget.FreshIntroLayout;
import com.quavatro.cyvozo.common.widget.gesture.GestureListener;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

/**
 * 动画引导Dialog
 */
public class LiveSlideIntroAnimDialog extends Dialog {
    /**
     * This flag drives back and outside-touch cancelling, and also whether taps and clicks on the
     * layout dismiss the dialog.
     */
    private boolean cancelable = true;
    private FreshIntroLayout introLayout;
    private boolean includeStatusBar; //是否覆盖包含状态栏
    private FlingCallback flingCallback;

    /**
     * The gesture listener calls these with the start point, the end point, and then the x and y
     * velocities, in that order. The return values are ignored.
     */
    public interface FlingCallback {
        boolean onFlingUp(int x1, int y1, int x2, int y2, int x3, int x4);

        boolean onFlingDown(int x1, int y1, int x2, int y2, int x3, int y3);
    }

    private SwipeCallback swipeCallback;

    /**
     * Called before the dialog dismisses on a swipe; the return values are ignored.
     */
    public interface SwipeCallback {
        boolean onSwipeLeft();

        boolean onSwipeRight();
    }

    private TapCallback tapCallback;

    /**
     * Called on a single tap before any dismissal; the return value is ignored.
     */
    public interface TapCallback {
        boolean onTap(MotionEvent e);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return super.dispatchTrackballEvent(ev);
    }

    public void setFlingCallback(FlingCallback flingCallback) {
        this.flingCallback = flingCallback;
    }

    /**
     * This is the only way to build the dialog, since the constructor is private. Nothing is shown
     * until show or showGuide2 is called.
     */
    public static LiveSlideIntroAnimDialog create(Context context, FreshIntroLayout introLayout, boolean includeStatusBar, boolean cancelable) {
        return new LiveSlideIntroAnimDialog(context, introLayout, includeStatusBar, cancelable);
    }

    private LiveSlideIntroAnimDialog(Context context, FreshIntroLayout introLayout, boolean includeStatusBar, boolean cancelable) {
        super(context, R.style.CommonDialog);
        this.configure(introLayout, includeStatusBar, cancelable);
    }

    private void configure(FreshIntroLayout introLayout, boolean includeStatusBar, boolean cancelable) {
        this.introLayout = introLayout;
        this.cancelable = cancelable;
        this.includeStatusBar = includeStatusBar;
        Window win = this.getWindow();
        // Gravity is set only when a window exists.
        if (win != null) {
            win.setGravity(Gravity.CENTER);
        }
        // One flag controls both back-key cancelling and outside-touch cancelling.
        this.setCancelable(this.cancelable);
        this.setCanceledOnTouchOutside(this.cancelable);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Shows the dialog, then after a 200 ms delay runs initIntro on the main thread. The filter
     * skips this when introLayout is null.
     */
    public LiveSlideIntroAnimDialog showGuide2() {
        // show runs first so that onCreate has already placed introLayout in the window before
        // initIntro runs.
        this.show();
        Observable.just(this.introLayout)
                .delay(200, TimeUnit.MILLISECONDS)
                .filter(new Func1<FreshIntroLayout, Boolean>() {
                    @Override
                    public Boolean call(FreshIntroLayout cyvozoIntroLayout) {
                        return introLayout != null;
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new Action1<FreshIntroLayout>() {
                    @Override
                    public void call(FreshIntroLayout cyvozoIntroLayout) {
                        introLayout.initIntro();
                    }
                }).subscribe(new DefaultSubscriber("LiveSlideIntroAnimDialog showGuide()"));
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a layout, the dialog gets no content view, no size and no listeners.
        if (introLayout == null) {
            return;
        }

        final int screenWidth = WindowUtils.getScreenWidth(getContext());
        // For example, a 1080 x 1920 screen with a 72 px status bar gives a 1080 x 1992 window
        // when includeStatusBar is true, and 1080 x 1920 when it is false.
        final int screenHeight = (!includeStatusBar) ? WindowUtils.getScreenHeight(getContext()) : WindowUtils.getScreenHeight(getContext()) + AppUtils2.getStatusBarHeight(getContext());
        // The window attributes and the content's layout params use the same size, so the layout
        // fills the whole window.
        final ViewGroup.LayoutParams paramGlobal = new ViewGroup.LayoutParams(screenWidth, screenHeight);

        final Window win = this.getWindow();
        final WindowManager.LayoutParams params = win.getAttributes();
        params.width = screenWidth;
        params.height = screenHeight;
        win.setAttributes(params);
        win.setGravity(Gravity.CENTER);
        win.setContentView(introLayout, paramGlobal);
        // Plain clicks dismiss only when cancelable.
        introLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        // The touch listener receives each event before the view's own click handling.
        introLayout.setOnTouchListener(new IntroGestureListener(getContext()));
    }

    /**
     * Each override reports the gesture to its callback if one is set, dismisses where its rule
     * applies, and returns GestureListener's default result.
     */
    private class IntroGestureListener extends GestureListener {

        public IntroGestureListener(Context context) {
            super(context);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (tapCallback != null) {
                tapCallback.onTap(e);
            }
            if (cancelable) {
                dismiss();
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSwipeLeft() {
            if (swipeCallback != null) {
                swipeCallback.onSwipeLeft();
            }
            dismiss();
            return super.onSwipeLeft();
        }

        @Override
        public boolean onSwipeRight() {
            if (swipeCallback != null) {
                swipeCallback.onSwipeRight();
            }
            dismiss();
            return super.onSwipeRight();
        }

        @Override
        public boolean onFlingUp(int x1, int y1, int x2, int y2, int velocX, int velocY) {
            if (flingCallback != null) {
                flingCallback.onFlingUp(x1, y1, x2, y2, velocX, velocY);
            }
            dismiss();
            return super.onFlingUp(x1, y1, x2, y2, velocX, velocY);
        }

        @Override
        public boolean onFlingDown(int x1, int y1, int x2, int y2, int velocX, int velocY) {
            if (flingCallback != null) {
                flingCallback.onFlingDown(x1, y1, x2, y2, velocX, velocY);
            }
            dismiss();
            return super.onFlingDown(x1, y1, x2, y2, velocX, velocY);
        }

    }

}

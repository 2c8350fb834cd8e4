// Stand-in for org.cocos2dx.lib.Cocos2dxView of the Cocos2d-x spine player (an engine, not rebuilt):
// the view the engine renders spine animations into. Nothing is drawn: the view only sits in its
// parent at the given height, runs the "GL thread" work on the main looper, and finishes each
// animation that SpineEventManager asks it to play by reporting animComplete.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxView extends View {
    /** The group the engine view was added to; null once the view has exited. */
    protected FrameLayout mViewGroup;
    private final Handler glThread = new Handler(Looper.getMainLooper());
    private boolean paused;

    public Cocos2dxView(Context context, FrameLayout parentGroup, int height) {
        super(context);
        mViewGroup = parentGroup;
        parentGroup.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        SpineEventManager.ins().attach(this);
    }

    public void changeHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /** Leaves the engine: no more events reach the view and it is taken out of its group. */
    public void doExitView() {
        SpineEventManager.ins().detach(this);
        glThread.removeCallbacksAndMessages(null);
        if (mViewGroup != null) {
            mViewGroup.removeView(this);
        }
        mViewGroup = null;
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /** The engine reports that the animation of the named bundle has ended. */
    public void animComplete(String name) {
    }

    /** The engine's own log lines. */
    public void log(String content) {
    }
}

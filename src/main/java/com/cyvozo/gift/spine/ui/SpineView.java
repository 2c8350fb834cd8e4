/*
 * Plays Spine effects inside a Cocos2dx view, sending playback work to the GL thread through
 * runOnGLThread and native callbacks (animComplete, log) to the UI thread through mViewGroup.post.
 * A finished animation pauses rendering and then notifies the registered CompleteListener on the
 * UI thread. finishDelayed posts a dispose event right away and pauses 200 ms later.
 */
package com.cyvozo.gift.spine.ui;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxView;
import org.cocos2dx.lib.SpineEventManager;
import org.cocos2dx.lib.SpineHeadEntity;

import com.quavatro.cyvozo.logger.IKLog;

// Spine 播放特效时使用
public class SpineView extends Cocos2dxView {
    /**
     * Read once per notification on the UI thread; it may be null, in which case completions are
     * dropped.
     */
    private CompleteListener listener;

    public SpineView(Context context, FrameLayout parentGroup, int positionIndex) {
        super(context, parentGroup, positionIndex);
    }

    /**
     * Description: 更新显示区域的高度
     */
    public void setHeight(int height) {
        changeHeight(height);
    }

    /**
     * Description: 完全退出
     */
    public void exitView() {
        doExitView();
    }

    // 上报动画完毕
    @Override
    public void animComplete(String name) {
        // Rendering is paused before the listener hears of it, so a listener that wants more
        // playback must call resumeView or postSpineEvent.
        pause();
        // Without a view group there is no UI thread handler, so the listener is never told.
        if (mViewGroup == null) {
            return;
        }
        mViewGroup.post(() -> notifyListener(name));
    }

    private void notifyListener(String name) {
        // A local copy keeps the null check and the call on the same object even if
        // setCompleteListener runs in between.
        CompleteListener current = listener;
        if (current == null) {
            return;
        }
        current.onAnimationComplete(name);
    }

    public void resumeView() {
        runOnGLThread(() -> resume());
    }

    public void postSpineEvent(String uid, List<SpineHeadEntity> modApis) {
        runOnGLThread(() -> resumeAndPostEvent(uid, modApis));
    }

    private void resumeAndPostEvent(String uid, List modApis) {
        // Resume comes first on the GL thread so the event with code 1 is processed by a running
        // scene.
        resume();
        SpineEventManager.ins().postEvent(1, uid, modApis);
    }

    private static void postDisposeEvent() {
        SpineEventManager.ins().postEvent(3);
    }

    // 通知结束后延迟暂停
    public void finishDelayed() {
        // The dispose event with code 3 is queued at once; the pause below goes UI thread, then
        // waits 200 ms, then goes back to the GL thread, so the dispose has time to run first.
        runOnGLThread(() -> postDisposeEvent());
        if (mViewGroup == null) {
            return;
        }
        mViewGroup.postDelayed(() -> pauseView(), 200);
    }

    private void pauseView() {
        runOnGLThread(() -> pause());
    }

    public void setCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    // 动画完成时回调
    public interface CompleteListener {
        void onAnimationComplete(String name);
    }

    @Override
    public void log(String content) {
        if (mViewGroup == null) {
            return;
        }
        // Native log lines are sent to the UI thread before they are written through IKLog.
        mViewGroup.post(() -> logNative(content));
    }

    private static void logNative(String content) {
        IKLog.info("cocoslog from C++  %s", content);
    }
}

/*
 * Wraps a single view's touch handling so its click, or its row's item click in an AdapterView,
 * passes through a ClickInterceptorManager. On ACTION_DOWN it saves the current listeners and
 * installs its own TrackClickListener in their place, using TrackReflector for the view's click
 * listener. When the click fires, the interceptor decides whether the saved listener runs, and the
 * saved listeners are then put back. A cancelled touch asks TrackIntegrator to re-wrap the root's
 * touchables 1500 ms later.
 */
package com.quavatro.cyvozo.autotrack.monitor.biz;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.AdapterView;

import com.quavatro.cyvozo.autotrack.utils.AutoTrackLogger;

/**
 * Uses an empty delegate rect and hands each event to the view's previous delegate, which keeps its
 * own touch area; the real work is swapping listeners on ACTION_DOWN. The TrackClickListener is
 * built once per instance, so each wrapped view is identified by that instance.
 */
public class TrackTouchDelegate extends TouchDelegate {

    private final AdapterView<?> mOriginalAdapterView;
    private final View mOriginalView;
    /**
     * Root passed back to TrackIntegrator.postAddDelegate when a touch is cancelled.
     */
    private final View mRootContentView;

    private final TouchDelegate mOriginalTouchDelegate;
    private final TrackClickListener mTrackClickListener;

    private AdapterView.OnItemClickListener mOriginalAdapterViewListener;
    /**
     * Set to the saved item listener; this is the one TrackClickListener forwards to.
     */
    private AdapterView.OnItemClickListener mWrapAdapterViewListener;

    private View.OnClickListener mOriginalViewClickListener;
    /**
     * Set to the saved click listener; this is the one TrackClickListener forwards to.
     */
    private View.OnClickListener mWrapViewClickListener;

    private ClickInterceptorManager mClickInterceptorManager;

    private final String mPageId;

    public TrackTouchDelegate(final AdapterView<?> adapterView, final View targetView, View rootView,
                              final ClickInterceptorManager clickInterceptorManager, final TouchDelegate touchDelegate, final String pageId) {
        super(new Rect(), targetView);
        this.mOriginalAdapterView = adapterView;
        this.mOriginalView = targetView;
        this.mRootContentView = rootView;
        this.mClickInterceptorManager = clickInterceptorManager;
        this.mOriginalTouchDelegate = touchDelegate;
        this.mTrackClickListener = new TrackClickListener();
        this.mPageId = pageId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                setWrapClickListener();
            } else if(ev.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture can leave listeners swapped; the root is re-wrapped after
                // 1500 ms to catch views added meanwhile.
                TrackIntegrator.getInstance().postAddDelegate(this.mRootContentView,this.mPageId,1500);
            }
        } catch (Throwable ex) {
            AutoTrackLogger.e(ex.toString());
        }
        // Events go to the previous delegate if one existed; otherwise false leaves normal view
        // handling unchanged.
        if (mOriginalTouchDelegate != null) {
            return mOriginalTouchDelegate.onTouchEvent(ev);
        }
        return false;
    }

    /**
     * Swaps only non-null listeners, so views and AdapterViews without a listener keep normal
     * behaviour.
     */
    private void setWrapClickListener() {

        if (mOriginalAdapterView != null) {
            AdapterView.OnItemClickListener listener = mOriginalAdapterView.getOnItemClickListener();
            // Any TrackClickListener is left in place, so item clicks on sibling rows go through
            // whichever delegate installed one first, which holds the real listener.
            if (listener != null && !(listener instanceof TrackClickListener)) {
                mOriginalAdapterViewListener = listener;
                mWrapAdapterViewListener = mOriginalAdapterViewListener;
                mOriginalAdapterView.setOnItemClickListener(mTrackClickListener);
            }
        }

        if (mOriginalView != null) {
            View.OnClickListener listener2 = TrackReflector.getInstance().getOnClickListener(mOriginalView);
            // Compared by identity with this instance's own listener only.
            if (listener2 != null && listener2 != mTrackClickListener) {
                mOriginalViewClickListener = listener2;
                mWrapViewClickListener = mOriginalViewClickListener;
                TrackReflector.getInstance().setOnClickListener(mOriginalView, mTrackClickListener);
            }
        }
    }

    /**
     * Puts the saved originals back; the saved fields are kept for the next ACTION_DOWN.
     */
    private void resetWrapClickListener() {
        if (mOriginalAdapterView != null && mOriginalAdapterViewListener != null) {
            mOriginalAdapterView.setOnItemClickListener(mOriginalAdapterViewListener);
        }

        if (mOriginalView != null && mOriginalViewClickListener != null) {
            TrackReflector.getInstance().setOnClickListener(mOriginalView, mOriginalViewClickListener);
        }
    }

    public class TrackClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // If the interceptor returns true, the original listener and the after hook are
            // skipped, but listeners are still restored.
            boolean isInterceptor = false;
            if (mClickInterceptorManager != null) {
                isInterceptor = mClickInterceptorManager.handleOnItemClick(parent, view, position, id,mPageId);
            }
            if (mWrapAdapterViewListener != null && !isInterceptor) {
                mWrapAdapterViewListener.onItemClick(parent, view, position, id);
                mClickInterceptorManager.handleOnItemClickAfter(parent, view, position, id);
            }
            // Restores the real listener so it stays in place until the next ACTION_DOWN swaps it
            // again.
            resetWrapClickListener();
        }

        @Override
        public void onClick(View view) {
            boolean isInterceptor = false;
            if (mClickInterceptorManager != null) {
                isInterceptor = mClickInterceptorManager.handleOnClick(view);
            }
            // The after hook runs only when the original listener actually ran.
            if (mWrapViewClickListener != null && !isInterceptor) {
                mWrapViewClickListener.onClick(view);
                mClickInterceptorManager.handleOnClickAfter(view);
            }
            resetWrapClickListener();
        }
    }
}

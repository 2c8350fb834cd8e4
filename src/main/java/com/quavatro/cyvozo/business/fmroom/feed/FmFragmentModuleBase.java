/*
 * Base for fragment-level room submodules bound to a RoomPlayView. Accessors for the live model,
 * creator, root view, context, handler and video manager are each resolved from the fragment's
 * concrete type, giving null or a fallback when the type doesn't match. Each module owns a
 * CompositeSubscription for Rx work and a queue of Runnables from runWhenReady. onStop first runs
 * the queued actions, then unsubscribes and drops all handler callbacks, while onPause finishes
 * the room when the fragment is an FmAudienceFragment.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.fmroom.fragment.FmAudienceFragment;
import com.quavatro.cyvozo.business.fmroom.fragment.FmBaseFragment;
import com.quavatro.cyvozo.business.fmroom.fragment.FmHostFragment;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomSubModuleListener;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public abstract class FmFragmentModuleBase implements RoomSubModuleListener {

    /**
     * Subclasses add Rx subscriptions here; clear unsubscribes them but leaves the composite
     * usable for later adds.
     */
    CompositeSubscription subscriptions= new CompositeSubscription();

    @Override
    public void onViewCreated(View view) {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // Queued actions run first, while subscriptions and handler callbacks are still in place.
        flushPending();
        subscriptions.clear();

        if (getHandler() != null) {
            // A null token removes every pending callback and message on the fragment's handler,
            // which every module on the same FmBaseFragment shares.
            getHandler().removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {

    }

    private int taskCount = 0;
    /**
     * Guarded by synchronizing on the list itself in both runWhenReady and flushPending.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();

    protected LiveModel getLiveModel() {
        return fragment.getLiveModel();
    }

    /**
     * Requires a non-null live model.
     */
    protected UserModel getCreator() {
        return getLiveModel().creator;
    }

    protected View getFragmentView() {
        return fragment.getRootView();
    }

    protected RoomPlayView getFragment() {
        return fragment;
    }

    /**
     * False when the RoomPlayView isn't a Fragment or isn't currently added.
     */
    protected boolean isFragmentActive() {
        return fragment instanceof Fragment && ((Fragment) fragment).isAdded();
    }

    protected FmFragmentModuleBase(RoomPlayView room) {
        this.fragment = room;
    }

    protected final RoomPlayView fragment;

    /**
     * Actions are only stored here; nothing runs them until flushPending during onStop.
     */
    public void runWhenReady(Runnable acRunnable) {
        synchronized (pendingActions) {
            pendingActions.add(acRunnable);
        }
    }

    // runs and clears everything queued through runWhenReady
    private void flushPending() {
        synchronized (pendingActions) {
            // Runs actions in insertion order on the thread calling onStop, with the lock held
            // throughout.
            for (Runnable r : pendingActions) {
                r.run();
            }
            pendingActions.clear();
        }
    }

    /**
     * Falls back to "0" without a live model; a null id inside a model is returned as is.
     */
    protected String getLiveId(){
        if(getLiveModel() != null ){
            return getLiveModel().id;
        }
        return  "0";
    }

    /**
     * Only an FmHostFragment supplies a video manager; any other fragment type yields null.
     */
    public VideoManager getVideoManager() {
        VideoManager videoManager = null;
        if (fragment instanceof FmHostFragment) {
            videoManager = ((FmHostFragment) fragment).getVideoManager();
        }
        return videoManager;
    }

    /**
     * Null for fragments that aren't an FmBaseFragment, so callers must check, as onStop does.
     */
    public Handler getHandler() {
        Handler handler = null;
        if(fragment instanceof FmBaseFragment){
            handler =  ((FmBaseFragment) fragment).handler;
        }
        return  handler;
    }

    /**
     * Fragment.getContext can return null while detached; a non-fragment view uses the application
     * context instead.
     */
    protected Context getContext(){
        Context ctx = null;
        if( fragment instanceof  Fragment ){
            ctx = ((Fragment)fragment).getContext();
        } else {
            ctx = AppContext.getContext();
        }
        return ctx;
    }


    /**
     * Audience fragments finish the room here, while other fragment types do nothing; a subclass
     * overriding onPause without calling super loses this.
     */
    @Override
    public void onPause() {
        if( fragment instanceof FmAudienceFragment ){
            ((FmAudienceFragment)fragment).finishRoom();
        }
    }
}

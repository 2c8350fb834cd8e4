/*
 * Adds, positions and drives the room's gift pendant and red-packet views inside one
 * RelativeLayout. reset must run first, since it creates the context reference that the show and
 * layout methods read. showFloatingWindow asks BusinessControlManager which pendant kind to use: 1
 * builds a web-based pendant, 2 builds a native container with the legacy presenter, and any other
 * value adds nothing. showRedPacket adds a red-packet view placed by buildLayoutParams, which
 * reads the room type and the mode flags set on this object. The remaining public methods forward
 * lifecycle and dispatcher callbacks to whichever presenters and views exist, and EventBus
 * delivers room events while the view is attached.
 */
package com.quavatro.cyvozo.business.room.proxy.pendant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.cyvozo.gift.floating.FloatingDispatcher;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.proxy.webview.WebContainerCache;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingWindowModel;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.presenter.FloatingWindowLegacyPresenterImpl;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.presenter.FloatingWebPresenter;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.FloatingWindowContainer;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.FloatingWindowWebContainer;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.FloatingWindowLegacyContract;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.PendantFloatingContract;
import com.quavatro.cyvozo.business.room.proxy.toc.RedPacketContract;
import com.quavatro.cyvozo.business.room.proxy.toc.RedPacketViewProxy;
import com.quavatro.cyvozo.business.room.proxy.toc.model.IntHolder;
import com.quavatro.cyvozo.business.room.roompk.holder.PkFlagHolder;
import com.quavatro.cyvozo.business.room.roompk.holder.PkMedalHolder;
import com.quavatro.cyvozo.business.room.roompk.ui.view.RankDanViewProxy;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;

/**
 * Hosts the room's floating-window pendant and red-packet view.
 */
public class RoomPendantProxy extends RelativeLayout implements FloatingDispatcher.FloatingListener {
    private static final String TAG = RoomPendantProxy.class.getSimpleName();

    /**
     * Web pendant presenter, created only for pendant kind 1 and reused by later calls; reset
     * drops it.
     */
    private PendantFloatingContract.FloatingWindowPresenterBase pendantPresenter;
    /**
     * Legacy presenter, created for pendant kind 2; reset drops it.
     */
    private FloatingWindowLegacyContract.FloatingWindowLegacyPresenter floatingWindowPresenter;

    private LiveModel liveModel;

    private int pendantType;
    /**
     * A RelativeLayout rule verb handed straight to addRule, so it must be a rule such as
     * ALIGN_PARENT_LEFT or ALIGN_PARENT_RIGHT.
     */
    private int alignMode = ALIGN_PARENT_LEFT;
    private boolean bottomRight = false;

    private RankDanViewProxy rankDanView;
    private RedPacketContract.LifecycleListener redPacketView;

    /**
     * Assigned only by reset. The show methods return early once the context it holds has been
     * cleared.
     */
    private SoftReference<Context> contextRef;

    /**
     * Set by showRedPacket and read by both layout paths, so calling showRedPacket first changes
     * where a kind 1 pendant with index 10 sits.
     */
    private boolean alternateLayout = false;
    private boolean privateMode = false;
    private boolean topAligned = true;
    private boolean roomIconMode = false;


    public RoomPendantProxy(Context context) {
        this(context, null);
    }

    public RoomPendantProxy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomPendantProxy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears both presenters and bottomRight, but not the views already added, the red-packet view
     * or the other mode flags.
     */
    public RoomPendantProxy reset() {
        contextRef = new SoftReference<>(getContext());
        pendantPresenter = null;
        floatingWindowPresenter = null;
        bottomRight = false;
        return this;
    }

    public void setFloatingWindowAlignMode(int alignMode) {
        this.alignMode = alignMode;
    }

    @SuppressWarnings("RtlHardcoded")
    public RoomPendantProxy showFloatingWindow(LiveModel liveModel, int index) {
        if (contextRef.get() == null) return this;

        this.liveModel = liveModel;

        // userId comes from the login service, while the anchor passed to the presenters comes
        // from the user-info service's current user.
        pendantType = BusinessControlManager.getInstance().getGiftShowId();
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();


        if(pendantType == 1){

            // A later call with an existing presenter only restarts it with the new room and
            // index. No new view is added and the layout is not recomputed.
            if(pendantPresenter != null){
                UserModel anchor = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
                pendantPresenter.startWindow(liveModel, anchor,userId, index);
                pendantPresenter.onResume();

                return this;
            }

            FloatingWindowWebContainer webContainer = WebContainerCache.getInstance().obtain(getContext());
            IKLog.info("%s webContainer.toString== %s", TAG, webContainer.toString());

           // The presenter gets its view reference before startWindow, and onResume runs only
           // after the container is added below.
           pendantPresenter = new FloatingWebPresenter();
            pendantPresenter.setReference(webContainer);
            UserModel anchor = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            pendantPresenter.startWindow(liveModel, anchor, userId, index);


            // Linked multi-live rooms get a 60 dp square, all other rooms 70 dp.
            float size = 0;
            if(this.liveModel.isMultiLive() && LiveTypeUtils.isLinked(this.liveModel)){
                size = DensityUtils.dpToPx(getContext(), 60);
            }else{
                size = DensityUtils.dpToPx(getContext(), 70);
            }
            LayoutParams params = new LayoutParams((int) (size), (int) (1.0f * size));

            // Linked rooms skip alignMode because they are pinned right and bottom further down.
            if(this.liveModel.isMultiLive() && LiveTypeUtils.isLinked(this.liveModel)){

            }else{
                params.addRule(alignMode);
            }
            // Index 10 pins the pendant to the bottom: 200 dp up with alternateLayout, 86 dp
            // without.
            if (index == 10) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = DensityUtils.dpToPx(contextRef.get(), alternateLayout ? 200 : 86);
            }

            // Applied last, so in a linked room these margins win: with index 10 the bottom margin
            // ends at 70 dp, not 86 or 200.
            if(this.liveModel.isMultiLive() && LiveTypeUtils.isLinked(this.liveModel)){
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = DensityUtils.dpToPx(contextRef.get(), 70);
                params.rightMargin = DensityUtils.dpToPx(contextRef.get(),10);

            }

            addView(webContainer, params);
            pendantPresenter.onResume();


        } else if (pendantType == 2) {
            // The native pendant is not shown at all in linked multi-live rooms.
            if(this.liveModel.isMultiLive() && LiveTypeUtils.isLinked(this.liveModel)){
                return this;

            }

            // The container and presenter reference each other. The presenter gets the container
            // at construction, and the container gets the presenter right after, before it is
            // added and given request data.
            FloatingWindowContainer floatingContainer = new FloatingWindowContainer(contextRef.get());
            floatingWindowPresenter = new FloatingWindowLegacyPresenterImpl(floatingContainer, new FloatingWindowModel());
            floatingContainer.setPresenter(floatingWindowPresenter);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(alignMode);

            addView(floatingContainer, params);

            UserModel anchor = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            // index goes in as the last request argument, the same slot the web path passes to
            // startWindow as sourceType.
            floatingContainer.setRequestData(liveModel, anchor, userId, index);
            floatingWindowPresenter.onResume();
        }

        return this;
    }

    public RoomPendantProxy showRedPacket(LiveModel liveModel, boolean alternateLayout) {
        if (contextRef.get() == null) return this;

        this.liveModel = liveModel;
        // Stored before buildLayoutParams runs, which reads it for audio rooms and the default
        // placement.
        this.alternateLayout = alternateLayout;

        redPacketView = new RedPacketViewProxy(contextRef.get(), this.liveModel);
        RelativeLayout.LayoutParams params = buildLayoutParams();
        // Params are null only when liveModel is null; in that case the view is created but not
        // added.
        if (params != null) {
            addView((RedPacketViewProxy) redPacketView, params);
        }

        return this;
    }


    /**
     * Each forward is skipped when its target does not exist, so this is callable before any show
     * method.
     */
    public void release() {
        if (pendantPresenter != null) {
            pendantPresenter.onPause();
        }

        if (floatingWindowPresenter != null) {
            floatingWindowPresenter.onPause();
        }

        if(redPacketView != null){
            redPacketView.onCreate();
        }
    }

    public void pause() {
        if (floatingWindowPresenter != null) {
            floatingWindowPresenter.onResume();
        }

        if(redPacketView != null){
            redPacketView.onResume();
        }
    }

    public void resume() {
        if (pendantPresenter != null) {
            pendantPresenter.onStart();
        }

        if (floatingWindowPresenter != null) {
            floatingWindowPresenter.onStart();
        }

        if(redPacketView != null){
            redPacketView.onPause();
        }
    }

    public void hide(){
        if (pendantPresenter != null) {
            pendantPresenter.onDestroy();
        }

        if (floatingWindowPresenter != null) {
            floatingWindowPresenter.onDestroy();
        }

        if(redPacketView != null){
            redPacketView.onDestroy();
        }
    }


    public void onPendantShow() {
        if(redPacketView != null){
            redPacketView.onStart();
        }
    }

    public void refresh() {
        resume();
        if(redPacketView != null){
            redPacketView.onDestroy();
        }
    }

    public void onEventMainThread(PkMedalHolder medal) {
        if (rankDanView != null)
            rankDanView.onEventMainThread(medal);
    }


    public void onEventMainThread(PkFlagHolder flag) {
        if (rankDanView != null)
            rankDanView.onEventMainThread(flag);
    }


    /**
     * Only linked multi-live rooms react: value 1 sends the presenters to onInactive, and any
     * other value to onActive. Other rooms ignore the event.
     */
    public void onEventMainThread(IntHolder intHolder) {
        if (intHolder != null && liveModel != null && liveModel.isMultiLive() && LiveTypeUtils.isLinked(liveModel)) {

            if (intHolder.value == 1) {
                onInactive();
            } else {
                onActive();
            }
        }
    }

    /**
     * Dispatcher callback that resumes whichever presenters exist; it pairs with onInactive, which
     * clears their references.
     */
    @Override
    public void onActive() {
        if (pendantPresenter != null) {
            pendantPresenter.resume();
        }

        if (floatingWindowPresenter != null) {
            floatingWindowPresenter.resume();
        }
    }

    @Override
    public void onInactive() {
        if (pendantPresenter != null) {
            pendantPresenter.clearReference();
        }

        if (floatingWindowPresenter != null) {
            floatingWindowPresenter.clearReference();
        }
    }

    /**
     * Re-lays out the red-packet view at once. The flag only changes placement in room-icon mode
     * for a room that is neither linked nor audio.
     */
    public RoomPendantProxy setTopAligned(boolean topAligned) {
        this.topAligned = topAligned;
        updateRedPacketLayout();
        return this;
    }

    private void updateRedPacketLayout() {
        // When liveModel is null, the red-packet view falls back to RedPacketViewProxy's own
        // default params.
        if (redPacketView != null && contextRef.get() != null) {
            RelativeLayout.LayoutParams params = buildLayoutParams();
            if (params == null) {
                params = RedPacketViewProxy.createLayoutParams(contextRef.get());
            }
            ((RedPacketViewProxy)redPacketView).setLayoutParams(params);
        }
    }

    /**
     * The ROOM_ICON source reaches only a pendant presenter that already exists, so call this
     * after showFloatingWindow. The red-packet layout is not refreshed here, only on the next
     * showRedPacket or setTopAligned.
     */
    public RoomPendantProxy setRoomIconMode(boolean roomIconMode) {
        this.roomIconMode = roomIconMode;
        if (roomIconMode) {
            if (pendantPresenter != null) {
                pendantPresenter.setSource("ROOM_ICON");
            }
        }
        return this;
    }

    @SuppressWarnings("RtlHardcoded")
    private RelativeLayout.LayoutParams buildLayoutParams() {
        // Null tells callers there is no room to place against.
        if (liveModel == null) return null;

        if(liveModel.isMultiLive() && LiveTypeUtils.isLinked(liveModel)){
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            params.setMargins(0, 0, 0, DensityUtils.dpToPx(AppContext.getContext(), 70));
            params.addRule(ALIGN_PARENT_RIGHT);
            params.addRule(ALIGN_PARENT_BOTTOM);

            return params;
        }

        if (LiveTypeUtils.isAudioRoom(liveModel)) {
            if (alternateLayout) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, DensityUtils.dpToPx(AppContext.getContext(), 20));
                params.addRule(ALIGN_PARENT_RIGHT);
                params.addRule(ALIGN_PARENT_BOTTOM);
                return params;
            } else {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, DensityUtils.dpToPx(AppContext.getContext(), 10));
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(ALIGN_PARENT_RIGHT);
                return params;
            }
        } else if (roomIconMode) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (topAligned) {
                params.setMargins(0, DensityUtils.dpToPx(AppContext.getContext(), 33), DensityUtils.dpToPx(AppContext.getContext(), 10), 0);
                params.addRule(ALIGN_PARENT_RIGHT);
            } else {
                params.setMargins(DensityUtils.dpToPx(AppContext.getContext(), 20), DensityUtils.dpToPx(AppContext.getContext(), 83), DensityUtils.dpToPx(AppContext.getContext(), 10), 0);
                params.addRule(ALIGN_PARENT_LEFT);
            }
            return params;
        } else {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (bottomRight) {
                params.setMargins(0, 0, 0, 0);
                params.addRule(ALIGN_PARENT_RIGHT);
                params.addRule(ALIGN_PARENT_BOTTOM);
            } else if (liveModel.isPublic() || privateMode || alternateLayout) {
                params.setMargins(0, DensityUtils.dpToPx(AppContext.getContext(), 83), 0, 0);
                params.addRule(ALIGN_PARENT_LEFT);
            } else {
                params.setMargins(0, DensityUtils.dpToPx(AppContext.getContext(), 83), 0, 0);
                params.addRule(ALIGN_PARENT_RIGHT);
            }
            return params;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a re-attach from registering this view twice with the bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from holding this view and delivering events to it
        // after it leaves the window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

/*
 * Shows gift-box animations on a libGDX surface laid over the room screen. The container made in
 * onCreateView holds one GDX view built by ensureView: a ListGiftBoxView for the "CHAT_FAST_GIFT"
 * type, or a StarRainFragment for any other type. Later calls reuse that view until releaseView
 * disposes it and empties the container. Triggers come from fragment arguments, EventBus gift
 * events, bundle and string callbacks, and gift-wall sends, and each one ends in onStart or
 * onStarEvent on the current view. The fragment is an EventBus subscriber from onViewCreated to
 * onDestroyView, and it clears the global Gdx graphics and input in onDestroy.
 */
package com.quavatro.cyvozo.business.fmroom.fragment;

import android.annotation.TargetApi;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.delegate.model.GiftItem;
import com.quavatro.cyvozo.business.fmroom.anim.BundleCallback;
import com.quavatro.cyvozo.business.fmroom.anim.StringCallback;
import com.quavatro.cyvozo.business.fmroom.giftwall.GiftWallLaunchListener;
import com.quavatro.cyvozo.business.fmroom.view.Box2dFragment;
import com.quavatro.cyvozo.business.fmroom.view.ListGiftBoxView;
import com.quavatro.cyvozo.business.fmroom.view.StarRainFragment;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The libGDX input handlers at the end of the class all return false, so this fragment consumes no
 * touch, key, scroll or mouse events.
 */
public class BoxGiftFragment extends AndroidFragmentApplication implements InputProcessor, StringCallback, BundleCallback, GiftWallLaunchListener {
    private int giftCount;
    private String giftType;
    private Box2dFragment giftBoxView;
    private FrameLayout container;
    /**
     * Read from the "GIFT_URLS" argument. It stays null when the fragment has no arguments or the
     * key is absent, and is passed to ListGiftBoxView unchanged.
     */
    private ArrayList<String> giftUrls;
    public boolean visible;

    public BoxGiftFragment() {
        this.container = null;
        this.visible = false;
        this.giftCount = 0;
        this.giftType = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // ensureView adds the GDX view into this container, so ensureView must not run before this
        // inflation has happened.
        this.container = (FrameLayout) inflater.inflate(R.layout.fragment_fm_box, (ViewGroup) null);
        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // This type only decides the kind of the first view built. Later ensureView calls pass
            // "" but keep whatever view already exists.
            this.giftType = mBundle.getString("BOX_GIFT_TYPE", "");
            this.giftUrls = mBundle.getStringArrayList("GIFT_URLS");
        }
        ensureView(this.giftType, this.giftUrls);
        // greenrobot EventBus throws when an object registers twice, so the check keeps a
        // recreated view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.giftCount = ServiceLocator.getInstance().getService(ChannelConfig.class).getSavedEnv();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This assumes ensureView already ran in onViewCreated, so giftBoxView is not null here.
        // The view is reset and then released, so the next onViewCreated builds a new one for the
        // new container.
        this.giftBoxView.onReset();
        releaseView();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseView null-checks both fields, so calling it again after onDestroyView only
        // empties the container once more.
        releaseView();
        // These are libGDX static globals shared by every GDX user in the process. While
        // Gdx.graphics is null, onString can build it again.
        Gdx.graphics = null;
        Gdx.input = null;
    }

    public void onEventMainThread(GiftItem item) {
        // The item needs a resource, a name and an animation URL. The name is then compared with
        // the current live's id.
        if (item == null || item.resource == null || StringUtils.isEmpty(item.name) || StringUtils.isEmpty(item.resource.giftAnimUrl)) {
            return;
        }
        // 只处理当前直播间的礼物事件
        if (RoomManager.ins().getCurrentLive() == null || !item.name.equals(RoomManager.ins().getCurrentLive().id)) {
            return;
        }
        // Only effect type 0 plays; for example effectType 1 is only logged. With type "" and no
        // existing view, ensureView builds a StarRainFragment.
        if (item.resource.effectType == 0) {
            ensureView("", this.giftUrls);
            this.giftBoxView.onStart(new Bundle());
        } else {
            IKLog.error("Box2DFragment GiftEvent error effect_type:" + item.resource.effectType);
        }
    }

    @Override
    public void onBundle(Bundle bundle) {
        // The bundle's type matters only when no view exists yet. The whole bundle is then handed
        // to onStart.
        ensureView(bundle.getString("BOX_GIFT_TYPE", ""), this.giftUrls);
        this.giftBoxView.onStart(bundle);
    }

    @Override
    public void onGiftSent(boolean isSendAll) {
        refreshGifts(isSendAll, (String) null);
    }

    public void refreshGifts(boolean isAll, String text) {
        ensureView("", this.giftUrls);
        this.giftBoxView.onStart(new Bundle());
    }

    public void releaseView() {
        if (this.giftBoxView != null) {
            this.giftBoxView.dispose();
            this.giftBoxView = null;
        }
        if (this.container != null) {
            this.container.removeAllViews();
        }
    }

    /**
     * Builds the view once and reuses it after that. Example: type "CHAT_FAST_GIFT" gives
     * ListGiftBoxView(gifts), while "" or "STAR" gives StarRainFragment. Needs container to be set
     * by onCreateView.
     */
    public void ensureView(String type, List<String> gifts) {
        if (this.giftBoxView == null) {
            byte typeIndex = -1;
            // The hash is checked first and equals then confirms it, so only the exact string
            // "CHAT_FAST_GIFT" sets index 0. Every other string, "" included, leaves -1 and
            // reaches the default branch.
            switch (type.hashCode()) {
                case 1317493516:
                    if (type.equals("CHAT_FAST_GIFT")) {
                        typeIndex = 0;
                    }
                    break;
            }

            switch (typeIndex) {
                case 0:
                    this.giftBoxView = new ListGiftBoxView(gifts);
                    break;
                default:
                    this.giftBoxView = new StarRainFragment();
            }

            // The libGDX app is started with giftBoxView as its listener. Its view is added on top
            // of whatever the container already holds.
            View gdxView = createGdxView(this.giftBoxView);
            this.container.addView(gdxView);
        }

    }

    /**
     * Needs a view to exist, that is, ensureView ran and releaseView has not run since; otherwise
     * giftBoxView is null.
     */
    public void refresh() {
        this.giftBoxView.clearBodies();
    }

    @Override
    public void playGiftAnimation(boolean specialGift, String text) {
        this.giftBoxView.onStarEvent(specialGift, text);
    }

    public AndroidApplicationConfiguration createConfig() {
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Eight bits per channel, alpha included, so the surface carries transparency to match the
        // translucent holder format set in createGdxView.
        config.a = 8;
        config.b = 8;
        config.g = 8;
        config.r = 8;
        return config;
    }

    @TargetApi(11)
    private View createGdxView(ApplicationListener listener) {
        // initializeForView sets this.graphics for the given listener, which the cast below reads.
        // The view is disabled and is only for display.
        View gdxView = this.initializeForView(listener, this.createConfig());
        gdxView.setEnabled(false);
        if (gdxView instanceof SurfaceView) {
            GLSurfaceView glView = (GLSurfaceView) this.graphics.getView();
            // A translucent format with z-order on top lets the animation draw over the room UI
            // while the content behind it stays visible.
            glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            glView.setZOrderMediaOverlay(true);
            glView.setZOrderOnTop(true);
        }

        return gdxView;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public void onString(String action) {
        byte actionIndex = -1;
        // Only the exact action "CREATE_ERROR_GRAPHICS" sets index 0. Then, if the global
        // Gdx.graphics was cleared, a new AndroidGraphics is made from createConfig, using
        // FillResolutionStrategy when the config gives no strategy.
        switch (action.hashCode()) {
            case -1675929435:
                if (action.equals("CREATE_ERROR_GRAPHICS")) {
                    actionIndex = 0;
                }
            default:
                switch (actionIndex) {
                    case 0:
                        if (Gdx.graphics == null) {
                            AndroidApplicationConfiguration config = this.createConfig();
                            Gdx.graphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
                        }
                    default:
                }
        }
    }
}

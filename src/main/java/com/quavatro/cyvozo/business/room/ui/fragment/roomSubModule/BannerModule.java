/*
 * Fetches a chat banner for the current user and live room when the module starts, and shows it as
 * a clickable image. onStart requests the banner. On a successful response with dm_error 0 and a
 * banner present, the callback inflates the banner stub once, stores the model and loads the
 * image. runPendingTasks makes the banner visible and tracks a resource-view event, but only once
 * both the model and the view exist; hideBanner sets it to GONE. A click opens the banner's
 * skip_url through DMGT.gotoWebKit.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.room.model.RoomChatViewBannerModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveResView;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

/**
 * 横幅.
 */
public class BannerModule extends BaseSubModule {

    private SimpleDraweeView bannerView;
    /**
     * Guards the stub inflation; it is set before inflateBanner runs, so a failed inflation is not
     * retried.
     */
    private boolean bannerLoaded = false;
    /**
     * Stored only after the view exists; runPendingTasks and clicks both depend on it.
     */
    private RoomChatViewBannerModel bannerModel;

    public BannerModule(RoomFragment2 fragment, int mode) {
        super(fragment, mode);
    }

    @Override
    public void onStart() {
        super.onStart();
        ServiceLocator locator = ServiceLocator.getInstance();

        UserModel user = locator.getService(UserInfoService.class).getCurrentUser();
        LiveModel liveModel = getLiveModel();
        // The request is sent only with a live model whose id is non-empty and a logged-in user;
        // the user id is sent as a string.
        if (liveModel != null && !TextUtils.isEmpty(liveModel.id) && user != null) {
            LiveNetManager.getChatBanner(bannerCallback, "" + user.id, liveModel.id).subscribe();
        }
    }

    public void runPendingTasks() {
        // Does nothing until a banner response has been stored and bound to a view, so a call made
        // before the response arrives shows nothing.
        if (null != this.bannerModel && null != this.bannerView) {
            TrackLiveResView trackLiveResView = new TrackLiveResView();
            RoomTracker.track(trackLiveResView);
            this.bannerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBanner() {
        if (this.bannerView != null) {
            this.bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * A raw HttpCallback is used, so onSuccess receives a plain HttpResponse and casts it to the
     * banner response type.
     */
    private final HttpCallback<HttpResponse2<RoomChatViewBannerModel>> bannerCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            onBannerResponse((HttpResponse2<RoomChatViewBannerModel>) response);
        }

        // Failures are ignored, so the banner is simply never shown.
        @Override
        public void onFail(int code, String msg) {
        }

        public void onBannerResponse(HttpResponse2<RoomChatViewBannerModel> resp) {
            RoomChatViewBannerModel model = resp.getResultEntity();
            // loadBannerOnce inflates the view; the bannerView check after it covers a
            // root that was not available or a stub layout without the banner image.
            if (null != model && model.dm_error == 0 && model.banner != null) {
                BannerModule.this.loadBannerOnce();
                final SimpleDraweeView view = BannerModule.this.bannerView;
                if (view == null) {
                    return;
                }
                BannerModule.this.bannerModel = model;
                BannerModule.this.loadBannerImage(view, model.banner.imag_url);
            }
        }
    };

    private void loadBannerOnce() {
        if (this.bannerLoaded) {
            return;
        }

        this.bannerLoaded = true;
        inflateBanner();
    }

    private void inflateBanner() {

        View root;
        // Mode 1 uses the content view as the stub's root; any other mode uses the room view.
        if (getMode() == 1) {
            root = getContentView();
        } else {
            root = getRoomView();
        }
        if (root == null) {
            return;
        }

        ViewStub stub = (ViewStub) root.findViewById(R.id.banner_stub);
        // ViewStub.inflate cannot succeed twice on the same stub; the bannerLoaded flag makes sure
        // this is the only call.
        final View inflated = stub.inflate();
        bindBannerView(inflated);
    }

    private void bindBannerView(View inflated) {
        // Stays null if the inflated layout has no banner image; in that case the response is
        // dropped.
        this.bannerView = (SimpleDraweeView) inflated.findViewById(R.id.iv_banner);
        if (this.bannerView != null) {
            this.bannerView.setOnClickListener(this::onBannerClicked);
        }
    }

    private void onBannerClicked(View v) {
        // Opens only when the banner has a non-empty skip_url; true is passed as the second
        // WebKitParam argument.
        if (bannerModel != null && bannerModel.banner != null && !TextUtils.isEmpty(bannerModel.banner.skip_url)) {

            WebKitParam param = new WebKitParam(bannerModel.banner.skip_url, true);
            DMGT.gotoWebKit(getRoomActivity(), param);
        }
    }

    private void loadBannerImage(final SimpleDraweeView view, String imagUrl) {
        // An empty URL skips loading and only stores that value as the view's tag.
        if (TextUtils.isEmpty(imagUrl)) {
            view.setTag(imagUrl);
            return;
        }

        ImageLoader2.loadImage(view, imagUrl, ImageRequest.CacheChoice.DEFAULT);
    }
}

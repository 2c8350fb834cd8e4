/*
 * Drives a web-based floating pendant in the live room. It resolves a source key into a base URL,
 * appends query parameters taken from the room and the current user, and hands the full URL to the
 * view through showMessage. startWindow must first supply the room, the user and the business
 * type; until then, refreshUrl and setAlignMode return silently. Lifecycle callbacks map onto view
 * visibility: onCreate and resume show the view, clearReference hides it, and onShow rebuilds the
 * URL.
 */
package com.quavatro.cyvozo.business.room.proxy.floattingwindow.presenter;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.PendantFloatingContract;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

public class FloatingWebPresenter extends
        PendantFloatingContract.FloatingWindowPresenterBase<PendantFloatingContract.PendantFloatingView> {

    /**
     * The last URL sent to the view. refreshUrl compares against it, ignoring case, to skip
     * repeats.
     */
    private String lastUrl;
    private WebKitParam webParam;
    private LiveModel liveModel;
    private UserModel userModel;
    private int bzType;

    /**
     * Uses ROOM_ICON_V3 as the source key when none is given.
     */
    public FloatingWebPresenter() {
        loadWebParam("ROOM_ICON_V3");
    }

    public FloatingWebPresenter(final String source) {
        loadWebParam(source);
    }

    // Resolves the source key to a URL; the key itself is used when nothing is found
    private void loadWebParam(String source) {
        String url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup(source);
        if (!StringUtils.isEmpty(url)) {
            webParam = new WebKitParam(url);
        } else {
            webParam = new WebKitParam(source);
        }
    }

    @Override
    public void onShow() {
        refreshUrl();
    }

    @Override
    public void onCreate() {
        if (getView() != null) {
            getView().show();
        }
        // The view is shown before the base class's onCreate runs.
        super.onCreate();
    }

    @Override
    public void clearReference() {
        if (getView() != null) {
            getView().hide();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void resume() {
        if (getView() != null) {
            getView().show();
        }
    }

    @Override
    public void onRelease() {

    }

    // Does nothing when the URL is unchanged since the last load
    public void refreshUrl() {
        // The five guards make every step below a precondition: a non-empty base URL, a room, its
        // creator and a user. If any one is missing, nothing is built and lastUrl is left alone.
        if (webParam == null) {
            return;
        }

        if (StringUtils.isEmpty(webParam.getUrl())) {
            return;
        }

        if (liveModel == null) {
            return;
        }

        if (liveModel.creator == null) {
            return;
        }

        if (userModel == null) {
            return;
        }

        // Example: base "base?a=1", live id "L1", creator 7, gender 1, level 20, rank_veri 0 and
        // bzType 3 give
        // "base?a=1&liveid=L1&publisher=7&sex=1&lvl=20&rank_veri=0&ver=10&bz_type=3". Each
        // parameter starts with '&', so the base URL should already contain a '?'.
        StringBuilder mUrl = new StringBuilder(webParam.getUrl())
                .append("&liveid=").append(liveModel.id)
                .append("&publisher=").append(liveModel.creator.id)
                .append("&sex=").append(userModel.gender)
                .append("&lvl=").append(userModel.level)
                .append("&rank_veri=").append(userModel.rank_veri)
                .append("&ver=10")
                .append("&bz_type=").append(bzType);
        String currentUrl = mUrl.toString();
        // Because of equalsIgnoreCase, URLs that differ only in letter case count as unchanged. On
        // the first call lastUrl is null, so the check always passes.
        if (lastUrl != null && lastUrl.equalsIgnoreCase(currentUrl)) {
            return;
        }
        lastUrl = currentUrl;
        PendantFloatingContract.PendantFloatingView view = getView();
        if (view != null) {
            view.showMessage(currentUrl);
        }
    }

    @Override
    public void setAlignMode(int alignMode) {
        if (webParam == null) {
            return;
        }

        if (StringUtils.isEmpty(webParam.getUrl())) {
            return;
        }

        if (liveModel == null) {
            return;
        }

        if (liveModel.creator == null) {
            return;
        }

        if (userModel == null) {
            return;
        }

        StringBuilder mUrl = new StringBuilder(webParam.getUrl())
                .append("&liveid=").append(liveModel.id)
                .append("&publisher=").append(liveModel.creator.id)
                .append("&sex=").append(userModel.gender)
                .append("&lvl=").append(userModel.level)
                .append("&rank_veri=").append(userModel.rank_veri)
                .append("&ver=10")
                .append("&bz_type=").append(bzType);
        lastUrl = mUrl.toString();
        PendantFloatingContract.PendantFloatingView view = getView();
        if (view != null) {
            view.showMessage(lastUrl);
        }
    }

    @Override
    public void startWindow(LiveModel liveModel, UserModel userModel, int currentUserId, int bzType) {
        this.liveModel = liveModel;
        this.userModel = userModel;
        this.bzType = bzType;
    }

    @Override
    public void setSource(String source) {
        loadWebParam(source);
        refreshUrl();
    }
}

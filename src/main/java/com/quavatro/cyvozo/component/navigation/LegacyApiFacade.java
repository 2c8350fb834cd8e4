/*
 * Static pass-through methods that look up a service from the ServiceLocator singleton on every
 * call and forward their arguments unchanged, returning whatever the service returns. Most calls
 * reach UserApiService. isEnabled asks RoomHost instead, and isEditingHomePage reads a static flag
 * on EditHomePageView with no service lookup. Nothing is cached here, so each call reaches
 * whichever service is registered at that moment.
 */
package com.quavatro.cyvozo.component.navigation;

import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.user.edit.main.view.EditHomePageView;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.legacy.business.api.UserApiService;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import rx.Observable;

public class LegacyApiFacade {

    public static int getCount() {
        // The service is looked up again on each call, and its unread count is returned as is.
        return ServiceLocator.getInstance().getService(com.quavatro.cyvozo.legacy.business.api.UserApiService.class).getUnreadCount();
    }

    /**
     * The callback and the paging values go to getGiftContributors in the same order. The returned
     * Observable comes straight from the service.
     */
    public static Observable<HttpResponse2<GiftContributorListModel>> fetchContributors(HttpCallback callback, int pageIndex, int pageSize, int userId, int type, String from) {
        return ServiceLocator.getInstance().getService(com.quavatro.cyvozo.legacy.business.api.UserApiService.class).getGiftContributors(callback, pageIndex, pageSize, userId, type, from);
    }

    public static void shareContent(Context context, boolean isFromMyProfile, String from, String fromSinglePhotoAll, ArrayList<String> selectedLocalPaths) {
        // Forwards to UserApiService.submitPhotos, passing the list of selected local paths
        // through as is.
        ServiceLocator.getInstance().getService(UserApiService.class).submitPhotos(context, isFromMyProfile, from, fromSinglePhotoAll, selectedLocalPaths);
    }

    public static boolean isEditingHomePage() {
        // Reads the public static field at call time, so the result is whatever EditHomePageView
        // last stored there.
        return EditHomePageView.visible;
    }

    public static void resetState() {
        // Only the service's clearLocalCache is called; this class holds no state of its own to
        // reset.
        ServiceLocator.getInstance().getService(com.quavatro.cyvozo.legacy.business.api.UserApiService.class).clearLocalCache();
    }

    public static boolean isEnabled() {
        // Readiness comes from the RoomHost service, not from UserApiService.
        return ServiceLocator.getInstance().getService(com.quavatro.cyvozo.legacy.business.api.RoomHost.class).isReady();
    }

    public static Observable<HttpResponse2<UserResultModel>> fetchUserResult(HttpCallback<HttpResponse2<UserResultModel>> callback, int liveId) {
        // The liveId is forwarded with the typed callback, and the service's Observable is
        // returned.
        return ServiceLocator.getInstance().getService(com.quavatro.cyvozo.legacy.business.api.UserApiService.class).getUserResult(callback, liveId);
    }

}

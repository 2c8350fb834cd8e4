/*
 * Refreshes the stream address held in a LiveModel before a jump into another room. Only models
 * whose room main and sub types are both 1 are handled. For those, a link-stat request runs first,
 * and only a result with at least one link entry triggers a second request for the stream address.
 * A non-empty address is then written back into the same LiveModel from inside the nested
 * callback. Callers therefore see the new URL only later, after the method has already returned.
 */
package com.quavatro.cyvozo.business.room.ui.livePreviewWindow;

import android.text.TextUtils;
import android.util.Log;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveAddrModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRoomNewType;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;
import rx.functions.Action1;

public class LivePreviewWindowUtils {
    /**
     * Public entry point; it allows one retry of the stat request.
     */
    public static void replaceJumpRoomStreamUrl(final LiveModel liveModel) {
        replaceJumpRoomStreamUrl(liveModel, true);
    }

    /**
     * The recursive calls pass false for canRetry. A single public call therefore sends at most
     * two stat requests, and the retry itself can never retry again.
     */
    private static void replaceJumpRoomStreamUrl(final LiveModel liveModel, final boolean canRetry) {
        if (liveModel == null) {
            Log.i("LivePreviewWindowUtils", "请求直播间连麦数据 jumpLiveModel == null");
            return;
        }
        LiveRoomNewType liveRoomNewType = liveModel.getLiveRoomNewType();
        // Every other room type returns without any network call, leaving stream_addr unchanged.
        if (liveRoomNewType.liveRoomMainType == 1 && liveRoomNewType.liveRoomSubType == 1) {
            // The empty string is sent to the stat request unless the model can link multiple
            // streams. In that case its current stream_addr is sent.
            String streamAddr = "";
            if (LiveTypeUtils.canLinkMulti(liveModel)) {
                streamAddr = liveModel.stream_addr;
            }
            LiveNetManager.getLiveStat(new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse httpResponse) {
                    Log.i("LivePreviewWindowUtils", "请求直播间连麦数据 onSuccess");
                    HttpResponse2<LiveStatModel> statResponse = (HttpResponse2) httpResponse;
                    LiveStatModel statModel = statResponse.getResultEntity();
                    if (statModel == null) {
                        Log.i("LivePreviewWindowUtils", "请求直播间连麦数据 onSuccess model == null");
                        // A null entity retries the whole request once, immediately.
                        if (canRetry) {
                            LivePreviewWindowUtils.replaceJumpRoomStreamUrl(liveModel, false);
                        }
                        return;
                    }
                    Log.i("LivePreviewWindowUtils", "请求直播间连麦数据 onSuccess model != null");
                    List<LiveLinkModel> linkModels = statModel.mker;
                    // A null or empty link list ends here and keeps the existing address. No
                    // address request is made.
                    if (linkModels == null || linkModels.size() <= 0) {
                        return;
                    }
                    // The address is requested with the room id, the creator id as a string, the
                    // live type and the logged-in user's uid.
                    LiveNetManager.requestLiveAddr(new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResponse addrHttpResponse) {
                            HttpResponse2<LiveAddrModel> addrResponse = (HttpResponse2) addrHttpResponse;
                            if (addrResponse == null || !addrResponse.isSuccess()) {
                                return;
                            }
                            Log.i("LivePreviewWindowUtils", "请求跳转直播间的多流信息 onSuccess");
                            LiveAddrModel addrModel = addrResponse.getResultEntity();
                            // A missing model, missing data or empty address leaves stream_addr as
                            // it was, so a blank URL never replaces a usable one.
                            if (addrModel == null || addrModel.data == null || TextUtils.isEmpty(addrModel.data.stream_addr) || liveModel == null) {
                                Log.i("LivePreviewWindowUtils", "请求跳转直播间的多流信息 return");
                            } else {
                                // This mutates the caller's object in place, asynchronously.
                                liveModel.stream_addr = addrModel.data.stream_addr;
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            Log.i("LivePreviewWindowUtils", "请求跳转直播间的多流信息 onFail");
                        }
                    }, liveModel.id, liveModel.creator.id + "", liveModel.live_type, ServiceLocator.getInstance().getService(LoginService.class).getUid()).subscribe();
                }

                @Override
                public void onFail(int code, String message) {
                    Log.i("LivePreviewWindowUtils", "请求直播间连麦数据 onFail");
                    // Failure retries the same way as a missing entity: once, at once.
                    if (canRetry) {
                        LivePreviewWindowUtils.replaceJumpRoomStreamUrl(liveModel, false);
                    }
                }
            }, liveModel.id, streamAddr, "", getMultiFlag(liveModel)).doOnError((Action1<Throwable>) e -> {
                onError(e);
            }).subscribe(new DefaultSubscriber("LivePreviewWindowUtils_replaceJumpRoomStreamUrl"));
        }
    }

    /**
     * Returns 1 for a null model; otherwise returns the model's multi field unchanged.
     */
    private static int getMultiFlag(LiveModel liveModel) {
        if (liveModel == null) {
            return 1;
        }
        return liveModel.multi;
    }

    private static void onError(Throwable th) {
    }
}

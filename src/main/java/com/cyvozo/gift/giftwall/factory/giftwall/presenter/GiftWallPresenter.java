/*
 * Loads gift tabs and the send-gift sound config for a gift-wall controller that it holds through
 * WeakHolder. loadGiftTabs starts two Rx subscriptions when a live room with a creator is current.
 * The first fetches tabs for that room through GiftTabManager only to log a sample. The second
 * loads tabs through the TabLoader, removes empty tabs and passes the rest to the controller.
 * Sound config results always reach the listener as a model, with an empty one on errors. The
 * lifecycle methods do nothing.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.presenter;

import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.cyvozo.gift.base.WeakHolder;
import com.cyvozo.gift.floating.weeksrecharge.WeeksRechargePresenter;
import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;
import com.cyvozo.gift.giftwall.factory.giftwall.GiftWallContract.GiftWallView;
import com.cyvozo.gift.giftwall.factory.giftwall.GiftWallContract.TabLoader;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftTabManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSoundConfigModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftWallNetParam;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftWallTabModel;
import com.cyvozo.gift.giftwall.GiftWallController;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

public class GiftWallPresenter extends WeakHolder<GiftWallController> implements GiftWallView {
    private TabLoader tabLoader;

    public interface GiftSoundConfigListener {
        void onConfigResult(GiftSoundConfigModel configModel);
    }

    public GiftWallPresenter(GiftWallController giftWall, TabLoader loader) {
        setReference(giftWall);
        this.tabLoader = loader;
    }

    public void refreshGiftTabs() {
        // Requires the loader passed to the constructor to be a GiftWallTabModel; otherwise the
        // cast throws. Reuses the network parameters that model holds.
        loadGiftTabs(((GiftWallTabModel) this.tabLoader).netParam);
    }

    public void loadSoundConfig(GiftSoundConfigListener listener) {
        // The config is requested under the key "sendgift_audio_res", and the success and error
        // paths each go to a static handler.
        ServiceLocator.getInstance().getService(RawConfigService.class).reqConfig("0", "sendgift_audio_res", GiftSoundConfigModel.class).subscribe(new Action1() {
            public final void call(Object response) {
                GiftWallPresenter.onSoundConfigResult(listener, (HttpResponse2<GiftSoundConfigModel>) response);
            }
        }, new Action1<Throwable>() {
            public final void call(Throwable throwable) {
                GiftWallPresenter.onSoundConfigError(listener, throwable);
            }
        });
    }

    /**
     * A failed request still calls the listener, with an empty model, so callers can fall back to
     * defaults.
     */
    private static void onSoundConfigError(GiftSoundConfigListener listener, Throwable throwable) {
        if (listener != null) {
            listener.onConfigResult(new GiftSoundConfigModel());
        }
    }

    /**
     * On success the listener is called only if the entity is non-null, so a successful but empty
     * response calls nothing. Any non-success response, whatever its error code, sends an empty
     * model, because both remaining branches do the same thing.
     */
    private static void onSoundConfigResult(GiftSoundConfigListener listener, HttpResponse2<GiftSoundConfigModel> res) {
        if (res.isSuccess()) {
            if (listener == null) {
                return;
            }
            GiftSoundConfigModel configModel = res.getResultEntity();
            if (configModel != null) {
                listener.onConfigResult(configModel);
            }
        } else if (res.getErrorCode() == 0) {
            if (listener != null) {
                listener.onConfigResult(new GiftSoundConfigModel());
            }
        } else if (listener != null) {
            listener.onConfigResult(new GiftSoundConfigModel());
        }
    }

    public void loadGiftTabs(GiftWallNetParam netParam) {
        LiveModel liveModel = RoomManager.ins().currentLive;
        // Without a current live or its creator, no request is made and the controller is not
        // updated.
        if (liveModel != null && liveModel.creator != null) {
            // Room parameters are built from the live id and creator id, with an empty string and
            // 0 for the other two fields.
            GiftWallNetParam liveParam = new GiftWallNetParam(liveModel.id, liveModel.creator.id, "", 0);
            GiftTabManager.getInstance().fetchTabs(liveParam).doOnNext(new Action1() {
                public final void call(Object tabs) {
                    GiftWallPresenter.logGiftSample((List) tabs);
                }
            }).subscribe(new DefaultSubscriber("VrSendGiftManager-->getGiftInfo"));
            // The caller's netParam, not the room parameters above, drives the tabs that are
            // shown.
            this.tabLoader.loadTabs(netParam).doOnNext(new Action1() {
                public final void call(Object tabs) {
                    GiftWallPresenter.this.applyGiftTabs((List) tabs);
                }
            }).subscribe(new DefaultSubscriber("GiftWallPresenter-->setGiftInfo"));
        }
    }

    /**
     * Mutates the list it receives, removing null tabs and tabs with no gifts. It then logs up to
     * the first two gifts of the first remaining tab as JSON wrapped in a giftModels array, for
     * example one gift gives {"giftModels":[g0]}. The first tab is always non-empty after
     * filtering, so the loop writes at least one element.
     */
    private static void logGiftSample(List<GiftTabModel> left) {
        if (!CollectionUtils.isEmpty(left)) {
            Iterator<GiftTabModel> iterator = left.iterator();
            while (iterator.hasNext()) {
                GiftTabModel next = iterator.next();
                if (next == null || CollectionUtils.isEmpty(next.gifts)) {
                    iterator.remove();
                }
            }
            if (!CollectionUtils.isEmpty(left)) {
                GiftTabModel first = left.get(0);
                Gson gson = new Gson();
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < Math.min(2, first.gifts.size()); i++) {
                    if (0 == i) {
                        buffer.append("{\"giftModels\":[");
                    }
                    buffer.append(gson.toJson(first.gifts.get(i)));
                    // The last index is min(2, size) − 1, so the closing "]}" comes after the
                    // final element and commas go only between elements.
                    if (i == Math.min(2, first.gifts.size()) - 1) {
                        buffer.append("]}");
                    } else {
                        buffer.append(",");
                    }
                }
                Log.i("zb123456", buffer.toString());
            }
        }
    }

    /**
     * Same filtering as logGiftSample. The controller receives data only when at least one
     * non-empty tab remains and it is still reachable, so an all-empty result leaves the current
     * display unchanged.
     */
    private void applyGiftTabs(List<GiftTabModel> left) {
        if (!CollectionUtils.isEmpty(left)) {
            Iterator<GiftTabModel> iterator = left.iterator();
            while (iterator.hasNext()) {
                GiftTabModel next = iterator.next();
                if (next == null || CollectionUtils.isEmpty(next.gifts)) {
                    iterator.remove();
                }
            }
            if (!CollectionUtils.isEmpty(left)) {
                GiftWallController controller = getReference();
                if (controller != null) {
                    controller.setData(left);
                }
            }
        }
    }

    public void showWeeksRecharge(ViewGroup container, String liveId, int openRoomUid) {
        // Each call creates a new WeeksRechargePresenter, and this presenter keeps no reference to
        // it.
        new WeeksRechargePresenter().requestAndShow(container, liveId, openRoomUid);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}

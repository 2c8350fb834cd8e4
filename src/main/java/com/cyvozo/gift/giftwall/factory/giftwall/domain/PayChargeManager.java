/*
 * Tracks the current user's first-charge status as a lazily created singleton and broadcasts it on
 * the default EventBus. requestFirstChargeUser fetches the status, and its doOnNext step caches a
 * successful result that has data in firstChargeUser. refreshStatus subscribes chargeCallback to
 * that request, and the callback posts a FirstChargeStatusEvent built from the cached value.
 * getChargeStatus and isFirstCharge read only the cache, so they report defaults until a fetch has
 * succeeded. requestFirstCharge is a separate request for FirstChargeModel whose result is not
 * cached.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.domain;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.FirstChargeModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.FirstChargeUserModel;
import com.cyvozo.gift.giftwall.factory.giftwall.event.FirstChargeStatusEvent;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class PayChargeManager {
    private static volatile PayChargeManager instance;
    private FirstChargeUserModel firstChargeUser;

    private PayChargeManager() {
    }

    public static PayChargeManager getInstance() {
        if (instance == null) {
            synchronized (PayChargeManager.class) {
                if (instance == null) {
                    instance = new PayChargeManager();
                }
            }
        }
        return instance;
    }

    public void refreshStatus() {
        // Returns early without any request when the user is not logged in, so neither the cache
        // nor event listeners see anything new.
        if (!ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            return;
        }
        requestFirstChargeUser().subscribe(chargeCallback);
    }

    /**
     * Held in a field, so the same subscriber object is reused on every refresh.
     */
    private rx.functions.Action1<HttpResponse2<FirstChargeUserModel>> chargeCallback = new rx.functions.Action1<HttpResponse2<FirstChargeUserModel>>() {
        @Override
        public void call(HttpResponse2<FirstChargeUserModel> response) {
            handleResponse(response);
        }

        public void handleResponse(HttpResponse2<FirstChargeUserModel> response) {
            if (!response.isSuccess()) {
                logFailure(response);
                return;
            }
            // Reads the cached field, not the response. For a successful response with data,
            // doOnNext has already stored it, and a success without data keeps whatever was cached
            // before. If nothing was ever cached, the response is logged like a failure.
            if (firstChargeUser == null || firstChargeUser.data == null) {
                logFailure(response);
                return;
            }
            // The event carries the cached status and tick_duration.
            de.greenrobot.event.EventBus.getDefault().post(new FirstChargeStatusEvent(firstChargeUser.data.status, firstChargeUser.data.tick_duration));
        }

        private void logFailure(HttpResponse2<FirstChargeUserModel> response) {
            IKLog.verbose("onFailure() called with: errorCode = [" + response.getErrorCode() + "], errorMsg = [" + response.getErrorMessage() + "]");
        }
    };

    public FirstChargeUserModel getFirstChargeUser() {
        return firstChargeUser;
    }

    /**
     * Returns 0 while nothing has been cached, otherwise the cached status.
     */
    public int getChargeStatus() {
        if (firstChargeUser == null || firstChargeUser.data == null) {
            return 0;
        } else {
            return firstChargeUser.data.status;
        }
    }

    public boolean isFirstCharge() {
        // True only when the cached status is exactly 1; no cache counts as false.
        return firstChargeUser != null && firstChargeUser.data != null && firstChargeUser.data.status == 1;
    }

    /**
     * Has no fields, and uses InkeURLBuilder rather than the InkeDefaultURLBuilder used by the
     * other requests here.
     */
    @RequestSpec(urlKey = "GET_NOVA_INFO", urlBuilder = InkeURLBuilder.class)
    private static class ReqLatentStatusParam extends ParamEntity {
    }

    public rx.Observable<HttpResponse2<FirstChargeUserModel>> requestFirstChargeUser() {
        ReqLatentStatusParam param = new ReqLatentStatusParam();
        // doOnNext runs the caching step on each emitted response before downstream subscribers
        // such as chargeCallback receive it.
        return HttpClient.getInstance(AppContext.getContext())
                .requestGet(param, new HttpResponse2<>(FirstChargeUserModel.class), null, (byte) 0)
                .doOnNext(response -> cacheFirstChargeUser(response));
    }

    private void cacheFirstChargeUser(HttpResponse2 response) {
        // Only a successful response with non-null data replaces the cache; any other response
        // keeps the previous value.
        if (response.isSuccess()) {
            FirstChargeUserModel chargeResult = (FirstChargeUserModel) response.getResultEntity();
            if (chargeResult != null && chargeResult.data != null) {
                firstChargeUser = (FirstChargeUserModel) response.getResultEntity();
            }
        }
    }


    /**
     * A non-static inner class, so it can only be created from an instance, as requestFirstCharge
     * does.
     */
    @RequestSpec(urlKey = "USER_FISRT_CHARGE_GUIDE", urlBuilder = InkeDefaultURLBuilder.class)
    public class ReqFirstChargeParam extends ParamEntity {
        public int uid;
    }

    public rx.Observable<HttpResponse2<FirstChargeModel>> requestFirstCharge() {
        ReqFirstChargeParam param = new ReqFirstChargeParam();
        // The uid is read from LoginService at call time.
        param.uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        return HttpClient.getInstance(AppContext.getContext())
                .requestGet(param, new HttpResponse2<>(FirstChargeModel.class), null, (byte) 0);
    }

}

/*
 * Loads first-charge ad data for a ChargeView, only for a logged-in user, and passes the status
 * and data to setFirstChargeAds. Failed responses or responses without data leave the view
 * unchanged. Request errors go to Iterables.errorLogger with the tag "getLatent".
 */
package com.quavatro.cyvozo.business.commercial.pay.presenter;

import com.cyvozo.gift.giftwall.factory.giftwall.domain.PayChargeManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.FirstChargeUserModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class FirstChargeAdsPresenter {

    private final ChargeView view;

    public FirstChargeAdsPresenter(ChargeView view) {
        this.view = view;
    }

    public void loadFirstChargeAds() {
        // Without a logged-in user, no request is made.
        boolean isLogin = ServiceLocator.getInstance().getService(LoginService.class).isLogin();
        if (!isLogin) {
            return;
        }
        PayChargeManager.getInstance().requestFirstChargeUser()
                .subscribe(response -> onFirstChargeUser(response), Iterables.errorLogger("getLatent"));
    }

    private void onFirstChargeUser(HttpResponse2<FirstChargeUserModel> response) {
        if (!response.isSuccess()) {
            return;
        }
        FirstChargeUserModel userModel = response.getResultEntity();
        // Both the entity and its data block must exist before the view is updated.
        if (userModel == null || userModel.data == null) {
            return;
        }
        FirstChargeUserModel.Data data = userModel.data;
        view.setFirstChargeAds(data.status, data);
    }
}

/*
 * Defines the view and presenter pair for the noble-coin charge screen. The presenter loads charge
 * levels and starts payment orders, and the view receives the loaded entity and a signal to stop
 * loading.
 */
package com.quavatro.cyvozo.business.lord.charge_noble;

import android.content.Context;

import com.quavatro.cyvozo.business.lord.charge_noble.entity.ChargeNobleCoinsEntity;

public interface ChargeNobleContract {
    interface View2 {
        void showNobleInfo(ChargeNobleCoinsEntity entity);

        void hideLoading();
    }

    interface Presenter {
        void requestNobleInfo(int list_type);

        void setPayChannel(int payChannel);

        void chargeLevel(Context context, ChargeNobleCoinsEntity.ChargeLevelModel chargeNobleModel);

        void chargeLevelWithAmount(Context context, ChargeNobleCoinsEntity.ChargeLevelModel chargeNobleModel, int amount);
    }
}

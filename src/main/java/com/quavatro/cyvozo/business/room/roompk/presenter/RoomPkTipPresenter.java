/*
 * Relays tip text and close actions to an attached tip view; until attachTipView is called, both
 * calls do nothing.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import android.view.View;

import com.quavatro.cyvozo.business.room.roompk.contract.PkTipContract;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPKTipView;

public class RoomPkTipPresenter implements PkTipContract.TipPresenter {

    private PkTipContract.TipView view;

    @Override
    public void attachTipView(RoomPKTipView tipView) {
        this.view = tipView;
    }

    @Override
    public void loadTip(String tip) {
        if (view != null) {
            view.showTip(tip);
        }
    }

    @Override
    public void onTipClosed() {
        if (view != null) {
            // Closing only hides the view with View.GONE.
            view.setTipVisibility(View.GONE);
        }
    }
}

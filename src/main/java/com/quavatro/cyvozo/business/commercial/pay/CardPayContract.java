package com.quavatro.cyvozo.business.commercial.pay;

import com.quavatro.cyvozo.business.commercial.pay.entity.PayCardInfoListModel;

/**
 * The charge card dialog: the pay channels on offer and the charge through one of them.
 */
public interface CardPayContract {

    interface CardPayView extends PayContract.PayView {
        void showPayCardInfo(PayCardInfoListModel result);

        void onPayFinished();
    }

    interface CardPayCallback extends PayContract.PayCallback {
        void loadCardInfos();
    }
}

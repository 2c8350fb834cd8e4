package com.quavatro.cyvozo.business.commercial.pay;

import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowModel;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.ChargeDiamondAdapter;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.PaymentMoreAdapter;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;

import java.util.ArrayList;

import rx.Observable;

/**
 * The diamond charge page: the balance, the diamond packs, the pay channels and the charge
 * itself.
 */
public interface PaymentContract {

    interface PaymentView extends PayContract.PayView {
        void setAdapters(ChargeDiamondAdapter chargeAdapter, PaymentMoreAdapter moreAdapter);

        void setFirstDiamondDefault(PaymentInfo paymentInfo);

        void setUserAccount(UserAccountResultModel userAccount);

        /** The page after a charge, or the sign page of a pay channel. */
        void showSignWeb(String url);

        void showMoreChannels(ArrayList<PaymentMoreShowModel> lists);

        void setChannelChoice(boolean isWechat, boolean isAli, boolean isJd);

        /** The error state instead of the packs. */
        void showState();

        void hideState();
    }

    interface PaymentCallback extends PayContract.PayCallback {
        /** Sets the page up and loads the balance, the diamond packs and the other channels. */
        default void loadData() {
            init();
            loadUserAccount();
            loadPaymentInfos();
            loadMoreShowItems();
        }

        void init();

        void loadUserAccount();

        void loadPaymentInfos();

        void loadMoreShowItems();

        void onPaymentInfoSelected(PaymentInfo info);

        void selectPayChannel(int channel);

        void confirmPay();

        void onJdPayResult(String orderNo);

        /** After an order went to a pay app: loads what the server booked. */
        void checkPayResult();

        /** The screen is shown again. */
        void resume();

        /** The screen is left. */
        void stop();

        void release();
    }

    interface PaymentApi extends PayContract.PayApi {
        Observable<HttpResponse2<UserAccountResultModel>> getUserAccount();

        Observable<HttpResponse2<PaymentInfoListModel>> getPaymentInfoList();

        Observable getPayCardInfoList();

        Observable<HttpResponse2<PaymentMoreShowListModel>> getPaymentMoreShowList();
    }
}

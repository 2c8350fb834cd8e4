/*
 * Handles the rate, token and money-exchange steps for a ConversionTokenCallback view, using a
 * ConversionServiceImpl built in the constructor. The token and exchange loads pass the caller's
 * nonce, timestamp and secret through unchanged. They route a result code of -1 to their fail
 * callbacks and anything else to their loaded callbacks. No onStart hook does any work.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.presenter;

import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionMoneyModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service.ConversionService;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service.ConversionServiceImpl;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionTokenModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui.ConversionTokenCallback;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public class ConversionTokenPresenter {

    private ConversionTokenCallback view;
    private ConversionService model;

    public ConversionTokenPresenter(ConversionTokenCallback view) {
        this.view = view;
        model = new ConversionServiceImpl();
    }


    public void loadConversionRate() {
        model.getConversionRate(new HttpCallback<ConversionRateModel>() {
            @Override
            public void onResult(ConversionRateModel cModel, int code) {
                // A -1 result returns without telling the view, unlike the other loads here, so
                // the view keeps whatever rate it already had.
                if (code == -1) {
                    //失败
                    return;
                }
                view.onRateLoaded(cModel);
            }

            @Override
            public void onStart() {

            }
        });
    }

    public void loadConversionToken(int nonce, long timestamp, String secret) {
        model.requestConversionToken(nonce, timestamp, secret, new HttpCallback<ConversionTokenModel>() {
            @Override
            public void onResult(ConversionTokenModel tModel, int code) {
                if (code == -1) {
                    //失败
                    view.getConversionTokenFail();
                    return;
                }
                view.onTokenLoaded(tModel);
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Calls the service's exchangeMoney and reports to onMoneyLoaded. Its nonce, timestamp and
     * secret are separate arguments from loadConversionToken's, so the caller decides whether to
     * reuse them.
     */
    public void loadConversionMoney(int nonce, long timestamp, String secret) {
        model.exchangeMoney(nonce, timestamp, secret, new HttpCallback<ConversionMoneyModel>() {
            @Override
            public void onResult(ConversionMoneyModel mModel, int code) {
                if (code == -1) {
                    //失败
                    view.getConversionMoneyFail();
                    return;
                }
                view.onMoneyLoaded(mModel);
            }

            @Override
            public void onStart() {

            }
        });
    }


}

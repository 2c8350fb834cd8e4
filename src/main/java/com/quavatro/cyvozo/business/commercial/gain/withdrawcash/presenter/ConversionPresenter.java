/*
 * Backs the withdraw-cash binding screen. Each public method calls one operation on a
 * WithdrawCashServiceImpl created in the constructor. It forwards the outcome to a matching pair
 * of ConversionBindCallback methods: the fail method when the result code is -1, the loaded method
 * otherwise. The methods share no state beyond the view and the service. Every onStart is empty,
 * so no loading state is reported.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.presenter;

import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.IsPhoneBindModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service.WithdrawCashService;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service.WithdrawCashServiceImpl;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui.ConversionBindCallback;
import com.quavatro.cyvozo.business.login.entity.PhoneVoiceCodeModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public class ConversionPresenter {

    private ConversionBindCallback view;
    private WithdrawCashService model;

    public ConversionPresenter(ConversionBindCallback view) {
        this.view = view;
        model = new WithdrawCashServiceImpl();
    }


    public void loadConversionRate() {
        model.getConversionRate(new HttpCallback<ConversionRateModel>() {
            @Override
            public void onResult(ConversionRateModel cModel, int code) {
                // Failure is signalled only by -1; any other value passes cModel straight to
                // onRateLoaded.
                if (code == -1) {
                    //失败
                    view.getConversionRateFail();
                    return;
                }
                view.onRateLoaded(cModel);
            }

            @Override
            public void onStart() {

            }
        });
    }

    public void loadConversionIsBind() {
        model.getConversionIsBind(new HttpCallback<ConversionIsBindModel>() {
            @Override
            public void onResult(ConversionIsBindModel bindModel, int code) {
                if (code == -1) {
                    //失败
                    view.getConversionIsBindFail();
                    return;
                }
                view.onIsBindLoaded(bindModel);
            }

            @Override
            public void onStart() {

            }
        });
    }


    /**
     * Success goes to onPhoneBindLoaded, which is separate from the onPhoneBindChecked used by
     * bindPhone, although both receive IsPhoneBindModel.
     */
    public void checkPhoneBind(String phone) {
        model.isPhoneBind(phone, new HttpCallback<IsPhoneBindModel>() {
            @Override
            public void onResult(IsPhoneBindModel bindModel, int code) {
                if (code == -1) {
                    //失败
                    view.getConversionIsBindPhoneFail();
                    return;
                }
                view.onPhoneBindLoaded(bindModel);
            }

            @Override
            public void onStart() {

            }
        });
    }


    /**
     * The returned model is not inspected here; it is handed whole to onVoiceCodeLoaded.
     */
    public void loadPhoneVoiceCode(String phone, String region, String secret) {
        model.getPhoneVoiceCode(phone, region, secret, new HttpCallback<PhoneVoiceCodeModel>() {
            @Override
            public void onResult(PhoneVoiceCodeModel bindModel, int code) {
                if (code == -1) {
                    //失败
                    view.getConversionPhoneVoiceCodeFail();
                    return;
                }
                view.onVoiceCodeLoaded(bindModel);
            }

            @Override
            public void onStart() {

            }
        });
    }


    /**
     * Inside the callback below, the result parameter named code shadows this method's code
     * argument. So code == -1 tests the response code, not the verification code.
     */
    public void bindPhone(String request_id, String phone, String code, String secret) {
        model.bindPhone(request_id, phone, code, secret, new HttpCallback<IsPhoneBindModel>() {
            @Override
            public void onResult(IsPhoneBindModel bindModel, int code) {
                if (code == -1) {
                    //失败
                    view.getConversionBindPhoneFail();
                    return;
                }
                view.onPhoneBindChecked(bindModel);
            }

            @Override
            public void onStart() {

            }
        });
    }


}

/*
 * Connects the gain view callback to the network layer and pushes each result to one view method.
 * Construction starts a guide config load at once, so the view must be ready for updateGuide
 * before the constructor returns. Two kinds of source are used: repository calls that report back
 * through HttpCallback, and direct Rx subscriptions on GainRequests or AnchorGuideApi. The load
 * methods differ in which failures reach the view, from forwarding everything to dropping all but
 * clean successes. onDestroy cancels only the subscriptions stored in the shared
 * CompositeSubscription; the repository calls and the certification check inside checkTaxSwitch
 * are not stored there.
 */
package com.quavatro.cyvozo.business.commercial.gain.mygain.presenter;

import android.text.TextUtils;

import com.cyvozo.gift.bizcontrol.entity.BusinessConfigModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.domain.GainRequests;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.Cash2GlodSwitchModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.CertificationCheckStatusModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.repository.GainService;
import com.quavatro.cyvozo.business.commercial.gain.mygain.repository.GainServiceImpl;
import com.quavatro.cyvozo.business.commercial.gain.mygain.ui.MyGainViewCallback;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.data.AnchorGuideApi;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.data.GuideConfig;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * My Gain Presenter
 */
public class MyGainPresenter {

    /**
     * Holds the guide config and loadCertificationStatus subscriptions; clear() in onDestroy
     * unsubscribes them yet leaves the container usable for later adds.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private GainService repository;
    private MyGainViewCallback view;

    /**
     * The view callback must be non-null here, because requestGuideConfig runs before the
     * constructor returns and its result goes straight to view.
     */
    public MyGainPresenter(MyGainViewCallback viewCallback) {
        this.view = viewCallback;
        this.repository = new GainServiceImpl();

        requestGuideConfig();
    }

    public void onDestroy() {
        subscriptions.clear();
    }

    private void requestGuideConfig() {
        // The filter drops any response that AnchorGuideApi.isResponseValid rejects, so
        // onGuideConfigLoaded only ever sees responses that passed that check.
        subscriptions.add(AnchorGuideApi.loadGuideConfig(2)
                .filter(AnchorGuideApi::isResponseValid)
                .subscribe(this::onGuideConfigLoaded));
    }

    private void onGuideConfigLoaded(HttpResponse2 response) {
        // The cast assumes the valid response's entity is a GuideConfig.
        GuideConfig config = (GuideConfig) response.getResultEntity();
        view.updateGuide(config);
    }

    public void loadBusinessConfig() {
        repository.fetchBusinessConfig(new HttpCallback<BusinessConfigModel>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(BusinessConfigModel businessConfigModel, int flag) {
                // fetchBusinessConfig reports every failure as (null, -1), so this check passes
                // only successes with a model; failures are dropped without any view call.
                if (flag == 0 && businessConfigModel != null) {
                    view.updateBusinessConfig(businessConfigModel);
                }
            }
        });
    }

    public void loadCash2GoldSwitch() {
        repository.fetchCash2GoldSwitch(new HttpCallback<Cash2GlodSwitchModel>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(Cash2GlodSwitchModel data, int flag) {
                // Forwards whatever arrives. The repository filters out unsuccessful responses, so
                // this gets either a non-null model with flag 0 or (null, -1) after a stream
                // error, and the view must handle a null.
                view.updateCashToGoldSwitch(data);
            }
        });
    }

    public void loadConversionRate() {
        repository.fetchConversionRate(new HttpCallback<ConversionRateModel>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(ConversionRateModel data, int flag) {
                // Any flag other than -1 is forwarded: 0 on success, or a positive server error
                // code, in which case the model is one the repository built with dm_error and
                // error_msg filled in.
                if (flag != -1) {
                    view.updateConversionRate(data);
                }
            }
        });

    }

    public void loadConversionIsBind() {
        repository.fetchConversionIsBind(new HttpCallback<ConversionIsBindModel>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(ConversionIsBindModel data, int flag) {
                // -1 covers a stream error, a null response, or a failed response whose error code
                // is not positive.
                if (flag == -1) {
                    view.showToast(com.quavatro.cyvozo.base.utils.AppContext.getString(R.string.operation_failure));
                    return;
                }

                // Reached when the call succeeded but carried no entity.
                if (data == null) {
                    view.showToast(com.quavatro.cyvozo.base.utils.AppContext.getString(R.string.operation_failure));
                    return;
                }

                // Server-side failure. For example, error code 5 with an empty message arrives as
                // a model with dm_error 5, and the toast falls back to the generic failure text.
                if (data.dm_error != 0) {
                    String msg = data.error_msg;
                    if (TextUtils.isEmpty(msg)) {
                        msg = com.quavatro.cyvozo.base.utils.AppContext.getString(R.string.operation_failure);
                    }
                    view.showToast(msg);
                    return;
                }

                view.onConversionBound(data);
            }
        });
    }

    /**
     * Silent form of loadConversionIsBind: only a flag-0 response with a model whose dm_error is 0
     * reaches the view, and every failure is ignored without a toast.
     */
    public void checkConversionBind() {
        repository.fetchConversionIsBind(new HttpCallback<ConversionIsBindModel>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(ConversionIsBindModel data, int flag) {
                if (flag == 0 && data != null && data.dm_error == 0) {
                    view.setConversionBind(data);
                }
            }
        });
    }

    public void loadCertificationStatus() {
        // observeOn moves onNext to the Android main thread, so the view call below runs on the UI
        // thread. Errors and completion are ignored.
        subscriptions.add(GainRequests.getCertificationCheckStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override public void onNext(Object o) {
                        onResponse((HttpResponse2<CertificationCheckStatusModel>) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    private void onResponse(HttpResponse2<CertificationCheckStatusModel> response) {
                        // The view gets getData() only when the response is non-null, successful
                        // and carries an entity; otherwise nothing happens.
                        if (response != null && response.isSuccess()) {
                            CertificationCheckStatusModel data = response.getResultEntity();
                            if (data != null) {
                                view.setCertificationCheckStatusResult(data.getData());
                            }
                        }
                    }
                }));
    }

    public void loadTaxSwitch() {
        // The loaded status maps to a boolean: 1 turns the certification switch on, and any other
        // value turns it off.
        com.quavatro.cyvozo.config.ConfigLoader.loadConfig("tax_switch_v2", 0, this::applyTaxSwitch);
    }

    private void applyTaxSwitch(int status) {
        view.setCertificationSwitch(status == 1);
    }

    /**
     * Decides whether the action in runnable may run now: if the tax switch is not 1 it runs
     * directly, otherwise a certification check comes first.
     */
    public void checkTaxSwitch(final Runnable runnable, final int fromType) {
        com.quavatro.cyvozo.config.ConfigLoader.loadConfig("tax_switch_v2", 0, status -> onTaxSwitchChecked(runnable, fromType, status));
    }

    private void onTaxSwitchChecked(Runnable runnable, int fromType, int status) {
        if (status == 1) {
            // The raw response, which may be null or unsuccessful, goes to the view together with
            // runnable and fromType, so the view decides whether to run the action. Errors are
            // ignored here, so a failed request calls neither the view nor runnable.
            GainRequests.getCertificationCheckStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onNext(Object o) {
                    onResponse((HttpResponse2<CertificationCheckStatusModel>) o);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                private void onResponse(HttpResponse2<CertificationCheckStatusModel> response) {
                    view.onCertificationChecked(response, runnable, fromType);
                }
            });
        } else {
            // Any status other than 1 skips the certification request.
            runnable.run();
        }
    }


}

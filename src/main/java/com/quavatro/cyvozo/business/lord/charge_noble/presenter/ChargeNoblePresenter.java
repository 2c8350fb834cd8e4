/*
 * Drives the noble-coin charge screen: it loads charge levels through ChargeNobleRepository and
 * hands them to the view, and turns a chosen level into a payment order on the selected channel
 * before launching the matching PayProvider flow. The channel lives in payChannel, which
 * setPayChannel must set before chargeLevel or chargeLevelWithAmount, because both switch on it at
 * call time. Each order response is observed on the Android main thread; its handler hides the
 * view's loading state, then either launches payment or shows the server's error message as a
 * toast. PayProvider, and for two channels the host Activity, are looked up through ServiceLocator
 * at launch time.
 */
package com.quavatro.cyvozo.business.lord.charge_noble.presenter;

import android.app.Activity;
import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentJdCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.business.lord.charge_noble.ChargeNobleContract;
import com.quavatro.cyvozo.business.lord.charge_noble.entity.ChargeNobleCoinsEntity;
import com.quavatro.cyvozo.business.lord.charge_noble.repository.ChargeNobleRepository;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.pay.api.PayProvider;

public class ChargeNoblePresenter implements ChargeNobleContract.Presenter
{
    /**
     * Receives showNobleInfo and hideLoading; it is called only from the main-thread subscribers
     * below.
     */
    private ChargeNobleContract.View2 view;
    private ChargeNobleRepository repository;
    // 1-微信，2-支付宝，3-京东支付
    private int payChannel = 1;

    public ChargeNoblePresenter(Context context, ChargeNobleContract.View2 view) {
        this.view = view;
        // Each presenter creates and keeps its own repository.
        this.repository = new ChargeNobleRepository();
    }

    /**
     * The repository has already unwrapped the response, so the subscriber receives the
     * ChargeNobleCoinsEntity itself. Because of observeOn, the view is updated on the main thread.
     */
    @Override public void requestNobleInfo(int list_type) {
        repository.getChargeLevels(list_type)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<ChargeNobleCoinsEntity>("ChargeNoblePresenter -> requestJoinNobleInfo") {
                    // Logs the entity and passes it unchanged to the view; hideLoading is not
                    // called on this path.
                    @Override public void onNext(ChargeNobleCoinsEntity entity) {
                        handleNobleInfo(entity);
                    }

                    public void handleNobleInfo(ChargeNobleCoinsEntity entity) {
                        IKLog.info("ChargeNoblePresenter", "onNext: " + entity);
                        view.showNobleInfo(entity);
                    }
                });
    }

    /**
     * Only stores the value; it takes effect on the next chargeLevel or chargeLevelWithAmount
     * call.
     */
    @Override public void setPayChannel(int channel) {
        payChannel = channel;
    }

    /**
     * Creates an order for a fixed level by passing 0 as the custom amount, so the request carries
     * only the level id, chargeNobleModel.id. The manner sent is weixin, alipay or jdpay to match
     * the channel, and the Wx request gets empty extend fields.
     */
    @Override public void chargeLevel(final Context context, final ChargeNobleCoinsEntity.ChargeLevelModel chargeNobleModel) {
        switch (payChannel) {
            case 1:
                repository.createWxPayment(0, chargeNobleModel.id, "weixin", "", "")
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber<HttpResponse2<WxPaymentCreateModel>>("ChargeNoblePresenter -> chargeLevelNobleCoins") {
                            @Override public void onNext(HttpResponse2<WxPaymentCreateModel> httpResponse2) {
                                handleResponse(httpResponse2);
                            }

                            // hideLoading runs before anything else, so the loading state ends
                            // whether the order succeeded or not.
                            public void handleResponse(HttpResponse2<WxPaymentCreateModel> response) {
                                view.hideLoading();
                                // For a null response, loading is hidden and nothing else happens:
                                // no toast and no payment.
                                if (response == null) {
                                    return;
                                }
                                // A null result entity is treated as a failed order, and the
                                // response's error message is shown instead of launching payment.
                                WxPaymentCreateModel paymentModel = response.getResultEntity();
                                if (paymentModel != null) {
                                    IKLog.info("ChargeNoblePresenter", "onNext: " + paymentModel);
                                    launchWxPay(context, paymentModel);
                                } else {
                                    ToastUtils.show(response.getErrorMessage());
                                }
                            }

                        });
                break;
            case 2:
                // Same flow as the Wx case, but the order is parsed as PaymentCreateModel and
                // launched through launchAliPay, which needs an Activity.
                repository.createAliPayment(0, chargeNobleModel.id, "alipay")
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber<HttpResponse2<PaymentCreateModel>>("ChargeNoblePresenter -> chargeLevelNobleCoins") {
                            @Override public void onNext(HttpResponse2<PaymentCreateModel> httpResponse2) {
                                handleResponse(httpResponse2);
                            }

                            public void handleResponse(HttpResponse2<PaymentCreateModel> response) {
                                view.hideLoading();
                                if (response == null) {
                                    return;
                                }
                                PaymentCreateModel paymentModel = response.getResultEntity();
                                if (paymentModel != null) {
                                    IKLog.info("ChargeNoblePresenter", "onNext: " + paymentModel);
                                    launchAliPay(context, paymentModel);
                                } else {
                                    ToastUtils.show(response.getErrorMessage());
                                }
                            }

                        });
                break;
            case 3:
                // Jd case: PaymentJdCreateModel carries the tradeId, merchant, appid and signData
                // that launchJdPay passes on.
                repository.createJdPayment(0, chargeNobleModel.id, "jdpay")
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber<HttpResponse2<PaymentJdCreateModel>>("ChargeNoblePresenter -> chargeLevelNobleCoins") {
                            @Override public void onNext(HttpResponse2<PaymentJdCreateModel> paymentJdCreateModelHttpResponse2) {
                                handleResponse(paymentJdCreateModelHttpResponse2);
                            }

                            public void handleResponse(HttpResponse2<PaymentJdCreateModel> response) {
                                view.hideLoading();
                                if (response == null) {
                                    return;
                                }
                                PaymentJdCreateModel paymentModel = response.getResultEntity();
                                if (paymentModel != null) {
                                    IKLog.info("ChargeNoblePresenter", "onNext: " + paymentModel);
                                    launchJdPay(context, paymentModel);
                                } else {
                                    ToastUtils.show(response.getErrorMessage());
                                }
                            }

                        });
                break;
        }

    }

    /**
     * Mirrors chargeLevel case for case, except that amount is passed as customMoney. For example,
     * an amount of 50 widens to the long 50 and becomes custom_money, while an amount of 0 gives
     * the same request as chargeLevel.
     */
    @Override public void chargeLevelWithAmount(final Context context, final ChargeNobleCoinsEntity.ChargeLevelModel chargeNobleModel, int amount) {
        switch (payChannel) {
            case 1:
                // Response handling here matches chargeLevel's Wx branch; only the amount argument
                // differs.
                repository.createWxPayment(amount, chargeNobleModel.id, "weixin", "", "")
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber<HttpResponse2<WxPaymentCreateModel>>("ChargeNoblePresenter -> chargeLevelNobleCoins") {
                            @Override public void onNext(HttpResponse2<WxPaymentCreateModel> httpResponse2) {
                                handleResponse(httpResponse2);
                            }

                            public void handleResponse(HttpResponse2<WxPaymentCreateModel> response) {
                                view.hideLoading();
                                if (response == null) {
                                    return;
                                }
                                WxPaymentCreateModel paymentModel = response.getResultEntity();
                                if (paymentModel != null) {
                                    IKLog.info("ChargeNoblePresenter", "onNext: " + paymentModel);
                                    launchWxPay(context, paymentModel);
                                } else {
                                    ToastUtils.show(response.getErrorMessage());
                                }
                            }

                        });
                break;
            case 2:
                // Ali branch with the entered amount; the handling is the same as in chargeLevel.
                repository.createAliPayment(amount, chargeNobleModel.id, "alipay")
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber<HttpResponse2<PaymentCreateModel>>("ChargeNoblePresenter -> chargeLevelNobleCoins") {
                            @Override public void onNext(HttpResponse2<PaymentCreateModel> httpResponse2) {
                                handleResponse(httpResponse2);
                            }

                            public void handleResponse(HttpResponse2<PaymentCreateModel> response) {
                                view.hideLoading();
                                if (response == null) {
                                    return;
                                }
                                PaymentCreateModel paymentModel = response.getResultEntity();
                                if (paymentModel != null) {
                                    IKLog.info("ChargeNoblePresenter", "onNext: " + paymentModel);
                                    launchAliPay(context, paymentModel);
                                } else {
                                    ToastUtils.show(response.getErrorMessage());
                                }
                            }

                        });
                break;
            case 3:
                // Jd branch with the entered amount; the handling is the same as in chargeLevel.
                repository.createJdPayment(amount, chargeNobleModel.id, "jdpay")
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber<HttpResponse2<PaymentJdCreateModel>>("ChargeNoblePresenter -> chargeLevelNobleCoins") {
                            @Override public void onNext(HttpResponse2<PaymentJdCreateModel> paymentJdCreateModelHttpResponse2) {
                                handleResponse(paymentJdCreateModelHttpResponse2);
                            }

                            public void handleResponse(HttpResponse2<PaymentJdCreateModel> response) {
                                view.hideLoading();
                                if (response == null) {
                                    return;
                                }
                                PaymentJdCreateModel paymentModel = response.getResultEntity();
                                if (paymentModel != null) {
                                    IKLog.info("ChargeNoblePresenter", "onNext: " + paymentModel);
                                    launchJdPay(context, paymentModel);
                                } else {
                                    ToastUtils.show(response.getErrorMessage());
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Checks in order for a null context, a missing PayProvider and then an unavailable Wx app.
     * Each of these hides loading and returns without a toast or log. Unlike the other two
     * launchers, it uses the given Context directly instead of resolving an Activity.
     */
    private void launchWxPay(Context context, WxPaymentCreateModel payModel) {
        if (context == null) {
            view.hideLoading();
            return;
        }
        PayProvider payService = ServiceLocator.getInstance().getService(PayProvider.class);
        if (payService == null) {
            view.hideLoading();
            return;
        }

        if (!payService.isWxAppAvailable(context)) {
            view.hideLoading();
            return;
        }

        // The five order fields from the server response are passed unchanged to the provider.
        payService.wxPay(context, payModel.order, payModel.prepayid, payModel.noncestr, payModel.timestamp, payModel.sign);
    }

    /**
     * Resolves an Activity first because the provider's alipay call takes one. A failure is only
     * logged, and loading was already hidden by the response handler.
     */
    private void launchAliPay(Context context, PaymentCreateModel payModel) {
        Activity pageContext = getPayActivity(context);
        PayProvider payService = ServiceLocator.getInstance().getService(PayProvider.class);
        if (payService == null || pageContext == null) {
            IKLog.error("aliPay-->activity is null || PayService is null");
            return;
        }
        // payModel.data is handed over as the whole order payload.
        payService.alipay(pageContext, payModel.data);
    }

    /**
     * Follows the same steps as launchAliPay, but passes the Jd order fields.
     */
    private void launchJdPay(Context context, PaymentJdCreateModel jdPayCreateModel) {
        Activity pageContext = getPayActivity(context);
        PayProvider payService = ServiceLocator.getInstance().getService(PayProvider.class);
        if (payService == null || pageContext == null) {
            IKLog.error("jdPay-->activity is null ||PayService is null");
            return;
        }
        payService.jdPay(pageContext, jdPayCreateModel.tradeId, jdPayCreateModel.merchant, jdPayCreateModel.appid,
                jdPayCreateModel.signData);
    }

    /**
     * Returns the given context if it is already an Activity, without checking whether it is
     * finishing. Otherwise it falls back to the ServiceLocator's top Activity and returns null
     * when that is missing or finishing; for example, a non-Activity context resolves to whatever
     * Activity is on top.
     */
    private Activity getPayActivity(Context context) {
        Activity pageContext;
        if (!(context instanceof Activity)) {
            pageContext = ServiceLocator.getInstance().getTopActivity();
            if (pageContext == null || pageContext.isFinishing()) {
                IKLog.error("getPayActivity-->activity is null");
                return null;
            }
        } else {
            pageContext = (Activity) context;
        }
        return pageContext;
    }
}

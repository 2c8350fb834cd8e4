/*
 * Drives the noble-membership purchase screen: it fetches tier info, places orders through the
 * repository and hands the returned order data to the payment SDKs exposed by PayProvider.
 * Purchase state lives in fields kept between calls. joinNoble reads nobleLevel, chargeId and
 * payType as last set, and continuePay reads payType. payType selects the path: 0 coins, 1 WeChat,
 * 2 Alipay, 3 JD Pay. Every request observes on the Android main thread, so the anonymous
 * subscribers update the view directly. JD Pay takes two steps: startJdPay stores the order's
 * tradeId, and onPayResult later passes the SDK result with that tradeId back to PayProvider.
 */
package com.quavatro.cyvozo.business.lord.join_noble.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.lord.join_noble.JoinNobleContract;
import com.quavatro.cyvozo.business.lord.join_noble.model.JoinNobleRepository;
import com.quavatro.cyvozo.business.lord.join_noble.entity.AliContinuePayEntity;
import com.quavatro.cyvozo.business.lord.join_noble.entity.JoinNobleByCoinsEntity;
import com.quavatro.cyvozo.business.lord.join_noble.entity.JoinNobleByMoneyEntity;
import com.quavatro.cyvozo.business.lord.join_noble.entity.JoinNobleInfoEntity;
import com.quavatro.cyvozo.business.lord.join_noble.entity.WXContinuePayEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.pay.api.PayProvider;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class JoinNoblePresenterImpl implements JoinNobleContract.JoinNoblePresenter {

    /**
     * Screen callbacks, set once in the constructor and used from every subscriber.
     */
    private JoinNobleContract.JoinNobleView view;

    /**
     * Comes from the constructor and is replaced by setChargeParams. requestNobleInfo takes its
     * own level and never changes this field.
     */
    private int nobleLevel; // 贵族等级
    /**
     * Null until startJdPay stores an order's tradeId. handleJdPayResult reads it, so a JD result
     * that arrives before any order is passed on with null.
     */
    private String tradeId = null;
    /**
     * 0 means coins, and 1, 2 and 3 select WeChat, Alipay and JD Pay. With any other value,
     * joinNoble sends nothing.
     */
    private int payType = 0;   // 支付方式
    /**
     * Defaults to 0 until setChargeParams runs.
     */
    private int chargeId = 0;   // 充值选项ID

    private JoinNobleRepository repository = new JoinNobleRepository();

    /**
     * The nobleLevel stored here is what joinNoble uses unless setChargeParams replaces it.
     */
    public JoinNoblePresenterImpl(Context context, JoinNobleContract.JoinNobleView view, int nobleLevel) {
        this.view = view;
        this.nobleLevel = nobleLevel;
    }

    @Override
    public void requestNobleInfo(int nobleLevel) {
        // The repository unwraps the response, so onNext receives the entity itself, possibly
        // null, and passes it straight to the view.
        repository.getNobleInfo(nobleLevel)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<JoinNobleInfoEntity>("JoinNoblePresenter -> requestJoinNobleInfo") {
            @Override
            public void onNext(JoinNobleInfoEntity joinNobleInfoEntity) {
                handleResult(joinNobleInfoEntity);
            }

            // A plain helper on the anonymous subscriber; onNext is its only caller.
            public void handleResult(JoinNobleInfoEntity result) {
                IKLog.info("JoinNoblePresenter", "requestJoinNobleInfo onNext: " + result);
                view.refreshNobleData(result);
            }

        });
    }

    @Override
    public void setChargeParams(int nobleLevel, int chargeId) {
        // Only stores the values; nothing is sent until joinNoble.
        this.nobleLevel = nobleLevel;
        this.chargeId = chargeId;
    }

    @Override
    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public void joinNoble(Context context, int joinNobleType, boolean useNOS) {
        // Any payType other than 0 goes to dispatchMoneyPay. That method ignores values outside 1
        // to 3, so payType 5, for example, sends no request and never calls stopLoadingPay.
        if (payType == 0) {    // 用金币购买
            joinNobleByCoins(nobleLevel, joinNobleType, useNOS, chargeId);
        } else { // 用金钱购买
            dispatchMoneyPay(context, nobleLevel, joinNobleType, useNOS, chargeId);
        }
    }

    @Override
    public void continuePay(Context context, int joinLevel) {
        // Only WeChat and Alipay support renewal signing. With payType 0 or 3 this returns without
        // a request or any view callback.
        int type = payType;
        if (type == 1) {    // 微信支付
            payWithWeixin(context, joinLevel);
        } else if (type == 2) {    // 支付宝支付
            payWithAlipay(context, joinLevel);
        }
    }

    @Override
    public void onPayResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked. A null Intent always shows the retry toast. A non-null
        // Intent is handled only when resultCode is 1024, and any other code is ignored silently.
        if (data != null) {
            if (1024 == resultCode) {
                // The result string is read from the "jdpay_Result" extra and forwarded unparsed.
                String payResult = data.getStringExtra("jdpay_Result");
                handleJdPayResult(payResult);
            }
        } else {
            ToastUtils.show(AppContext.getString(R.string.charge_failure_retry));
        }
    }

    /**
     * 开通贵族 --- 金币购买
     */
    private void joinNobleByCoins(int noble_level, int charge_type, boolean use_noble_score, int channel) {
        // Unlike the money paths, a coin purchase completes with this response: a non-null entity
        // goes straight to joinNobleSuccess, the only call to it in this class.
        repository.buyNobleByCoins(noble_level, charge_type, use_noble_score, channel)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<HttpResponse2<JoinNobleByCoinsEntity>>("JoinNoblePresenter -> requestJoinNobleInfo") {
            @Override
            public void onNext(HttpResponse2<JoinNobleByCoinsEntity> result) {
                handleResult(result);
            }

            public void handleResult(HttpResponse2<JoinNobleByCoinsEntity> result) {

                IKLog.info("JoinNoblePresenter", "joinNobleByCoins onNext: " + result);
                // Loading is stopped before the result is checked, so the view leaves its loading
                // state on success and failure alike.
                view.stopLoadingPay();
                if (result != null) {
                    JoinNobleByCoinsEntity entity = result.getResultEntity();
                    if (entity != null) {
                        view.joinNobleSuccess(entity);
                    } else {
                        // The view gets the whole response when the entity is missing; in the null
                        // case below it gets nothing to read.
                        view.joinNobleFail(result);
                    }
                } else {
                    view.joinNobleFail(null);
                }

            }

        });
    }

    /**
     * 金钱方式购买选择具体实现方法
     *
     * @param context
     * @param noble_level
     * @param charge_type
     * @param use_noble_score
     * @param channel
     */
    private void dispatchMoneyPay(Context context, int noble_level, int charge_type, boolean use_noble_score, int channel) {
        // For example, payType 2 calls payMoneyByAlipay, while payType 4 matches no branch and
        // nothing happens.
        int type = payType;
        if (type == 1) {    // 微信支付
            payMoneyByWeixin(context, noble_level, charge_type, use_noble_score, channel);
        } else if (type == 2) {    // 支付宝支付
            payMoneyByAlipay(context, noble_level, charge_type, use_noble_score, channel);
        } else if (type == 3) { // 京东支付
            payMoneyByJdPay(context, noble_level, charge_type, use_noble_score, channel);
        }
    }

    /**
     * 开通贵族 --- 京东支付购买
     *
     * @param context
     * @param noble_level
     * @param charge_type
     * @param use_noble_score
     * @param channel
     */
    public void payMoneyByJdPay(Context context, int noble_level, int charge_type, boolean use_noble_score, int channel) {
        // Creates a JD Pay order. On a non-null entity it hands the order to startJdPay, which
        // records its tradeId for onPayResult.
        repository.buyNobleByJdPay(noble_level, charge_type, use_noble_score, channel)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<HttpResponse2<JoinNobleByMoneyEntity>>("JoinNoblePresenter -> requestJoinNobleInfo") {
            @Override
            public void onNext(HttpResponse2<JoinNobleByMoneyEntity> result) {
                handleResult(result);
            }

            public void handleResult(HttpResponse2<JoinNobleByMoneyEntity> result) {
                IKLog.info("JoinNoblePresenter", "joinNobleByMoney onNext: " + result);
                // The loading dialog is closed as soon as the order response arrives, before the
                // JD Pay SDK starts.
                view.stopLoadingPay();
                if (result != null) {
                    JoinNobleByMoneyEntity entity = result.getResultEntity();
                    if (entity != null) {
                        // Success here only means an order exists; the purchase outcome arrives
                        // later through onPayResult.
                        startJdPay(context, entity);
                    } else {
                        view.joinNobleFail(result);
                    }
                } else {
                    view.joinNobleFail(null);
                }
            }
        });
    }

    /**
     * 开通贵族 --- 微信购买
     *
     * @param context
     * @param noble_level
     * @param charge_type
     * @param use_noble_score
     * @param channel
     */
    private void payMoneyByWeixin(Context context, int noble_level, int charge_type, boolean use_noble_score, int channel) {

        // Creates a WeChat order. Its entity carries the order, prepay id, nonce, timestamp and
        // signature that startWeixinPay passes to the SDK.
        repository.buyNobleByWeixin(noble_level, charge_type, use_noble_score, channel)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<HttpResponse2<JoinNobleByMoneyEntity>>("JoinNoblePresenter -> requestJoinNobleInfo") {
            @Override
            public void onNext(HttpResponse2<JoinNobleByMoneyEntity> result) {
                handleResult(result);
            }

            public void handleResult(HttpResponse2<JoinNobleByMoneyEntity> result) {
                IKLog.info("JoinNoblePresenter", "joinNobleByMoney onNext: " + result);
                view.stopLoadingPay();
                if (result != null) {
                    JoinNobleByMoneyEntity entity = result.getResultEntity();
                    if (entity != null) {
                        // No success callback follows on this path. The view hears only that
                        // loading stopped and, on error, joinNobleFail.
                        startWeixinPay(context, entity);
                    } else {
                        view.joinNobleFail(result);
                    }
                } else {
                    view.joinNobleFail(null);
                }
            }
        });

    }

    /**
     * 开通贵族 --- 支付宝购买
     *
     * @param context
     * @param noble_level
     * @param charge_type
     * @param use_noble_score
     * @param channel
     */
    private void payMoneyByAlipay(Context context, int noble_level, int charge_type, boolean use_noble_score, int channel) {

        // Creates an Alipay order whose data string startAlipayPay passes to the SDK.
        repository.buyNobleByAlipay(noble_level, charge_type, use_noble_score, channel)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<HttpResponse2<JoinNobleByMoneyEntity>>("JoinNoblePresenter -> requestJoinNobleInfo") {
            @Override
            public void onNext(HttpResponse2<JoinNobleByMoneyEntity> result) {
                handleResult(result);
            }

            public void handleResult(HttpResponse2<JoinNobleByMoneyEntity> result) {
                IKLog.info("JoinNoblePresenter", "joinNobleByMoney onNext: " + result);
                view.stopLoadingPay();
                if (result != null) {
                    JoinNobleByMoneyEntity entity = result.getResultEntity();
                    if (entity != null) {
                        // If the context is not an Activity, startAlipayPay does nothing. The user
                        // then sees loading end with no payment screen and no failure callback.
                        startAlipayPay(context, entity);
                    } else {
                        view.joinNobleFail(result);
                    }
                } else {
                    view.joinNobleFail(null);
                }
            }
        });
    }


    /**
     * 自动续费微信
     *
     * @param context
     * @param noble_level
     */
    public void payWithWeixin(Context context, int noble_level) {
        // Looked up from the ServiceLocator on each call. With no provider, or with WeChat
        // unavailable, the method only stops loading and returns without a request.
        PayProvider mPgoPayService = ServiceLocator.getInstance().getService(PayProvider.class);
        if (mPgoPayService == null) {
            view.stopLoadingPay();
            return;
        }

        if (!mPgoPayService.isWxAppAvailable(context)) {
            view.stopLoadingPay();
            return;
        }

        // Fetches the renewal-contract parameters from the server, then opens WeChat's business
        // web view with them.
        repository.continueWxPay(noble_level, "weixin")
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<HttpResponse2<WXContinuePayEntity>>("JoinNoblePresenter -> requestJoinNobleInfo") {
            @Override
            public void onNext(HttpResponse2<WXContinuePayEntity> result) {
                handleResult(result);
            }

            public void handleResult(HttpResponse2<WXContinuePayEntity> result) {
                if (result != null) {
                    WXContinuePayEntity entity = result.getResultEntity();
                    // entity.data holds the contract fields; a missing entity or data block counts
                    // as a failure.
                    if (entity != null && entity.data != null) {
                        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
                        req.businessType = 12;
                        // Each key below is copied from the entity.data field of the same name.
                        // HashMap accepts nulls, so a missing field goes in as a null value.
                        HashMap<String, String> queryInfo = new HashMap<>();
                        queryInfo.put("appid", entity.data.appid);
                        queryInfo.put("contract_code", entity.data.contract_code);
                        queryInfo.put("contract_display_account", entity.data.contract_display_account);
                        queryInfo.put("mch_id", entity.data.mch_id);
                        queryInfo.put("notify_url", entity.data.notify_url);
                        queryInfo.put("plan_id", entity.data.plan_id);
                        queryInfo.put("request_serial", entity.data.request_serial);
                        queryInfo.put("timestamp", entity.data.timestamp);
                        queryInfo.put("version", entity.data.version);
                        queryInfo.put("sign", entity.data.sign);
                        queryInfo.put("return_app", entity.data.return_app);
                        req.queryInfo = queryInfo;
                        if (mPgoPayService != null) {
                            mPgoPayService.wxOpenBusinessWebview(context, req);
                        }

                        // Called right after the SDK hand-off, without waiting for a signing
                        // result, so the view can ask whether to proceed. This success path does
                        // not call stopLoadingPay.
                        view.askPayOrNot();
                    } else {
                        view.joinNobleFail(result);
                    }
                } else {
                    view.joinNobleFail(null);
                }
            }
        });

    }
    /**
     * 自动续费支付宝 -- 拉起签约
     *
     * @param context
     * @param noble_level
     */
    public void payWithAlipay(final Context context, int noble_level) {
        // Checked before any request. When Alipay is missing the user gets a toast, and unlike the
        // WeChat path, stopLoadingPay is not called.
        if (!isPackageInstalled(context, "com.eg.android.AlipayGphone")) {
            ToastUtils.show(AppContext.getString(R.string.str_alipay_not_installed));
            return;
        }
        repository.continueAliPay(noble_level)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<HttpResponse2<AliContinuePayEntity>>("JoinNoblePresenter -> requestJoinNobleInfo") {
            @Override
            public void onNext(HttpResponse2<AliContinuePayEntity> result) {
                handleResult(result);
            }

            public void handleResult(HttpResponse2<AliContinuePayEntity> result) {
                // A response not marked successful goes to joinNobleFail before the entity is
                // looked at.
                if (!result.isSuccess()) {
                    view.joinNobleFail(result);
                    return;
                }
                AliContinuePayEntity model = result.getResultEntity();
                // model.data must be a non-empty string; it is parsed as the URI of the signing
                // link.
                if (model == null || TextUtils.isEmpty(model.data)) {
                    view.joinNobleFail(result);
                    return;
                }
                Intent intent = new Intent();
                // Setting the package limits resolution of this implicit Intent to the Alipay app.
                intent.setData(Uri.parse(model.data));
                intent.setPackage("com.eg.android.AlipayGphone");
                context.startActivity(intent);

                // As in the WeChat path, the view is asked right after the launch, with no result
                // from Alipay.
                view.askPayOrNot();
            }
        });

    }

    /**
     * 判断是否安装指定应用
     *
     * @param context
     * @param packageName
     * @return
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        // Lists every installed package with no extra flags and scans the list in order.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo == null)
            return false;

        for (int i = 0; i < pinfo.size(); i++) {
            PackageInfo pInfo = pinfo.get(i);
            if (pInfo != null && !TextUtils.isEmpty(pInfo.packageName)) {
                // The comparison ignores case, and null entries or empty names are skipped. A null
                // list, or no match, gives false.
                if (pInfo.packageName.equalsIgnoreCase(packageName))
                    return true;
            }
        }
        return false;
    }

    /**
     * 微信支付
     *
     * @param context
     * @param entity
     */
    private void startWeixinPay(Context context, JoinNobleByMoneyEntity entity) {
        // The caller has already called stopLoadingPay, so these early returns repeat it and
        // report no failure.
        if (context == null) {
            view.stopLoadingPay();
            return;
        }
        PayProvider mPgoPayService = ServiceLocator.getInstance().getService(PayProvider.class);
        if (mPgoPayService == null) {
            view.stopLoadingPay();
            return;
        }
        if (!mPgoPayService.isWxAppAvailable(context)) {
            view.stopLoadingPay();
            return;
        }

        // Passes the five order fields straight from the entity; the SDK's payment result is not
        // handled in this class.
        mPgoPayService.wxPay(context, entity.order, entity.prepayid, entity.noncestr, entity.timestamp, entity.sign);

    }


    /**
     * 支付宝支付
     *
     * @param context
     * @param entity
     */
    private void startAlipayPay(Context context, JoinNobleByMoneyEntity entity) {
        // Needs an Activity. Any other context, a null entity or a missing provider makes this a
        // silent no-op with no view callback.
        if (context != null && context instanceof Activity && entity != null) {
            PayProvider mPgoPayService = ServiceLocator.getInstance().getService(PayProvider.class);
            if (mPgoPayService != null) {
                mPgoPayService.alipay((Activity) context, entity.data);
            }
        }
    }

    private void startJdPay(Context context, JoinNobleByMoneyEntity entity) {
        if (context != null && context instanceof Activity) {
            // tradeId is stored before the provider check, so it stays set for onPayResult even if
            // the SDK call below is skipped.
            tradeId = entity.tradeId;

            PayProvider payProvider = ServiceLocator.getInstance().getService(PayProvider.class);
            if (payProvider == null) {
                IKLog.error("jdPay-->PayService is null");
                return;
            }
            // Launches the SDK; its result comes back through onPayResult.
            payProvider.jdPay((Activity) context, tradeId, entity.merchant, entity.appid, entity.signData);
        } else {
            IKLog.error("jdPay-->context==null || not activity");
        }
    }

    /**
     * 处理京东支付结果
     *
     * @param resultString
     */
    private void handleJdPayResult(String resultString) {
        // Pairs the SDK's result string with the last stored tradeId. If no provider is
        // registered, the result is dropped.
        PayProvider payProvider = ServiceLocator.getInstance().getService(PayProvider.class);
        if (payProvider != null) {
            payProvider.jdPayHandleResult(tradeId, resultString);
        }
    }
}

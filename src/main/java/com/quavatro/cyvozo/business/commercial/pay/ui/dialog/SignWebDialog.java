/*
 * Shows a dialog holding a full-size bridge WebView and connects the page's script actions to
 * native close, WeChat payment and follow features. The constructor inflates the layout and adds
 * the WebView. loadParam is expected before show: it stores the url, prepares an optional VasSonic
 * session and installs web clients whose JS listener routes requests back into this dialog. show
 * then loads the stored url, either through the Sonic client or directly, and logs a popup track
 * event when a live room with a creator is current. Results go back to the page as evaluated
 * sendInkeJsInfo script calls, and the EventBus registration lasts only while the dialog is
 * attached to a window.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RelativeLayout;

import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallTextEvent;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.pay.PaymentContract;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.model.PaymentRepositoryImpl;
import com.quavatro.cyvozo.business.room.model.manager.FollowCallback;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.h5container.impl.InkeVasSonicSessionClientImpl;
import com.quavatro.cyvozo.h5container.impl.InkeWebBridgeClient;
import com.quavatro.cyvozo.h5container.impl.InkeWebChromeClient;
import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;
import com.quavatro.cyvozo.h5container.ui.webkit.DefaultWebJsListener;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkejsPayModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePopView;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.pay.api.PayProvider;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.wellara.core.framework.ServiceLocator;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;

import rx.Subscriber;

/**
 * 弹出框  内嵌web 页面
 * 
 */


public class SignWebDialog extends CommonDialog {

    
    private RelativeLayout webContainer;
    private InkeWebChromeClient chromeClient;
    /**
     * Held softly, so every method that needs the context first checks it and returns early if it
     * has been cleared.
     */
    private SoftReference<Context> contextRef;
    /**
     * Repository used by requestWxPayment to create the payment order on the server.
     */
    private PaymentContract.PaymentApi payModel;
    private InkeBridgeWebView webView;
    /**
     * Set in loadParam; show uses it both as the page to load and as the id of the track event.
     */
    private String url;
    private SonicSession sonicSession;//VasSonic 会话
    /**
     * Exists only when createSonicSession obtained a session, and loadPageUrl routes through Sonic
     * only then.
     */
    private InkeVasSonicSessionClientImpl sonicClient;
    private DefaultWebJsListener jsListener;

    /**
     * Uses the SignDialogStyle theme by default.
     */
    public SignWebDialog(Context context) {

        this(context, R.style.SignDialogStyle);
    }

    public SignWebDialog(Context context, int themeResId){
        super(context,themeResId);
        // Window features must be requested before setContentView, and initWebView needs the
        // content view in place to find its container.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.contextRef = new SoftReference<>(context);
        setContentView(getLayoutId());
        payModel = new PaymentRepositoryImpl();
        initWebView();
    }

    public int getLayoutId(){
        return R.layout.sign_web_dialog;
    }

    public void initWebView() {

        // If the context is gone no WebView is created, and the later methods that check webView
        // skip their work.
        if(contextRef == null || contextRef.get() == null)return;


        webContainer = (RelativeLayout) findViewById(R.id.sign_dialog_web_container);
        webView = new InkeBridgeWebView(contextRef.get(),null);

        // A transparent background lets the dialog theme show around the page content.
        webView.setBackgroundColor(getContext().getResources().getColor(R.color.inke_color_transparence));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        webView.setLayoutParams(layoutParams);
        webContainer.addView(webView);
    }


    private void setupWebClients() {
        if(webView == null || contextRef == null || contextRef.get() == null)return;

        Context context = contextRef.get();

        InkeWebBridgeClient webClient = new InkeWebBridgeClient(webView, "");

        // Maps page requests to native actions: close dismisses the dialog, pay passes the
        // InkejsPayModel to requestWxPayment, and follow runs followAnchor2.
        jsListener = new DefaultWebJsListener.Builder().setJsClosePageCallback(()->{
            dismiss();
        }).setJsPayCallback((paymentModel)->{
            requestWxPayment(paymentModel);
        }).setFollowAnchorCallback(()->{
            followAnchor2();
        }).build();

        webClient.setJsListener(jsListener);
        chromeClient = new InkeWebChromeClient(context);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
    }


    private void requestWxPayment(InkejsPayModel paymentModel) {
        // Payment is dropped without feedback when the context is gone, no PayProvider is
        // registered, the provider reports WeChat unavailable, or the page sent no data.
        if(contextRef == null || contextRef.get() == null)return;
        Context context = contextRef.get();
        if (context == null) return;

        PayProvider provider = ServiceLocator.getInstance().getService(PayProvider.class);
        if(provider == null) return;
        if(!provider.isWxAppAvailable(context)) return;
        getContext();
        if(paymentModel == null || paymentModel.data == null){
            return;
        }

        // Creates a "weixin" order from the page's charge id and extend fields; handlePayResponse
        // filters out failed responses, so onNext only receives ones it accepted.
        payModel.createWxPayment(paymentModel.data.chargeid,"weixin",paymentModel.data.extend_act,paymentModel.data.extend_data)
                .filter(SignWebDialog::handlePayResponse)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing errors are only printed; the page is not told.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Subscriber delivers Object, so the response type is restored by
                        // cast.
                        HttpResponse2<WxPaymentCreateModel> response = (HttpResponse2<WxPaymentCreateModel>) o;
                        if(response != null && response.isSuccess()){
                            if(response.getResultEntity() == null) return;
                            WxPaymentCreateModel resultModel = response.getResultEntity();
                            if(getContext() == null) return;
                            if(provider != null){
                                // Hands the signed order fields from the server to the provider to
                                // start the WeChat payment.
                                provider.wxPay(getContext(),
                                        resultModel.order,
                                        resultModel.prepayid,
                                        resultModel.noncestr,
                                        resultModel.timestamp,
                                        resultModel.sign);
                            }
                        }
                    }
                });
    }

    /**
     * Accepts a response only when it is successful, carries an entity and that entity's dm_error
     * is 0. Any other case shows a toast: error code 2008 shows the server's own message, while
     * any other code shows the generic charge failure string. The response itself must not be
     * null.
     */
    private static Boolean handlePayResponse(HttpResponse2 baseModel) {
        WxPaymentCreateModel res = (WxPaymentCreateModel) baseModel.getResultEntity();
        if (baseModel.isSuccess() && res != null && res.dm_error == 0) {
            return true;
        } else {
            int errorCode = baseModel.getErrorCode();
            String errorMessage = baseModel.getErrorMessage();
            if (errorCode == 2008) {
                ToastUtils.show(errorMessage);
            } else {
                ToastUtils.show(AppContext.getString(R.string.charge_pay_failure));
            }
            return false;
        }
    }

    /**
     * Enables local server support; the engine may return no session, so the client is created and
     * bound only for a non-null one. Exceptions are swallowed, leaving both fields null so the
     * page loads directly.
     */
    private void createSonicSession(String url) {
        try {
            SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
            builder.setSupportLocalServer(true);
            sonicSession = SonicEngine.getInstance().createSession(url, builder.build());
            if (null != sonicSession) {
                sonicClient = new InkeVasSonicSessionClientImpl();
                sonicSession.bindClient(sonicClient);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initWindow(Context context) {
        // Touching outside the dialog cancels it; an owner activity is set only when the given
        // context is an Activity.
        setCanceledOnTouchOutside(true);
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            setOwnerActivity(activity);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first walks the web history and closes the dialog only when there is nothing to
            // go back to.
            if(webView != null && webView.canGoBack())
            {
                webView.goBack();
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null param closes the dialog at once. Because web clients are installed here, each call
     * builds a new listener and clients.
     */
    public void loadParam(WebKitParam param){
        if(param == null) {
            dismiss();
            return;
        }
        url = param.getUrl();
        createSonicSession(url);
        setupWebClients();
    }

    @Override
    public void show() {
        super.show();

        if(webView != null){
            // Clearing the page and history before each load makes the freshly shown page the
            // start of the back stack, so the first back press on it closes the dialog.
            webView.clearView();
            webView.clearHistory();
            loadPageUrl(url);
        }

        RoomManager rm = RoomManager.ins();
        // Tracking needs both the current live and its creator; the dialog url is sent as the
        // popup id.
        if(!(rm.currentLive == null || rm.currentLive.creator == null)) {
            TrackLivePopView pop = new TrackLivePopView();
            pop.live_id = rm.currentLive.id;
            pop.live_uid = String.valueOf(rm.currentLive.creator.id);
            pop.id = url;
            RoomTracker.track(pop);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the back key through onBackPressed so the web history rule applies, and consumes
        // the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadPageUrl(String url) {
        // Sonic is used only when the url has iksonic=1 and a Sonic client exists, for example
        // "...?iksonic=1" after a session was created; iksonic=0, a missing parameter, or no
        // client loads the url directly.
        Uri uri = Uri.parse(url);
        String sonic = uri.getQueryParameter("iksonic");
        if (sonicClient != null && "1".equals(sonic)) {
            sonicClient.bindWebView(this.webView);
            sonicClient.clientReady();
        } else {
            this.webView.loadUrl(url);
        }
    }


    /**
     * Reports the follow outcome to the page as followAnchorResult with data 1 on success and 2 on
     * failure.
     */
    private void followAnchor2() {
        RoomManager.ins().followAnchor(new FollowCallback() {

            @Override
            public void followSuccess() {
                if(webView != null){
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"followAnchorResult\",\"data\":1}')");
                }
            }

            @Override
            public void followFail() {
                if(webView != null){
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"followAnchorResult\",\"data\":2}')");
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow so events arrive only while the dialog is
        // on screen.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDetachedFromWindow() {
        // Destroys the Sonic session and drops both references; a later show without a new
        // loadParam therefore loads the url directly.
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
            sonicClient = null;
        }
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);

    }


    /**
     * Called by EventBus on the main thread; each GiftWallTextEvent tells the page payResult with
     * status 1.
     */
    public void onEventMainThread(GiftWallTextEvent event) {
        if(webView != null){
            webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"payResult\",\"data\":{\"status\":1}}')");
        }
    }
}

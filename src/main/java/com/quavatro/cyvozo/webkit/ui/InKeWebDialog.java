/*
 * Hosts an H5 page inside a dialog window. The constructors size the window from WebKitDialogParam
 * and find the views. setData then wires an InkeWebBridgeClient and an InkeWebChromeClient to the
 * InkeBridgeWebView and loads the URL, directly or through a Sonic session. Page events from the
 * clients come back through DefaultWebViewUiCallback and are posted to WebDialogHandler, which
 * updates the title, progress, loading views and close icon, or dismisses the dialog. JavaScript
 * actions arrive as named InkeJsBridge handlers and DefaultWebJsListener callbacks; their results
 * go back to the page as sendInkeJsInfo calls. EventBus subscriptions last from window attach to
 * detach, and the share result observer from onStart to onStop.
 */
package com.quavatro.cyvozo.webkit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.alipay.entity.AliPayAuthResult;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.commercial.pay.PaymentContract;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.model.PaymentRepositoryImpl;
import com.quavatro.cyvozo.business.game.download.DownloadService;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.helper.DisplayCollisionDetector;
import com.quavatro.cyvozo.business.room.model.manager.FollowCallback;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.LivePreviewWindow;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeService;
import com.quavatro.cyvozo.h5container.impl.InKeJsApiManager;
import com.quavatro.cyvozo.h5container.impl.InkeSonicJavaScriptInterface;
import com.quavatro.cyvozo.h5container.impl.InkeVasSonicSessionClientImpl;
import com.quavatro.cyvozo.h5container.impl.InkeWebBridgeClient;
import com.quavatro.cyvozo.h5container.impl.InkeWebChromeClient;
import com.quavatro.cyvozo.h5container.ui.DefaultWebViewUiCallback;
import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;
import com.quavatro.cyvozo.h5container.ui.webkit.DefaultWebJsListener;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsLoginModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsSetRightBtnModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsShareModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsShareRedPocketImageModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkejsPayModel;
import com.quavatro.cyvozo.h5container.ui.webkit.share.ShareEntity;
import com.quavatro.cyvozo.h5container.ui.webkit.share.WebShareEvent;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.pay.api.PayProvider;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.api.UrlBaseDialog;
import com.quavatro.cyvozo.webkit.R;
import com.quavatro.cyvozo.webkit.track.WebKitTracker;
import com.quavatro.cyvozo.webkit.util.ShareResultHandler;
import com.quavatro.cyvozo.webkit.event.WebViewAliPayEvent;
import com.quavatro.cyvozo.webkit.event.WebViewDialogCloseEvent;
import com.quavatro.cyvozo.webkit.event.WebViewRoomChargeSuccessEvent;
import com.quavatro.cyvozo.webkit.event.WebViewWxSharePlatformEvent;
import com.quavatro.cyvozo.webkit.param.InKeWebViewDialogListener;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.Subscriber;

public class InKeWebDialog extends CommonDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private static final String TAG = "[InKeWebDialog]";
    private static final String WEI_XIN = "weixin";
    /**
     * Reason codes passed to mIKDialogOnTouchType: OUT_DISMISS comes from a touch outside the
     * window (onTouchEvent), BACK_DISMISS from a back press that the web view history could not
     * absorb (onBackPressed).
     */
    public static final int OUT_DISMISS = 0;
    public static final int BACK_DISMISS = 1;
    protected InkeBridgeWebView mWebView;
    protected RelativeLayout mRlWebContainer;
    private View mRlError;
    private ProgressBar mPbLoading;
    private DefaultWebViewUiCallback mCallback;
    private DefaultWebJsListener mJsListener;
    private ImageButton mIbShare;
    private boolean mShowFullCloseBtn;
    private ImageView mIvCloseFull;
    /**
     * Set only by callJsShareRedPocketImageInfo and cleared by the no-argument shareAndMaiDian, so
     * sendEndShare reports a result only when the last share started was a red-pocket image share.
     */
    private boolean isRedPocketShare;
    /**
     * Updated from WebViewWxSharePlatformEvent; sendEndShare uses it to pick "weixin" or
     * "weixin_zone" as the reported share type.
     */
    private boolean isShareToWx;

    /**
     * Becomes true once the page has called the right-button bridge; from then on, taps on the
     * share button and right_txt are forwarded to the page instead of opening the native share
     * dialog.
     */
    private boolean mIsJsSetInfo = false;
    private ImageView mIvClose;
    private WebKitDialogParam mWebKitParam;
    private boolean mShowProgressBar = true;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the dialog; every web client callback is funnelled through it to reach the views
     * on that thread.
     */
    private WebDialogHandler mInKeWebHandle = new WebDialogHandler(this);
    private ProgressBar mLoadingProgress = null;
    private String shareUrl;
    private LivePreviewWindow mLivePreviewWindow;
    private UrlBaseDialog mShareDialog;
    /**
     * Optional observer told why the dialog may be closing (OUT_DISMISS or BACK_DISMISS); it is
     * only notified and does not decide whether the dismiss happens.
     */
    private CommonDialog.OnDismissRequestListener mIKDialogOnTouchType;

    private SonicSession mSonicSession;
    private InkeVasSonicSessionClientImpl mSonicSessionClient;
    private Action0 mDismissListener;
    private Action1<InKeWebDialog> mOnCloseBtnClickListener;
    private Action1<InKeWebDialog> mOnJSCloseCalled;
    private Action1<InKeWebDialog> mOnBackPressedListener;
    private PaymentContract.PaymentApi mPayModel;

    protected InkeWebBridgeClient mWebViewClient;
    private InkeWebChromeClient mWebChromeClient;
    /**
     * Last accepted share entity; it is reused by callJsShareInfo and shown by the share button
     * and router-triggered shares.
     */
    private ShareEntity mEntity;
    private String mSourceFrom;
    private InkeJsShareRedPocketImageModel.ShareRedPocketImageData mShareRedPocketImageData;

    /**
     * Builds the dialog with extra bridges and listeners and shows it at once; show() is skipped
     * when the context is not a live Activity.
     */
    public static InKeWebDialog showDialog(Context context, WebKitDialogParam param, ArrayList<InkeJsBridge> jsBridgeArrayList, InKeWebViewDialogListener dialogListener) {
        return realOpenLink(context, param, jsBridgeArrayList, dialogListener);
    }

    private static InKeWebDialog realOpenLink(Context context, WebKitDialogParam param, ArrayList<InkeJsBridge> jsBridgeArrayList, InKeWebViewDialogListener dialogListener) {
        final InKeWebDialog dialog = new InKeWebDialog(context, param, jsBridgeArrayList, dialogListener);
        dialog.show();
        return dialog;
    }

    public InKeWebDialog(Context context, WebKitDialogParam param) {
        this(context, param, R.style.transparent_base_bottom_dialog);
    }

    /**
     * Delegates to the themed constructor first, so the bridge client already exists (created in
     * initWebView during setData) when the extra bridges are registered below. Listeners set here
     * replace the ones installed by initView.
     */
    public InKeWebDialog(Context context, WebKitDialogParam param, ArrayList<InkeJsBridge> jsBridgeArrayList, InKeWebViewDialogListener dialogListener) {
        this(context, param, R.style.transparent_base_bottom_dialog);

        if (!CollectionUtils.isEmpty(jsBridgeArrayList)) {
            for (InkeJsBridge jsBridge : jsBridgeArrayList) {
                this.registerJsBridge(jsBridge);
            }
        }

        if (dialogListener != null) {
            if (dialogListener.onJSCloseCalled != null) {
                this.setOnJSCloseCalled(dialogListener.onJSCloseCalled);
            }
            if (dialogListener.onBackPressedListener != null) {
                this.setOnBackPressedListener(dialogListener.onBackPressedListener);
            }
            // setOnDismissListener holds a single listener, so this wrapper replaces the dialog
            // itself as listener and calls onDismiss before the caller's listener; without it,
            // preview window cleanup and mDismissListener would be skipped.
            if (dialogListener.onDismissListener != null) {
                final DialogInterface.OnDismissListener outerDismissListener = dialogListener.onDismissListener;
                this.setOnDismissListener(d -> {
                    onDismiss(d);
                    outerDismissListener.onDismiss(d);
                });
            }
            if (dialogListener.onShowListener != null) {
                this.setOnShowListener(dialogListener.onShowListener);
            }
            if (dialogListener.onCancelListener != null) {
                this.setOnCancelListener(dialogListener.onCancelListener);
            }

            if (dialogListener.mDismissListener != null) {
                this.setDismissListener(dialogListener.mDismissListener);
            }

            if (dialogListener.onCloseBtnClickListener != null) {
                this.setOnCloseBtnClickListener(dialogListener.onCloseBtnClickListener);
            }

            // Replaces the pass-through key listener that initView installs.
            if (dialogListener.onKeyListener != null) {
                this.setOnKeyListener(dialogListener.onKeyListener);
            }
        }
    }

    Context mContext;

    /**
     * Order matters: window features must be requested before setContentView, the views must exist
     * before initWindow and initView use them, and setData must run last because it needs the
     * found views and creates the web clients.
     */
    public InKeWebDialog(Context context, WebKitDialogParam param, int theme) {
        super(context, theme);
        Window window = getWindow();

        // Without a status bar, the title is removed and the status bar is made transparent. On
        // API 21 and above the translucent flag added for KitKat is cleared again, and the window
        // draws the system bar background in Color.TRANSPARENT.
        if (window != null && !param.isShowStatusBar()) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
        setContentView(getLayoutId());
        mContext = context;
        mPayModel = new PaymentRepositoryImpl();
        initWindow(param);
        initView(param);
        setData(param);
    }

    /**
     * Sizes the window from the real display size, capped by the owner activity's content height
     * when that is known. For example, on a 1080x2340 display with a 2200 px content view, a
     * centred dialog with height 800 gets 800, and height 0 or 2500 gets 2200.
     */
    protected void initWindow(WebKitDialogParam param) {
        Point screenSize = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(screenSize);
        } else {
            display.getSize(screenSize);
        }

        int activityHeight = 0;
        Activity ownerActivity = getOwnerActivity();
        if (ownerActivity != null) {
            View findContent = ownerActivity.findViewById(android.R.id.content);
            if (findContent != null) {
                activityHeight = findContent.getHeight();
            }
        }

        if (activityHeight != 0) {
            screenSize.y = Math.min(activityHeight, screenSize.y);
        }

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();


        int paramHeight = param.getHeight();
        int paramWidth = param.getWidth();

        // A bottom, non-full-screen dialog always spans the whole usable height here; its visible
        // part is the web container, which initView sizes separately. Other cases honour the
        // requested height unless it is 0, negative or too large.
        if (param.getGravity() != Gravity.BOTTOM || param.isFullScreen()) {
            attributes.height = paramHeight <= 0 || paramHeight >= screenSize.y ? screenSize.y : paramHeight;
        } else {
            attributes.height = screenSize.y;
        }
        // Width uses the same clamp: 0, negative, or at least the screen width gives the full
        // width; for example, 600 on a 1080 px screen gives 600.
        attributes.width = paramWidth <= 0 || paramWidth >= screenSize.x ? screenSize.x : paramWidth;
        attributes.gravity = param.getGravity();
        window.setGravity(param.getGravity());
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Creates the URL share dialog through ShareFacade and shows it only when both entity and
     * dialog exist. The dialog is stored even when it was not shown or is null, because
     * callbackH5ShareResult reads its share type and returns early on null.
     */
    private void gotoWebShareDialog(Activity context, ShareEntity entity) {
        if (context == null) {
            return;
        }

        ShareFacade shareService = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (shareService == null) {
            return;
        }

        UrlBaseDialog dialog = shareService.createUrlDialog(context, entity);
        if (entity != null && dialog != null) {
            InKeService.getInstance().getInKeH5Service().safeDialogShow(context, dialog);
        }

        this.mShareDialog = dialog;

    }

    /**
     * Subclasses may supply another layout, but it must still contain every view id that initView
     * looks up.
     */
    public int getLayoutId() {
        return R.layout.dialog_inke_webview;
    }

    /**
     * Finds and configures the views; it runs inside the constructor before setData, so
     * mWebKitParam is not yet assigned here.
     */
    public void initView(WebKitDialogParam param) {
        mShowFullCloseBtn = param.isShowFullCloseBtn();

        this.mLoadingProgress = (ProgressBar) findViewById(R.id.dialog_webview_progressbar);

        FrameLayout contain = (FrameLayout) this.findViewById(R.id.fl_container);
        // Taps on the outer container reach onClick and dismiss the dialog.
        contain.setOnClickListener(this);
        mRlWebContainer = (RelativeLayout) findViewById(R.id.inke_web_container);
        if (param.isAllCorner()) {
            mRlWebContainer.setBackgroundResource(R.drawable.round_background_web_dialog);
        }

        // In half-screen bottom mode the window is full height, and only the container gets the
        // requested height. When the height is 0 it falls back to 72% of the display height, for
        // example (int)(2340 * 0.72) = 1684 px.
        if (param.getGravity() == Gravity.BOTTOM && !param.isFullScreen()) {
            ViewGroup.LayoutParams lp = mRlWebContainer.getLayoutParams();
            final int halfScreenHeight = param.getHeight();
            lp.height = halfScreenHeight == 0 ? (int) (AppContext.getDisplayMetrics().heightPixels * 0.72F) : halfScreenHeight;

            mRlWebContainer.setLayoutParams(lp);
        }

        mWebView = (InkeBridgeWebView) findViewById(R.id.webview);
        mPbLoading = (ProgressBar) findViewById(R.id.loading_process_dialog_progressBar);
        // The maximum is 10000 so that updateProgress can scale the 0 to 100 web progress by 100.
        mPbLoading.setMax(10000);

        mRlError = findViewById(R.id.loading_nocontent);
        mRlError.setOnClickListener(this);

        mIvClose = (ImageView) findViewById(R.id.close);
        mIvClose.setOnClickListener(this);

        mIbShare = (ImageButton) findViewById(R.id.ib_web_dialog_share);
        mIbShare.setOnClickListener(this);

        this.setOnDismissListener(this);

        // The live preview window is added hidden on top of the container and is destroyed in
        // onDismiss.
        mLivePreviewWindow = new LivePreviewWindow(this.mContext);
        mLivePreviewWindow.setIsOpenInHalfScreenWebView(true);
        mLivePreviewWindow.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams livePreviewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contain.addView(this.mLivePreviewWindow, livePreviewParams);

        // Holds this global flag true while the dialog exists; onDismiss resets it to false.
        DisplayCollisionDetector.forceNoDisplay = true;

        mIvCloseFull = (ImageView)findViewById(R.id.close_full);
        mIvCloseFull.setVisibility(mShowFullCloseBtn ? View.VISIBLE : View.GONE);
        mIvCloseFull.setOnClickListener(this);

        // Subclasses return a layout id from getChildViewId to inflate extra content into
        // fl_web_other_content; 0 skips this.
        final int childViewId = this.getChildViewId();
        if (childViewId != 0) {
            FrameLayout otherView = (FrameLayout) this.findViewById(R.id.fl_web_other_content);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            inflater.inflate(childViewId, otherView, true);
        }
        // Returning false leaves every key to the default dialog handling, including the back key
        // that reaches onBackPressed.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    @Override
    public void setIKDialogOnTouchType(CommonDialog.OnDismissRequestListener listener) {
        mIKDialogOnTouchType = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isTouchOutside(getContext(), event)) {
            if (mIKDialogOnTouchType != null) {
                mIKDialogOnTouchType.onDismissRequest(OUT_DISMISS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs from setData after mSourceFrom is set, because the bridge client is built with it. The
     * UI callbacks do not touch the views directly: each one posts a WebDialogHandler message,
     * which carries the title or progress in a Bundle.
     */
    private void initWebView(WebKitDialogParam param) {
        final InkeBridgeWebView webView = mWebView;
        webView.clearView();
        webView.clearHistory();

        InkeWebBridgeClient bridgeClient = new InkeWebBridgeClient(webView, mSourceFrom);

        mCallback = new DefaultWebViewUiCallback.Builder()
                .setOnHideLoadingListener(() -> mInKeWebHandle.sendEmptyMessage(WebDialogHandler.HIDE_LOADING))
                .setOnStartLoading(() -> mInKeWebHandle.sendEmptyMessage(WebDialogHandler.SHOW_LOADING))
                .setOnLoadShareUrl(shareUrl -> {
                    if (!TextUtils.isEmpty(shareUrl)) {
                        InKeWebDialog.this.shareUrl = shareUrl;
                    }
                })
                .setOnTitleChange(title -> {
                    if (!TextUtils.isEmpty(title)) {
                        Message titleMsg = new Message();
                        titleMsg.what = WebDialogHandler.UPDATE_TITLE;
                        Bundle titleParam = new Bundle();
                        titleParam.putString("title", title);
                        titleMsg.setData(titleParam);
                        mInKeWebHandle.sendMessage(titleMsg);
                    }
                })
                .setOnFinish(() -> mInKeWebHandle.sendEmptyMessage(WebDialogHandler.FINISH))
                .setOnProgressChanged(newProgress -> {
                    Message stateMsg = new Message();
                    stateMsg.what = WebDialogHandler.UPDATE_PROGRESS;
                    Bundle progressParam = new Bundle();
                    progressParam.putInt("newProgress", newProgress);
                    stateMsg.setData(progressParam);
                    mInKeWebHandle.sendMessage(stateMsg);
                })
                .setOnShowCloseBtn(() -> mInKeWebHandle.sendEmptyMessage(WebDialogHandler.SHOW_CLOSE_BTN))
                .setOnInitTitleBar(this::callJsInitTitleBar)
                .setOnPageFinish(() -> onPageFinish(param))
                .build();

        mJsListener = new DefaultWebJsListener.Builder()
                .setFollowAnchorCallback(this::requestFollowAnchor)
                .setShareRedPocketImageInfoCallback(this::callJsShareRedPocketImageInfo)
                .setRightButtonCallback(this::callJsRightButton)
                .setShareInfoCallback(this::callJsShareInfo)
                .setJsPayCallback(this::callJsPay)
                .setJsLoginCallback(this::callJsLogin)
                .setShareData(entity -> {
                    // Share data pushed by the page only enables the share button; isFromRouter is
                    // false, so webShare does not open the share dialog.
                    webShare(new WebShareEvent(entity, false));
                })
                .build();

        bridgeClient.setUiCallback(mCallback);
        bridgeClient.setJsListener(mJsListener);
        // Built-in bridges are registered before the client is attached to the web view, and
        // before any caller bridges added by the four-argument constructor.
        registerHandler(bridgeClient);

        InkeWebChromeClient chromeClient = new InkeWebChromeClient(mContext);
        chromeClient.setUiCallBack(mCallback);

        webView.setWebViewClient(bridgeClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new DownloadStartListener());
        // Colour 0 and alpha 0 make the web view fully transparent, so the container background
        // (rounded when isAllCorner) shows through until the page paints.
        webView.setBackgroundColor(0);

        final Drawable background = webView.getBackground();
        if (background != null) {
            background.setAlpha(0);
        }
        mWebViewClient = bridgeClient;
        mWebChromeClient = chromeClient;
    }

    /**
     * Supports delayed display: with isDelayShow the dialog is shown only once the page has
     * finished loading, and only while the owner activity is neither finishing nor destroyed.
     */
    protected void onPageFinish(WebKitDialogParam param) {
        if (param != null && param.isDelayShow()) {
            Activity ownerActivity = this.getOwnerActivity();
            if (ownerActivity == null || ownerActivity.isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!ownerActivity.isDestroyed()) {
                    show();
                }
            } else {
                show();
            }
        }
    }

    protected int getChildViewId() {
        return 0;
    }

    /**
     * Page-driven title bar setup hides the native share button; subclasses may override this.
     */
    protected void callJsInitTitleBar() {
        mIbShare.setVisibility(View.GONE);
    }

    /**
     * Creates a Sonic session for the URL with local server support. The session client is bound
     * only if a session was created, so mSonicSessionClient may stay null, which makes loadUrl
     * fall back to a plain load. The JavaScript interface named "sonic" is given the client and an
     * intent holding the load start time in milliseconds. Any exception is caught and ignored, so
     * the page still loads.
     */
    private void initVasSonic(String url) {
        try {
            SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
            builder.setSupportLocalServer(true);

            mSonicSession = SonicEngine.getInstance().createSession(url, builder.build());
            if (null != mSonicSession) {
                mSonicSessionClient = new InkeVasSonicSessionClientImpl();
                mSonicSession.bindClient(mSonicSessionClient);
            }
            Intent intent = new Intent();
            long loadUrlTime = System.currentTimeMillis();
            intent.putExtra("loadUrlTime", loadUrlTime);

            InkeSonicJavaScriptInterface javaScriptInterface = new InkeSonicJavaScriptInterface(mSonicSessionClient, intent);
            mWebView.addJavascriptInterface(javaScriptInterface, "sonic");
        } catch (Exception e) {

        }

    }

    @Override
    public void onBackPressed() {
        try {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (mIKDialogOnTouchType != null) {
                    mIKDialogOnTouchType.onDismissRequest(BACK_DISMISS);
                }
                if (mOnBackPressedListener != null) {
                    mOnBackPressedListener.call(this);
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses that show a title; it receives titles from the WebDialogHandler message
     * and from the JSNavSetTitle bridge.
     */
    protected void updateTitle(String title) {
    }

    /**
     * Stores the source and edits the URL before anything loads. The half_screen flag is written
     * back into the param, while the signed URL from FileHashing (used when the URL contains
     * n_e=1) is only loaded. mWebKitParam is assigned last, after loadUrl.
     */
    private void setData(WebKitDialogParam param) {
        mSourceFrom = param.getFrom();
        String url = param.getUrl();
        if (!param.isFullScreen() && param.getGravity() == Gravity.BOTTOM && param.isNeedWithAtom()) {
            url += "&half_screen=1";
            param.setUrl(url);
        }
        if(!TextUtils.isEmpty(url) && url.contains("n_e=1")){
            url = FileHashing.signUrl(url);
            IKLog.error(TAG,"setData encryptUrl=" + url);
        }
        mIvClose.setVisibility(param.isTitleCloseShow() ?
                View.VISIBLE : View.GONE);
        setCanceledOnTouchOutside(param.isCanceledOnTouchOutside());

        // The Sonic session must exist before loadUrl, which decides between the Sonic path and a
        // direct load from mSonicSessionClient.
        this.initVasSonic(url);
        this.initWebView(param);

        this.loadUrl(url);

        mWebKitParam = param;
    }

    @SuppressLint("ApplySharedPref")
    private void registerHandler(InkeWebBridgeClient webViewClient) {

        webViewClient.registBridge(new InkeJsBridge() {
            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                // Posts the ROOM_GIFT event through ServiceLocator, then closes the dialog.
                ServiceLocator.getInstance().postEvent("ROOM_GIFT", new Object[0]);
                InKeWebDialog.this.dismiss();
            }

            @Override
            public String getAction() {
                return "JSShowGiftwall";
            }
        });

        webViewClient.registBridge(new InkeJsBridge() {
            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                // Expects data to already be a JSONObject; optBoolean returns false when "show" is
                // missing, which hides the loading bar.
                JSONObject json = (JSONObject) data;
                boolean show = json.optBoolean("show");
                mLoadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);

            }

            @Override
            public String getAction() {
                return "JsLoadingController";
            }
        });

        webViewClient.registBridge(new InkeJsBridge() {
            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                // Unlike the three close actions below, page_close always dismisses directly and
                // never consults mOnJSCloseCalled.
                dismiss();
            }

            @Override
            public String getAction() {
                return "page_close";
            }
        });

        webViewClient.registBridge(new InkeJsBridge() {
            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                // JSClose, JSClosePage and close_page behave the same way: the caller's listener
                // takes over the close when one is set, otherwise the dialog dismisses itself.
                if (mOnJSCloseCalled != null) {
                    mOnJSCloseCalled.call(InKeWebDialog.this);
                } else {
                    dismiss();
                }
            }

            @Override
            public String getAction() {
                return "JSClose";
            }
        });

        webViewClient.registBridge(new InkeJsBridge() {
            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                if (mOnJSCloseCalled != null) {
                    mOnJSCloseCalled.call(InKeWebDialog.this);
                } else {
                    dismiss();
                }
            }

            @Override
            public String getAction() {
                return "JSClosePage";
            }
        });

        webViewClient.registBridge(new InkeJsBridge() {
            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                if (mOnJSCloseCalled != null) {
                    mOnJSCloseCalled.call(InKeWebDialog.this);
                } else {
                    dismiss();
                }
            }

            @Override
            public String getAction() {
                return "close_page";
            }
        });


        webViewClient.registBridge(new InkeJsBridge() {
            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
                // getString throws when "title" is missing, and the exception propagates out of
                // request, which is declared to throw.
                String title = ((JSONObject) data).getString("title");
                updateTitle(title);
            }

            @Override
            public String getAction() {
                return "JSNavSetTitle";
            }
        });

        webViewClient.registBridge(new InkeJsBridge() {
            @Override
            public String getAction() {
                return "JSNeedPay";
            }

            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
                // Opens the charge page with the page's payType, records a first-recharge tracking
                // event, and answers the page with {"result":true} right away, without waiting for
                // the charge to finish.
                String payType = ((JSONObject) data).getString("payType");

                // 跳转充值页面
                ChargeRouter.gotoChargePage(mContext, payType, "no_money");
                // 埋点-支付首充
                TrackPayFirstRecharge trackPayBackupsource = new TrackPayFirstRecharge();
                trackPayBackupsource.enter = payType;
                trackPayBackupsource.stage = "pub";
                WebKitTracker.track(trackPayBackupsource);

                JSONObject json = new JSONObject();
                json.put("result", true);
                callback.callback(json);
            }
        });

        webViewClient.registBridge(new InkeJsBridge() {
            @Override
            public String getAction() {
                return "hidenNativeCloseBtn";
            }

            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                try {
                    // This action expects its data as a JSON string, not a JSONObject. If parsing
                    // fails while the dialog is showing and the full close button was enabled, the
                    // button is hidden.
                    JSONObject dataJson = new JSONObject((String) data);
                    boolean hiden = dataJson.optBoolean("hideNativeCloseBtn");
                    mIvCloseFull.setVisibility(hiden ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    if (isShowing()) {
                        if (mShowFullCloseBtn) {
                            mIvCloseFull.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // Global bridges are added after the local ones; this method does not show which one wins
        // when two bridges share an action name.
        InKeJsApiManager.getInstance().registerGlobalJsBridge(webViewClient);
    }

    /**
     * mShowProgressBar gates only the top bar mPbLoading; mLoadingProgress is always hidden here.
     */
    private void hideLoading() {
        if (mPbLoading != null && mShowProgressBar) {
            mPbLoading.setVisibility(View.GONE);
        }
        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(View.GONE);
        }

    }

    /**
     * mLoadingProgress is shown only when the dialog is not full screen.
     */
    private void showLoading() {
        if (mPbLoading != null && mShowProgressBar) {
            mPbLoading.setVisibility(View.VISIBLE);
        }

        if (mLoadingProgress != null && !mWebKitParam.isFullScreen()) {
            mLoadingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only param type 4 shows determinate progress, scaled into the 0 to 10000 range. For example,
     * newProgress 45 gives 4500 and the bar is shown; 100 gives 10000, equal to the maximum, so
     * the bar is hidden. All other types hide the bar on every update.
     */
    private void updateProgress(int newProgress) {
        if (mPbLoading != null && mShowProgressBar) {
            if (mWebKitParam.getType() == 4) {
                int curProgress = newProgress * 100;
                if (curProgress == mPbLoading.getMax()) {
                    mPbLoading.setVisibility(View.GONE);
                } else {
                    mPbLoading.setVisibility(View.VISIBLE);
                    mPbLoading.setProgress(curProgress);
                }
            } else {
                mPbLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A download link from the page is handed to DownloadService with a toast. The dismiss is
     * posted through the handler, so it runs after this web view callback returns rather than
     * inside it.
     */
    private class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.error("onDownloadStart>>url:" + url);
            }
            if (mInKeWebHandle != null) {
                ToastUtils.show(getContext().getResources().getString(R.string.acco_tip_downing));
                DownloadService.startDownload(AppContext.getContext(), url);
                mInKeWebHandle.post(() -> {
                    dismiss();
                });
            }

        }
    }

    /**
     * Runs the UI work requested by the web clients on the handler's looper. The weak reference
     * keeps queued messages from holding the dialog alive, and clearWebView removes pending
     * messages on detach.
     */
    private static class WebDialogHandler extends Handler {
        private static final int UPDATE_TITLE = 1;
        private static final int UPDATE_PROGRESS = 2;
        private static final int HIDE_LOADING = 3;
        private static final int SHOW_LOADING = 4;
        private static final int FINISH = 5;
        private static final int SHOW_CLOSE_BTN = 6;

        private WeakReference<InKeWebDialog> mWeakReference;

        WebDialogHandler(InKeWebDialog dialog) {
            mWeakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // The dialog may already be collected when a queued message arrives; such messages are
            // dropped.
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }

            InKeWebDialog dialog = mWeakReference.get();
            final Bundle data = msg.getData();
            String title;
            int newProgress;
            switch (msg.what) {
                case UPDATE_TITLE:
                    if (data != null) {
                        title = data.getString("title");
                        if (!TextUtils.isEmpty(title)) {
                            dialog.updateTitle(title);
                        }
                    }
                    break;

                case UPDATE_PROGRESS:
                    if (data != null) {
                        newProgress = data.getInt("newProgress");
                        dialog.updateProgress(newProgress);
                    }
                    break;
                case HIDE_LOADING:
                    dialog.hideLoading();
                    break;
                case SHOW_LOADING:
                    dialog.showLoading();
                    break;
                case FINISH:
                    dialog.dismiss();
                    break;
                case SHOW_CLOSE_BTN:
                    dialog.showCloseBtn();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * The close icon follows the web history: it shows a back arrow while the page can go back,
     * because tapping it then calls onBackPressed.
     */
    private void showCloseBtn() {
        if (mWebView.canGoBack()) {
            mIvClose.setBackgroundResource(R.drawable.back_web_dialog);
        } else {
            mIvClose.setBackgroundResource(R.drawable.close_web_dialog);
        }
    }

    /**
     * Marks the right button as page-controlled. buttonImageType 1 shows the share button; any
     * other value makes it INVISIBLE, so it keeps its layout space.
     */
    protected void callJsRightButton(InkeJsSetRightBtnModel mModel) {
        mIsJsSetInfo = true;
        if (mModel.data.buttonImageType == 1) {
            mIbShare.setVisibility(View.VISIBLE);
        } else {
            mIbShare.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reuses the stored entity, so fields that the model does not set (such as from) carry over.
     * The share dialog opens immediately, and the entity is stored afterwards for later button
     * taps.
     */
    private void callJsShareInfo(InkeJsShareModel mModel) {
        ShareEntity entity = (mEntity == null) ? new ShareEntity() : mEntity;

        entity.title = mModel.data.title;
        entity.imgUrl = mModel.data.image;
        entity.url = mModel.data.url;
        entity.content = mModel.data.msg;
        entity.platform = mModel.data.platform;
        entity.subtitle = mModel.data.subtitle;
        entity.infos = mModel.data.infos;

        shareAndMaiDian(entity);
        mEntity = entity;
    }

    /**
     * Starts a Wx payment only when a PayProvider exists and reports the Wx app as available;
     * otherwise it returns silently, logging only in debug builds.
     */
    private void callJsPay(InkejsPayModel mModel) {
        if (mContext == null || mModel == null || mModel.data == null) {
            return;
        }
        final PayProvider service = ServiceLocator.getInstance().getService(PayProvider.class);
        if (service == null) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.error("getWxPaymentData-->PayService==NULL");
            }
            return;
        }
        if (!service.isWxAppAvailable(mContext)) {
            return;
        }

        // createWxPayment is called with the charge id, the fixed channel "weixin" and the page's
        // extend fields. The filter drops failed responses and shows a toast for each: the
        // server's message for error code 2008, otherwise the generic charge failure string. Only
        // successful responses reach onNext.
        mPayModel.createWxPayment(mModel.data.chargeid,
                WEI_XIN,
                mModel.data.extend_act,
                mModel.data.extend_data)
                .filter(injson -> {
                    WxPaymentCreateModel paymentCreateModel = injson.getResultEntity();
                    if (!injson.isSuccess() || paymentCreateModel == null || paymentCreateModel.dm_error != 0) {
                        int errorCode = injson.getErrorCode();
                        String dmError = injson.getErrorMessage();
                        if (errorCode == 2008) {
                            ToastUtils.show(dmError);
                        } else {
                            ToastUtils.show(AppContext.getString(R.string.charge_pay_failure));
                        }
                        return false;
                    }
                    return true;
                }).subscribe(new Subscriber<HttpResponse2<WxPaymentCreateModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(HttpResponse2<WxPaymentCreateModel> wxPaymentCreateModelHttpResponse2) {
                // The server-created order fields are passed unchanged to PayProvider.wxPay.
                if (wxPaymentCreateModelHttpResponse2 != null && wxPaymentCreateModelHttpResponse2.isSuccess() && wxPaymentCreateModelHttpResponse2.getResultEntity() != null) {
                    WxPaymentCreateModel model = wxPaymentCreateModelHttpResponse2.getResultEntity();
                    if (mContext != null && service != null) {
                        service.wxPay(mContext, model.order, model.prepayid, model.noncestr, model.timestamp, model.sign);
                    }
                }
            }
        });

    }

    /**
     * Opens the login route, then waits for afterLogin to reload the page with the new identity.
     * The old "uid=" and "sid=" fragments are captured before login so they can be found and
     * replaced in the URL later.
     */
    private void callJsLogin(InkeJsLoginModel mModel) {
        ServiceLocator.getInstance().buildRoute(
                AppContext.getContext(), "login")
                .withParam("from", "WEB")
                .navigate();

        final LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);

        Func0<String> UID = () -> "uid=" + loginService.getUid();
        Func0<String> SID = () -> "sid=" + loginService.getSession();
        Func0<String> LOGIN = () -> "isLogin=1";

        // The old fragments are taken when login starts, not when the page's URL was built;
        // replacement only works if both match the URL text exactly.
        final String oldUid = UID.call();
        final String oldSid = SID.call();

        LoginListener2 loginListener2 = new LoginListener2() {
            @Override
            public void afterLogin() {
                // The URL is URL-decoded with UTF-8 before replacing, and if decoding fails the
                // raw text is used. For example, "p?uid=0&sid=a&isLogin=0" with a new uid 12 and
                // sid b becomes "p?uid=12&sid=b&isLogin=1"; every occurrence of each fragment is
                // replaced.
                final String originalUrl = mModel.data.url;
                WebKitParam webKitParam = new WebKitParam(originalUrl);

                String url = originalUrl;
                try {
                    url = URLDecoder.decode(url, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final String newUid = UID.call();
                final String newSid = SID.call();
                final String newLogin = LOGIN.call();

                String newUrl = url.replace(oldUid, newUid).replace(oldSid, newSid).replace("isLogin=0", newLogin);

                webKitParam.setUrl(newUrl);

                // 设置 webView 客户端需要清空历史纪录
                if (mWebViewClient != null) {
                    // The history is marked for clearing, so going back from the reloaded page
                    // does not return to the logged-out page.
                    mWebViewClient.setNeedCleanHistory(true);
                }
                loadUrl(newUrl);
                // The listener removes itself after the first login, so later logins do not reload
                // the page again.
                loginService.removeLoginListener(this);
            }

            @Override
            public void afterLogout() {

            }

            @Override
            public void beforeLogin() {

            }

            @Override
            public void beforeLogout() {

            }
        };
        loginService.addLoginListener(loginListener2);

    }

    /**
     * Stamps the source, keeps the data for sendEndShare, and flags the share as a red-pocket
     * share before the share service starts. mContext is cast to Activity, so this expects the
     * dialog to have been built with an Activity.
     */
    private void callJsShareRedPocketImageInfo(InkeJsShareRedPocketImageModel mModel) {
        if (mModel == null || mModel.data == null) {
            return;
        }
        mModel.data.from = mSourceFrom;
        mShareRedPocketImageData = mModel.data;
        isRedPocketShare = true;

        ShareFacade shareService = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (shareService != null) {
            shareService.shareRedPocketImage((Activity) mContext, mModel.data);
        }

    }


    /**
     * Reports the follow result to the page through followAnchorResult: data 1 on success, data 2
     * on failure.
     */
    private void requestFollowAnchor() {
        RoomManager.ins().followAnchor(new FollowCallback() {
            @Override
            public void followSuccess() {
                mWebView.loadUrl("javascript:sendInkeJsInfo(\'{\"action\":\"followAnchorResult\",\"data\":1}\')");
            }

            @Override
            public void followFail() {
                mWebView.loadUrl("javascript:sendInkeJsInfo(\'{\"action\":\"followAnchorResult\",\"data\":2}\')");
            }
        });
    }

    /**
     * Can be called any time after construction: mWebViewClient is created inside the constructor
     * by setData.
     */
    public void registerJsBridge(InkeJsBridge jsBridge) {
        this.mWebViewClient.registBridge(jsBridge);
    }

    public RelativeLayout getDialogWebViewContainer() {
        return this.mRlWebContainer;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.registerEventListener();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.removeEventListener();
        this.clearWebView();

        if (mSonicSession != null) {
            mSonicSession.destroy();
            mSonicSession = null;
        }

    }

    /**
     * Sends an action and its data to the page through the bridge client.
     */
    public void sendMessage(String action, Object data) {
        this.mWebViewClient.send(action, data);
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // The share button either notifies the page (after the page set the right button) or opens
        // the native share dialog with the stored entity, and does nothing when no entity exists.
        if (viewId == R.id.ib_web_dialog_share) {
            if (mIsJsSetInfo) {
                mWebView.loadUrl("javascript:sendInkeJsInfo(\'{\"action\":\"onTitleRightButtonClick\"}\')");
            } else
                shareAndMaiDian();
        } else if (viewId == R.id.loading_nocontent) {
            // The error view acts as a retry: it reloads the web view's original URL.
            mWebView.loadUrl(mWebView.getOriginalUrl());
        } else if (viewId == R.id.right_txt) {
            if (mIsJsSetInfo) {
                mWebView.loadUrl("javascript:sendInkeJsInfo(\'{\"action\":\"onTitleRightButtonClick\"}\')");
            }
        } else if (viewId == R.id.close || viewId == R.id.iv_close) {
            // With page history, close behaves like back; the close listener takes over only on
            // the first page. Without a listener, onBackPressed handles the dismiss flow.
            if (mOnCloseBtnClickListener != null && !mWebView.canGoBack()) {
                mOnCloseBtnClickListener.call(this);
            } else {
                onBackPressed();
            }
        } else if (viewId == R.id.fl_container) {
            dismiss();
        } else if (viewId == R.id.close_full) {
            if (mOnCloseBtnClickListener != null) {
                mOnCloseBtnClickListener.call(this);
            } else {
                dismiss();
            }
        }
    }

    /**
     * Hides the error view, then loads through Sonic only when the URL has iksonic=1, a session
     * client exists and sonic is enabled in BusinessControlManager. For example, "p?iksonic=1" may
     * bind the web view to the Sonic client, while "p?iksonic=0" loads directly. Parse or load
     * exceptions are ignored.
     */
    private void loadUrl(String url) {
        mRlError.setVisibility(View.GONE);

        try {
            Uri uri = Uri.parse(url);
            String para = uri.getQueryParameter("iksonic");
            if (mSonicSessionClient != null
                    && !StringUtils.isEmpty(para)
                    && "1".equals(para)
                    && BusinessControlManager.getInstance().sonicEnabled) {
                mSonicSessionClient.bindWebView(mWebView);
                mSonicSessionClient.clientReady();
            } else {
                mWebView.loadUrl(url);
            }
        } catch (Exception e) {

        }
    }

    private void clearWebView() {
        mInKeWebHandle.removeCallbacksAndMessages(null);

        if (mWebView != null) {
            mWebView.releaseWebView();
        }
    }

    private void registerEventListener() {
        EventBus.getDefault().register(this);
    }

    private void removeEventListener() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(WebShareEvent event) {
        webShare(event);
    }

    /**
     * An entity without a title is not stored and leaves the share button unchanged. A router
     * event still calls shareAndMaiDian, which then shares the previously stored entity, if there
     * is one.
     */
    private void webShare(WebShareEvent event) {
        if (event == null) return;

        ShareEntity shareEntity = event.getEntity();
        if (shareEntity == null || TextUtils.isEmpty(shareEntity.title) || mIbShare == null) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("网页无法分享");
            }
        } else {
            mEntity = shareEntity;
            mIbShare.setVisibility(View.VISIBLE);
        }
        if (event.isFromRouter()) shareAndMaiDian();
    }

    /**
     * A charge success is reported to the page as a payResult action with status 1.
     */
    public void onEventMainThread(WebViewRoomChargeSuccessEvent event) {
        if (mWebView != null) mWebView.loadUrl(
                "javascript:sendInkeJsInfo(\'{\"action\":\"payResult\",\"data\":{\"status\":1}}\')");
    }

    /**
     * Builds the CERTIF_USER_INFO URL from the service lookup with the auth result status and
     * code. from_source is "0" when the source is "uc" or "city" (case-insensitive) and "1"
     * otherwise. The URL is loaded through a handler post.
     */
    public void onEventMainThread(WebViewAliPayEvent event) {
        if (event == null) {
            return;
        }
        try {
            AliPayAuthResult alipayAuthInfo = event.alipayAuthInfo;
            ServiceApi imageServiceInterface = ServiceLocator.getInstance().getService(ServiceApi.class);
            if (mWebView != null && alipayAuthInfo != null && imageServiceInterface != null) {
                RequestParams params = new RequestParams(imageServiceInterface.lookup("CERTIF_USER_INFO"));
                params.addParam("error_code", alipayAuthInfo.resultStatus);
                params.addParam("query_token", alipayAuthInfo.authCode);

                if (!TextUtils.isEmpty(mSourceFrom)
                        && (mSourceFrom.equalsIgnoreCase("uc") || mSourceFrom.equalsIgnoreCase("city"))) {
                    params.addParam("from_source", "0");
                } else {
                    params.addParam("from_source", "1");
                }
                mInKeWebHandle.post(() -> {
                    mWebView.loadUrl(params.buildUrl());
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A share started from the button or a router event is an ordinary share, so the red-pocket
     * flag is cleared before sharing the stored entity.
     */
    private void shareAndMaiDian() {
        if (mEntity == null) {
            return;
        }
        isRedPocketShare = false;
        shareAndMaiDian(mEntity);
    }

    /**
     * Stamps the current source on the entity; mContext must be an Activity because of the cast.
     */
    private void shareAndMaiDian(ShareEntity entity) {
        if (entity != null && mContext != null) {
            entity.from = mSourceFrom;
            Activity activity = ((Activity) this.mContext);
            this.gotoWebShareDialog(activity, entity);
        }
    }


    /**
     * Tells the page the outcome of the last share dialog: result 1 or 0, and a platform name for
     * share types 1 to 5 (qq, qzone, wechat, moments, weibo). Any other share type, or a missing
     * dialog, sends nothing.
     */
    private void callbackH5ShareResult(boolean isSuccess) {
        final InkeBridgeWebView webView = mWebView;

        if (webView == null || mShareDialog == null) {
            return;
        }

        if (isSuccess) {
            switch (mShareDialog.getShareType()) {
                case 1:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"qq\"}}')");
                    break;
                case 2:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"qzone\"}}')");
                    break;
                case 3:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"wechat\"}}')");
                    break;
                case 4:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"moments\"}}')");
                    break;
                case 5:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"weibo\"}}')");
                    break;
            }
        } else {
            switch (mShareDialog.getShareType()) {
                case 1:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"qq\"}}')");
                    break;
                case 2:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"qzone\"}}')");
                    break;
                case 3:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"wechat\"}}')");
                    break;
                case 4:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"moments\"}}')");
                    break;
                case 5:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"weibo\"}}')");
                    break;
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        ShareResultCenter.register(shareResultWatcher);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ShareResultCenter.unregister(shareResultWatcher);
    }

    public void onEventMainThread(WebViewWxSharePlatformEvent event) {
        if (event != null) {
            isShareToWx = event.isShareToWx;
        }
    }

    //分享结果的统一接收者
    private final ShareResultObserver shareResultWatcher = result -> {
        ShareResultHandler.showShareResultToast(result);
        if (result.code == 0) {
            callbackH5ShareResult(true);
        } else {
            callbackH5ShareResult(false);
        }
        sendEndShare(result);

    };

    /**
     * Reports only when the last share was a red-pocket image share with stored data; the result
     * code and extra are sent as strings.
     */
    private void sendEndShare(ShareResult result) {
        if (!isRedPocketShare || mShareRedPocketImageData == null) {
            return;
        }
        setEndShare(getUrl(), isShareToWx ? "weixin" : "weixin_zone", String.valueOf(result.code), String.valueOf(result.extra));
    }

    /**
     * The URL is sent UTF-8 encoded, and the raw URL is used only if encoding left the result
     * empty.
     */
    void setEndShare(String url, String type, String share_result, String errCode) {
        String eCode = "";
        try {
            eCode = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ShareTrackReporter.reportShareResult(TextUtils.isEmpty(eCode) ? url : eCode, 0, type, share_result, errCode);
    }

    /**
     * Returns the red-pocket QR code URL, or an empty string when it is missing.
     */
    private String getUrl() {
        if (mShareRedPocketImageData != null && !TextUtils.isEmpty(mShareRedPocketImageData.qr_code_url)) {
            return mShareRedPocketImageData.qr_code_url;
        } else {
            return "";
        }
    }

    public void onEventMainThread(WebViewDialogCloseEvent event) {
        dismiss();
    }

    @Override
    public void show() {
        try {
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) mContext).isDestroyed()) {
                        super.show();
                    }
                } else {
                    super.show();
                }
            }
        } catch (Throwable e) {
            Log.e("[InKeWebDialog]", "", e);
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        DisplayCollisionDetector.forceNoDisplay = false;
        mLivePreviewWindow.setVisibility(View.INVISIBLE);
        this.mLivePreviewWindow.destroy();
        if (mDismissListener != null) {
            mDismissListener.call();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from the framework dismiss are swallowed, so the close bridges, the
            // handler and the event methods can call dismiss at any time.
            super.dismiss();
        } catch (Exception e) {

        }
    }

    public void setDismissListener(Action0 mDismissListener) {
        this.mDismissListener = mDismissListener;
    }

    public void setOnCloseBtnClickListener(Action1<InKeWebDialog> listener) {
        this.mOnCloseBtnClickListener = listener;
    }

    /**
     * When set, this replaces the default dismiss for the JSClose, JSClosePage and close_page
     * actions; the listener must close the dialog itself if it should close.
     */
    public void setOnJSCloseCalled(Action1<InKeWebDialog> listener) {
        this.mOnJSCloseCalled = listener;
    }

    /**
     * When set, this replaces the default back handling once web history is exhausted, after
     * BACK_DISMISS has been reported.
     */
    public void setOnBackPressedListener(Action1<InKeWebDialog> listener) {
        this.mOnBackPressedListener = listener;
    }

}

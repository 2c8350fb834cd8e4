/*
 * Hosts one H5 page in a bridge WebView and connects it to native features such as sharing,
 * payment, login, downloads and the title bar. onCreate reads a WebKitParam from the intent,
 * styles the window from flag substrings in its URL, builds the views, installs the web clients
 * and JS bridges, and then loads the URL, through a Sonic session when the URL allows it.
 * Web-client callbacks post messages to WebActivityHandler, so UI changes run through the main
 * looper. Native results go back to the page either as "javascript:sendInkeJsInfo(...)" calls or
 * through mWebViewClient.send. The shared state (share entity, right-button mode, refresh flag)
 * lives in fields that finish() tears down.
 */
package com.quavatro.cyvozo.webkit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.json.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.quavatro.cyvozo.business.alipay.entity.AliPayAuthResult;
import com.quavatro.cyvozo.business.commercial.pay.PaymentContract;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.model.PaymentRepositoryImpl;
import com.quavatro.cyvozo.business.game.download.DownloadProgressEvent;
import com.quavatro.cyvozo.business.game.download.DownloadService;
import com.quavatro.cyvozo.business.homehall.api.TrackSink;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.helper.InkeH5Helper;
import com.quavatro.cyvozo.h5container.impl.InKeJsApiManager;
import com.quavatro.cyvozo.h5container.impl.InkeSonicJavaScriptInterface;
import com.quavatro.cyvozo.h5container.impl.InkeVasSonicSessionClientImpl;
import com.quavatro.cyvozo.h5container.impl.InkeWebBridgeClient;
import com.quavatro.cyvozo.h5container.impl.InkeWebChromeClient;
import com.quavatro.cyvozo.h5container.ui.DefaultWebViewUiCallback;
import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;
import com.quavatro.cyvozo.h5container.ui.webkit.DefaultWebJsListener;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.ChargeRouterDelegate;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsLoginModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsSetRightBtnModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsShareModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsShareRedPocketImageModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkejsPayModel;
import com.quavatro.cyvozo.h5container.ui.webkit.share.ShareEntity;
import com.quavatro.cyvozo.h5container.ui.webkit.share.WebShareEvent;
import com.quavatro.cyvozo.h5container.utils.ImageLoader;
import com.quavatro.cyvozo.h5container.utils.SafeDialogUtil;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.pay.api.PayProvider;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.api.UrlBaseDialog;
import com.quavatro.cyvozo.swipeback.FullSwipeBackLayout;
import com.quavatro.cyvozo.swipeback.SwipeBackHelper;
import com.quavatro.cyvozo.webkit.R;
import com.quavatro.cyvozo.webkit.util.ShareResultHandler;
import com.quavatro.cyvozo.webkit.event.WebViewAliPayEvent;
import com.quavatro.cyvozo.webkit.event.WebViewRoomChargeSuccessEvent;
import com.quavatro.cyvozo.webkit.event.WebViewWxSharePlatformEvent;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import rx.functions.Func0;
import rx.Subscriber;

/**
 * 模块化下的Web页面
 */
@StatusBarStyle
@SuppressLint("NewApi")
public class InKeWebActivity extends OnePageSwipebackActivity implements View.OnClickListener {

    /**
     * Channel name passed to createWxPayment in callJsPay.
     */
    private static final String WEI_XIN = "weixin";
    //是否显示自定义状态栏
    private static final String IS_SHOW_CUSTOM_NAV_BAR = "isShowCustomNavBar=true";
    //是否全屏
    private static final String IS_FULL_SCREEN = "isFullScreen=true";
    //是否web全屏
    private static final String IS_WEB_FULL_SCREEN = "isWebFullScreen=true";
    //是否back按钮是黑色
    private static final String IS_BACK_BLACK = "isBackBlack=true";
    //是否手机状态栏白色
    private static final String IS_BATTERY_WHITE = "isBatteryWhite=true";
    //是否支持左滑返回
    private static final String IS_SWIPE_BACK = "isSwipeBack=false";
    //是否透明状态栏
    private static final String IS_NAVI_OPACITY = "is_navi_opacity=true";

    /**
     * Filled once by getWebKitParam; onCreate finishes at once when it stays null, so later code
     * reads it without a null check.
     */
    private WebKitParam mWebKitParam;
    /**
     * Copied from the param in setData and stamped into every ShareEntity, the Sonic-free web
     * client, the red-pocket data and the certification request's from_source.
     */
    private String mSourceFrom;

    protected RelativeLayout mTitleBar;
    private View mLine;
    protected RelativeLayout mWebLayout;
    private TextView mTvTitle;
    private TextView mTvRight;
    private ImageButton mIbBack;
    private ImageView mIvClose;
    private ImageButton mIvRight;
    private ProgressBar mPbLoading;
    private View mRlErrorContent;
    private InkeBridgeWebView mWebView;
    Context mContext;
    private FullSwipeBackLayout mSwipeBackLayout;
    /**
     * Set when the URL requests a custom nav bar; showCloseBtn then keeps the close icon hidden
     * even when the page has history.
     */
    private boolean mIsNotShowCloseIcon = false;

    private PaymentContract.PaymentApi mPayModel;
    private UrlBaseDialog mShareDialog;
    /**
     * Created while the activity is being constructed, so its default Looper is the main thread's;
     * web callbacks use it to reach the views.
     */
    private WebActivityHandler mInKeWebHandle = new WebActivityHandler(this);

    private InkeVasSonicSessionClientImpl mSonicSessionClient;
    private SonicSession mSonicSession;

    private DefaultWebViewUiCallback mCallback;

    /**
     * rightClick/rightType and leftClick/leftType are written by the JSNavRightAttribute and
     * JSNavLeftAttribute bridges. onClick reads them to decide whether a nav-button tap goes to
     * the page or takes the native action.
     */
    private boolean rightClick;
    private String rightType;
    private boolean leftClick;
    private String leftType;

    /**
     * Current share payload. It is filled by webShare or callJsShareInfo and opened by the
     * no-argument shareAndMaiDian, which the right image button triggers.
     */
    private ShareEntity mEntity;
    @Deprecated
    private String shareUrl;
    private InkeJsShareRedPocketImageModel.ShareRedPocketImageData shareRedPocketImageData;

    private boolean mIsNeedChangeTitle = false;
    /**
     * True only while a red-pocket image share is pending; sendEndShare reports the share result
     * only in that state.
     */
    private boolean isRedPocketShare;
    /**
     * Cleared when the URL asks for an opaque nav bar, so that showLoading, hideLoading and
     * updateProgress all leave the bar hidden.
     */
    private boolean mIsShowProgressBar = true;
    /**
     * Set once the page has configured the right button through callJsRightButton; right-button
     * taps then notify the page instead of opening the share dialog.
     */
    private boolean mIsJsSetInfo = false;
    private DefaultWebJsListener mJsListener;
    private InkeWebChromeClient mWebViewChromeClient;
    private InkeWebBridgeClient mWebViewClient;
    /**
     * False until the first onPause, so the first onResume after creation does not ask the page to
     * refresh.
     */
    private boolean needToFresh = false;
    /**
     * Updated by WebViewWxSharePlatformEvent and read by sendEndShare to choose the reported
     * channel.
     */
    private boolean isShareToWx;

    /**
     * Handles file downloads the WebView cannot show. An empty URL is only logged; any other URL
     * gets a toast and is passed to DownloadService. Progress comes back later as a
     * DownloadProgressEvent.
     */
    private class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.error("onDownloadStart>>url:" + url);
            }

            if (TextUtils.isEmpty(url)) {
                IKLog.info("onDownloadStart>>url is empty");
                return;
            }

            ToastUtils.show(getResources().getString(R.string.acco_tip_downing));
            DownloadService.startDownload(getApplicationContext(), url);
        }
    }

    /**
     * Receives share outcomes while the activity is started, between onStart and onStop. Code 0
     * counts as success; any other code is reported to the page as a failure. The red-pocket
     * tracking report is then sent whatever the outcome.
     */
    private final ShareResultObserver shareResultWatcher = shareResult -> {
        ShareResultHandler.showShareResultToast(shareResult);
        if (shareResult.code == 0) {
            callbackH5ShareResult(true);
        } else {
            callbackH5ShareResult(false);
        }

        sendEndShare(shareResult);
    };

    /**
     * Moves web-client callbacks onto the main thread. It holds the activity only weakly, so
     * queued messages do not keep a finished activity alive; a message that arrives after
     * collection is dropped.
     */
    private static class WebActivityHandler extends Handler {
        private static final int UPDATE_TITLE = 1;
        private static final int UPDATE_PROGRESS = 2;
        private static final int HIDE_LOADING = 3;
        private static final int SHOW_LOADING = 4;
        private static final int FINISH = 5;
        private static final int SHOW_CLOSE_BTN = 6;

        private WeakReference<InKeWebActivity> mWeakReference;

        WebActivityHandler(InKeWebActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            InKeWebActivity activity = mWeakReference.get();
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // The title and progress cases read their values from the Bundle keys "title" and
                // "newProgress"; the senders in initWebView use the same keys, so both sides must
                // be renamed together.
                case UPDATE_TITLE:
                    if (bundle != null) {
                        String title = bundle.getString("title");
                        if (!TextUtils.isEmpty(title)) {
                            activity.updateTitle(title);
                        }
                    }
                    break;
                case UPDATE_PROGRESS:
                    if (bundle != null) {
                        int progress = bundle.getInt("newProgress");
                        activity.updateProgress(progress);
                    }
                    break;
                case HIDE_LOADING:
                    activity.hideLoading();
                    break;
                case SHOW_LOADING:
                    activity.showLoading();
                    break;
                case FINISH:
                    activity.finish();
                    break;
                case SHOW_CLOSE_BTN:
                    activity.showCloseBtn();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 打开分享
     */
    private void gotoWebShareDialog(Activity mActivity, ShareEntity shareEntity) {
        // The dialog comes from the ShareFacade service. A null activity or a missing service
        // aborts before mShareDialog is touched.
        if (mActivity == null) {
            return;
        }

        ShareFacade mShareFacade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (mShareFacade == null) {
            return;
        }

        UrlBaseDialog dialog = mShareFacade.createUrlDialog(mActivity, shareEntity);
        // mShareDialog is overwritten even when the dialog is null or was not shown.
        // callbackH5ShareResult uses this last dialog's share type to name the platform, and does
        // nothing when it is null.
        if (shareEntity != null && dialog != null) {
            SafeDialogUtil.safeShow(dialog);
        }

        mShareDialog = dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The param must be read before initWidow, which reads its URL. The argument 5 allows up
        // to six reads: 5, 4, … 0, then -1 stops the retries.
        getWebKitParam(5);

        if (mWebKitParam == null) {
            // Activity requires super.onCreate even on this bail-out path, or the framework
            // throws; finish then closes the page with nothing initialised.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        // requestWindowFeature inside initWidow must run before setContentView adds content, so it
        // comes ahead of both super.onCreate and the layout.
        initWidow();

        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The status-bar styling runs after setContentView because it reads android.R.id.content's
        // first child, and before initView, which changes the layout params further.
        checkIsStatusBar();
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        mContext = this;
        initView();
        setData();
        registerEventListener();
        pushPageStack();
    }

    /**
     * Recurses on a failed deserialisation, decrementing times; a missing intent or extras returns
     * at once and leaves mWebKitParam null.
     */
    private void getWebKitParam(int times) {
        if (times == -1) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        try {
            mWebKitParam = (WebKitParam) intent.getSerializableExtra("WebKitParam");
        } catch (Exception e) {
            --times;
            getWebKitParam(times);
            e.printStackTrace();
        }
    }

    private void checkShowCustomNavBar() {
        String url = mWebKitParam.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Custom nav bar: addRule(BELOW, 0) removes the "below the title bar" anchor so the web
        // view and progress bar start at the top. The transparent title bar is then pushed down by
        // the status-bar height and floats over the page.
        if (url.contains(IS_SHOW_CUSTOM_NAV_BAR)) {
            mIsNotShowCloseIcon = true;
            ((RelativeLayout.LayoutParams) mWebView.getLayoutParams()).addRule(
                    RelativeLayout.BELOW, 0);
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
            RelativeLayout.LayoutParams titleParams =
                    (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
            titleParams.setMargins(0, StatusBarUtil.getStatusBarHeight(this.getApplicationContext()), 0, 0);
            mTitleBar.setLayoutParams(titleParams);
            mLine.setVisibility(View.INVISIBLE);
            ((RelativeLayout.LayoutParams) mPbLoading.getLayoutParams()).addRule(
                    RelativeLayout.BELOW, 0);
            mTvTitle.setVisibility(View.INVISIBLE);
        }

        // Opaque-nav mode: the web view gets full match_parent params, and the title bar is
        // removed and re-added as the last child so that it draws above the page, with a drawable
        // background.
        if (url.contains(IS_NAVI_OPACITY)) {
            mWebLayout.setBackgroundColor(Color.TRANSPARENT);
            mTitleBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            mWebView.setLayoutParams(params);

            mWebLayout.removeView(mTitleBar);
            mWebLayout.addView(mTitleBar);
            mTitleBar.setBackgroundColor(0);
            mTitleBar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mTitleBar.setBackground(getResources().getDrawable(R.drawable.moka_bg));
            } else {
                mTitleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.moka_bg));
            }
            mPbLoading.setVisibility(View.GONE);
            mIsShowProgressBar = false;

            // Progress-bar visibility is now controlled only here, because mIsShowProgressBar is
            // false and the loading helpers skip it.
            if (mPbLoading != null) {
                ((RelativeLayout.LayoutParams) mPbLoading.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            }

            if (mTvTitle != null) {
                mTvTitle.setVisibility(View.INVISIBLE);
            }
        }

        if (url.contains(IS_FULL_SCREEN)) {
            mWebLayout.setBackgroundColor(Color.WHITE);
            mTitleBar.setVisibility(View.GONE);
        }
    }

    private void checkIsStatusBar() {
        String url = mWebKitParam.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Fetches the back button early so that its drawable can be chosen here; initView later
        // looks up the same view and adds the click listener.
        mIbBack = (ImageButton) findViewById(R.id.back);
        mIbBack.setBackgroundResource(R.drawable.back_new);

        // Web-full-screen URLs get a translucent status bar. A dark-mode bar is used when
        // "isBatteryWhite=true" is present, and the default back icon is swapped for
        // ic_web_custom_back unless "isBackBlack=true" is present.
        if (url.contains(IS_WEB_FULL_SCREEN)) {
            if (!url.contains(IS_BATTERY_WHITE)) {
                StatusBarUtil.apply(this);
            } else {
                StatusBarUtil.setTranslucent(this);
                StatusBarUtil.setDarkMode(this);
            }
            if (!url.contains(IS_BACK_BLACK)) {
                mIbBack.setBackgroundResource(R.drawable.ic_web_custom_back);
            }
        } else {
            // On API 23+ (M) without web full screen, the root view is padded down by the
            // status-bar height and marked fitsSystemWindows, so the page does not draw under the
            // bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View systemContent = findViewById(android.R.id.content);
                if (!(systemContent instanceof ViewGroup)) {
                    return;
                }

                ViewGroup content = (ViewGroup) systemContent;
                if (content.getChildCount() > 0) {
                    View rootView = content.getChildAt(0);

                    setImmerseHeight(rootView);
                    rootView.setFitsSystemWindows(true);
                }

                // In plain full-screen mode the window draws a white status bar with
                // light-status-bar (dark icon) flags; setSystemUiVisibility is called twice, and
                // the second call replaces the first flag set.
                if (url.contains(IS_FULL_SCREEN)) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                    getWindow().setStatusBarColor(Color.WHITE);
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    StatusBarUtil.apply(this);
                }
            }
        }
    }

    /** Pads the page below the status bar. */
    private void setImmerseHeight(View root) {
        // Adds to the existing top padding rather than replacing it, so calling this twice would
        // double the offset.
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + StatusBarUtil.getStatusBarHeight(this),
                root.getPaddingRight(), root.getPaddingBottom());
    }

    private void initWidow() {
        try {
            String url = mWebKitParam.getUrl();
            // 去除标题栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Full-screen URLs hide the system status bar through FLAG_FULLSCREEN; other URLs get
            // a translucent pixel format. Any exception, such as a feature request made too late,
            // is logged and ignored.
            if (!TextUtils.isEmpty(url) && url.contains(IS_FULL_SCREEN)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFormat(PixelFormat.TRANSLUCENT);
            }
            setProgressBarVisibility(false);
        } catch (Exception e) {
            IKLog.info("InkeWebActivity", e.toString());
        }
    }

    public int getLayoutId() {
        return R.layout.activity_inke_webview;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the page has been paused, returning to it sends the pageWillAppearNeedRefresh
        // action so the H5 side can reload its data; the flag is then cleared until the next
        // pause.
        if (needToFresh) {
            mWebView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"pageWillAppearNeedRefresh\"}')");
        }
        needToFresh = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        needToFresh = true;
    }

    @Override
    protected void handleIntent() {

    }

    private void initSwipeBackLayout() {
        // Guards against wrapping the decor content twice when the layout is already attached.
        if (mSwipeBackLayout != null && mSwipeBackLayout.getParent() != null) {
            return;
        }

        FullSwipeBackLayout layout = new FullSwipeBackLayout(this);
        // The listener finishes the activity without an exit animation once either swipe fraction
        // reaches 1.0, meaning the page has been dragged fully off screen.
        layout.addOnSwipeProgressChangedListener((viewGetX, availableGetX) -> {
            if (viewGetX >= 1.f || availableGetX >= 1.f) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // The decor's first child is re-parented into the swipe layout, and the window background
        // is made transparent so the activity underneath shows through during a drag.
        SwipeBackHelper.convertActivityToTranslucent(this);
        Window window = getWindow();

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ViewGroup rootView = (ViewGroup) window.getDecorView();
            ViewGroup content = (ViewGroup) rootView.getChildAt(0);

            rootView.removeView(content);
            layout.addView(content);
            rootView.addView(layout);
            rootView.setKeepScreenOn(true);
        }

        // The gesture starts disabled; the page can turn it on or off with the JSEnablePopGesture
        // bridge.
        layout.setSwipeGestureEnable(false);
        mSwipeBackLayout = layout;
    }

    // 初始化View
    public void initView() {
        mPbLoading = (ProgressBar) findViewById(R.id.loading_process_dialog_progressBar);
        // The max is 10000 so that updateProgress can scale WebView percentages by 100.
        mPbLoading.setMax(10000);
        mRlErrorContent = findViewById(R.id.loading_nocontent);
        mRlErrorContent.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.title);
        mTvTitle.setText("");
        mIbBack = (ImageButton) findViewById(R.id.back);
        mIbBack.setOnClickListener(this);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);
        mTvRight = (TextView) findViewById(R.id.right_txt);
        mTvRight.setOnClickListener(this);
        mIvRight = (ImageButton) findViewById(R.id.rbtn);
        mIvRight.setOnClickListener(this);
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mWebLayout = (RelativeLayout) findViewById(R.id.inke_web_container);
        mWebView = (InkeBridgeWebView) findViewById(R.id.webview);
        mLine = findViewById(R.id.line);
        // The nav-bar flags are applied only after every view is looked up, because they change
        // the params of the web view, title bar, line and progress bar.
        checkShowCustomNavBar();
        initSwipeBackLayout();
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @SuppressLint("NewApi")
    private void initWebView() {
        mWebView.clearView();
        mWebView.clearHistory();

        // 设置Callback
        mCallback = new DefaultWebViewUiCallback.Builder().setOnHideLoadingListener(
                () -> mInKeWebHandle.sendEmptyMessage(InKeWebActivity.WebActivityHandler.HIDE_LOADING)).setOnStartLoading(
                ()
                        -> mInKeWebHandle.sendEmptyMessage(InKeWebActivity.WebActivityHandler.SHOW_LOADING)).setOnLoadShareUrl(
                shareDetailUrl -> {
                    if (!TextUtils.isEmpty(shareDetailUrl)) {
                        shareUrl = shareDetailUrl;
                    }
                }).setOnTitleChange(title -> {
            // Titles reported by the page are used only when the intent gave no title (see
            // setData); otherwise the fixed title is kept.
            if (!mIsNeedChangeTitle) {
                return;
            }

            if (!TextUtils.isEmpty(title)) {
                Message messageTitle = new Message();
                messageTitle.what = InKeWebActivity.WebActivityHandler.UPDATE_TITLE;
                Bundle bundleTitle = new Bundle();
                bundleTitle.putString("title", title);
                messageTitle.setData(bundleTitle);
                mInKeWebHandle.sendMessage(messageTitle);
            }
        }).setOnFinish(() -> mInKeWebHandle.sendEmptyMessage(InKeWebActivity.WebActivityHandler.FINISH)).setOnProgressChanged(
                mProgress -> {
                    Message messageProgress = new Message();
                    messageProgress.what = InKeWebActivity.WebActivityHandler.UPDATE_PROGRESS;
                    Bundle bundleProgress = new Bundle();
                    bundleProgress.putInt("newProgress", mProgress);
                    messageProgress.setData(bundleProgress);
                    mInKeWebHandle.sendMessage(messageProgress);
                }).setOnShowCloseBtn(() -> mInKeWebHandle
                .sendEmptyMessage(InKeWebActivity.WebActivityHandler.SHOW_CLOSE_BTN))
                .setOnInitTitleBar(() -> {
                    mTvRight.setVisibility(View.GONE);
                    mIvRight.setVisibility(View.GONE);
                }).build();

        mJsListener = new DefaultWebJsListener.Builder().setJsPayCallback(mJsPayModel -> callJsPay(mJsPayModel))
                .setJsLoginCallback(mJsLoginModel -> callJsLogin(mJsLoginModel))
                .setShareRedPocketImageInfoCallback(
                        model -> callShareRedPocketImage(model))
                .setGetStatusBarHeightCallback(
                        () -> {
                            // Answers the page's request for the status-bar height by calling
                            // sendInkeJsInfo with a "statusBarheight" action carrying the pixel
                            // height.
                            String template = "javascript:sendInkeJsInfo('{\"action\":\"statusBarheight\",\"data\":{\"height\":" + StatusBarUtil.getStatusBarHeight(InKeWebActivity.this.
                                    getApplicationContext()) + "}}')";
                            mWebView.loadUrl(template);
                        }).setRightButtonCallback(jsSetRightBtnModel -> {
            callJsRightButton(jsSetRightBtnModel);
        }).setShareInfoCallback(jsShareModel -> {
            callJsShareInfo(jsShareModel);
        }).setShareData(data -> webShare(new WebShareEvent(data, false))).build();

        // 设置Client
        InkeWebBridgeClient webViewClient = new InkeWebBridgeClient(mWebView, mSourceFrom);
        // Both clean-history flags start false; callJsLogin turns the plain one on before it
        // reloads the page after a login.
        webViewClient.setNeedCleanBridgeHistory(false);
        webViewClient.setNeedCleanHistory(false);
        webViewClient.setUiCallback(mCallback);
        webViewClient.setJsListener(mJsListener);
        // Bridges are registered on the client before it is attached to the WebView.
        registerHandler(webViewClient);
        mWebView.setWebViewClient(webViewClient);
        InkeWebChromeClient webChromeClient = new InkeWebChromeClient(mContext);
        webChromeClient.setUiCallBack(mCallback);
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setDownloadListener(new DownloadStartListener());

        // The Sonic session is created here, so mSonicSessionClient exists before setData calls
        // loadUrl.
        initVasSonic(mWebKitParam.getUrl());
        mWebViewClient = webViewClient;
        mWebViewChromeClient = webChromeClient;

        // A zero color is fully transparent, so the layout background shows while the page loads.
        mWebView.setBackgroundColor(0);

        InkeH5Helper.getInstance().setWebView(mWebView);
    }

    private void pushPageStack() {
        TrackSink mTack = ServiceLocator.getInstance().getService(TrackSink.class);
        if (mTack != null) {
            mTack.onEventRemoved(this);
        }
    }

    private void popPageStack() {
        TrackSink mTack = ServiceLocator.getInstance().getService(TrackSink.class);
        if (mTack != null) {
            mTack.onEvent(this);
        }
    }

    /**
     * Each bridge answers the action name returned by getAction; a call from the page with that
     * name runs request with the decoded payload. Where the payload is cast to JSONObject, the
     * page must send a JSON object.
     */
    private void registerHandler(InkeWebBridgeClient client) {
        client.registBridge(new InkeJsBridge() {
            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                // Posts a "ROOM_GIFT" event with no arguments through the service locator and then
                // closes this page.
                ServiceLocator.getInstance()
                        .postEvent(
                                "ROOM_GIFT",
                                new Object[0]
                        );
                InKeWebActivity.this.finish();
            }

            @Override
            public String getAction() {
                return "JSShowGiftwall";
            }
        });

        client.registBridge(new InkeJsBridge() {
            @Override
            public String getAction() {
                return "share";
            }

            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                JSONObject json = (JSONObject) data;
                ShareEntity entity = new ShareEntity();
                entity.url = json.optString("url");
                entity.imgUrl = json.optString("image");
                entity.from = mSourceFrom;
                entity.title = json.optString("title");
                entity.content = json.optString("content");
                // "platform" arrives as a JSON-encoded string and is parsed into a list of
                // platform names; the entity then goes straight to the share dialog.
                entity.platform = JsonUtils.fromJson(json.optString("platform"), new TypeToken<ArrayList<String>>() { }.getType());

                shareAndMaiDian(entity);
            }
        });

        // JSClose, JSClosePage and close_page are three action names with the same effect: they
        // close the activity.
        client.registBridge(new InkeJsBridge() {
            @Override
            public String getAction() {
                return "JSClose";
            }

            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                InKeWebActivity.this.finish();
            }
        });

        client.registBridge(new InkeJsBridge() {
            @Override
            public String getAction() {
                return "JSClosePage";
            }

            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                InKeWebActivity.this.finish();
            }
        });

        client.registBridge(new InkeJsBridge() {
            @Override
            public String getAction() {
                return "close_page";
            }

            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
                InKeWebActivity.this.finish();
            }
        });

        client.registBridge(new InkeJsBridge() {
            @Override
            public String getAction() {
                return "JSEnablePopGesture";
            }

            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
                JSONObject json = (JSONObject) data;
                // getBoolean throws when "enable" is missing; the exception is left to the bridge
                // client that called request.
                boolean enable = json.getBoolean("enable");
                if (mSwipeBackLayout != null) {
                    mSwipeBackLayout.setSwipeGestureEnable(enable);
                }
            }
        });

        client.registBridge(new InkeJsBridge() {
            @Override
            public String getAction() {
                return "JSNavSetTitle";
            }

            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
                JSONObject json = (JSONObject) data;
                String title = json.getString("title");
                InKeWebActivity.this.updateTitle(title);
            }
        });

        client.registBridge(new InkeJsBridge() {
            @Override
            public String getAction() {
                return "JSNavLeftAttribute";
            }

            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {

                JSONObject json = (JSONObject) data;
                boolean hidden = json.optBoolean("hidden");
                boolean enable = json.optBoolean("enable");
                String iconurl = json.optString("iconUrl");
                String type = json.optString("type");

                // With enable true, the back button stops navigating and sends NativeNavLeftClick
                // with this type to the page.
                leftClick = enable;
                leftType = type;

                // Hiding also hides the close icon. Showing makes both visible and loads iconUrl
                // into the back button.
                if (hidden) {
                    mIbBack.setVisibility(View.GONE);
                    mIvClose.setVisibility(View.GONE);
                } else {
                    mIbBack.setVisibility(View.VISIBLE);
                    mIvClose.setVisibility(View.VISIBLE);
                }
                if (mIbBack.getVisibility() == View.VISIBLE) {
                    new ImageLoader(mContext).loadImage(iconurl, mIbBack);
                }
            }
        });

        client.registBridge(new InkeJsBridge() {
            @Override
            public String getAction() {
                return "JSNavRightAttribute";
            }

            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                JSONObject json = (JSONObject) data;
                boolean hidden = json.optBoolean("hidden");
                boolean enable = json.optBoolean("enable");
                String title = json.optString("title");
                String iconUrl = json.optString("iconUrl");
                String type = json.optString("type");
                String color = json.optString("color");
                boolean noDefaultIcon = json.optBoolean("noDefaultIcon");

                // Enable routes right-button taps to the page as NativeNavRightClick with this
                // type. The text view is shown unless hidden is set. The image button becomes
                // visible only when iconUrl is non-empty, so "hidden" false alone does not reveal
                // it.
                rightClick = enable;
                rightType = type;
                ImageButton button = mIvRight;
                TextView textView = mTvRight;
                if (hidden) {
                    button.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }

                if (textView.getVisibility() == View.VISIBLE) {
                    textView.setText(title);
                }

                // Color.parseColor throws on an unrecognised string such as "red1"; the exception
                // is caught, so the text keeps its previous color.
                if (textView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(color)) {
                    try {
                        textView.setTextColor(Color.parseColor(color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(iconUrl)) {
                    button.setVisibility(View.VISIBLE);
                    ImageLoader loader = new ImageLoader(mContext);
                    if (noDefaultIcon) {
                        loader.loadNoDefaultImage(iconUrl, button);
                    } else {
                        loader.loadImage(iconUrl, button);
                    }
                }
            }
        });

        client.registBridge(new InkeJsBridge() {
            @Override
            public String getAction() {
                return "JSNeedPay";
            }

            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
                JSONObject json = (JSONObject) data;
                String payType = json.getString("payType");
                // Opens the charge page with the page's payType and a fixed "no_money" reason,
                // then answers the page with {"result":true} at once, without waiting for the
                // charge to finish.
                ChargeRouterDelegate.gotoChargePage(mContext, payType, "no_money");
                JSONObject rsp = new JSONObject();
                rsp.put("result", true);
                callback.callback(rsp);
            }
        });

        // Extra bridges can be passed in the intent as a serialized ArrayList; only elements that
        // are InkeJsBridge instances are registered, and other entries are skipped.
        Serializable serializableExtra = getIntent().getSerializableExtra("InkeJsActivityBridges");
        if (serializableExtra instanceof ArrayList) {
            ArrayList al = (ArrayList) serializableExtra;
            Iterator it = al.iterator();
            while (it.hasNext()) {
                Object bridge = it.next();
                if (bridge instanceof InkeJsBridge) {
                    client.registBridge((InkeJsBridge) bridge);
                }
            }
        }

        // Global bridges are added after the activity's own bridges. The client is also made
        // current in the manager until finish() releases it.
        InKeJsApiManager.getInstance().registerGlobalJsBridge(client);
        InKeJsApiManager.getInstance().setCurrentWebViewClient(client);
    }

    private void initVasSonic(String preloadUrl) {
        Intent intent = getIntent();

        try {
            SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
            // The session is created for the initial URL. When createSession returns null,
            // mSonicSessionClient stays null and loadUrl falls back to a plain WebView load.
            sessionConfigBuilder.setSupportLocalServer(true);

            mSonicSession = SonicEngine.getInstance()
                    .createSession(preloadUrl, sessionConfigBuilder.build());
            if (null != mSonicSession) {
                mSonicSessionClient = new InkeVasSonicSessionClientImpl();
                mSonicSession.bindClient(mSonicSessionClient);
            }

            if (null != intent) {
                // Stamps the load start time into the intent before handing the intent to the JS
                // interface that the page reaches under the name "sonic".
                intent.putExtra("loadUrlTime", System.currentTimeMillis());
                mWebView.addJavascriptInterface(
                        new InkeSonicJavaScriptInterface(mSonicSessionClient, intent),
                        "sonic");
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 returning RESULT_OK reloads the page. Every result is also forwarded to
        // the chrome client, which receives results for requests it started itself.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            mWebView.reload();
        }

        if (mWebViewChromeClient != null) {
            mWebViewChromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back steps through web history first; only with no history left does the activity
            // close.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                // Pages opened from "new_user_guide" navigate to the main activity route before
                // closing.
                if ("new_user_guide".equals(mSourceFrom)) {
                    Intent intent = new Intent();
                    ServiceLocator.getInstance()
                            .buildRoute(this, "main_activity_activity")
                            .withIntent(intent)
                            .withData(intent.getData())
                            .navigate();
                }
                super.onBackPressed();
            }
        } catch (Exception e) {
            IKLog.errorWithThrowable(e, "InkeWebActivity OnBackPress");
            super.onBackPressed();
        }
    }

    private void setData() {
        mPayModel = new PaymentRepositoryImpl();
        WebKitParam param = mWebKitParam;
        String title = param.getTitle();
        mSourceFrom = param.getFrom();
        String url = param.getUrl();
        // URLs containing "n_e=1" are replaced by their signed form before they are loaded.
        if (!TextUtils.isEmpty(url) && url.contains("n_e=1")) {
            //需要签名链接
            url = FileHashing.signUrl(url);
            IKLog.error("BaseActivity", "setData encryptUrl=" + url);
        }

        // A URL carrying "isSwipeBack=false" disables the swipe gesture of the base class's swipe
        // layout.
        if (url.contains(IS_SWIPE_BACK)) {
            getSwipeLayout().setSwipeGestureEnable(false);
        }

        // The web view must be set up before the title and share decisions, because the title
        // callback built there reads mIsNeedChangeTitle.
        initWebView();

        // 如果标题不为空，显示标题
        if (!TextUtils.isEmpty(title)) {
            updateTitle(title);
        } else {
            mIsNeedChangeTitle = true;
        }

        String shareImg = param.getShareImg();
        String shareTitle = param.getShareTitle();
        String shareDesc = param.getShareDesc();
        // The share button is shown only when the intent supplies all three of image, title and
        // description.
        if (!TextUtils.isEmpty(shareImg) &&
                !TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareDesc)) {
            mIvRight.setVisibility(View.VISIBLE);
        }

        loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed here so it follows the same history-first logic as
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideLoading() {
        if (mPbLoading != null && mIsShowProgressBar) {
            mPbLoading.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (mPbLoading != null && mIsShowProgressBar) {
            mPbLoading.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitle(String title) {
        if (mTvTitle == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    private void updateProgress(int newProgress) {
        if (mPbLoading != null && mIsShowProgressBar) {
            // Only type 4 pages show progress. The WebView reports 0–100, scaled to the 10000 max,
            // so 57 gives 5700 and the bar stays visible, while 100 gives 10000 and the bar hides.
            // Other types always hide the bar.
            if (mWebKitParam.getType() == 4) {
                int progress = newProgress * 100;
                if (progress == mPbLoading.getMax()) {
                    mPbLoading.setVisibility(View.GONE);
                } else {
                    mPbLoading.setVisibility(View.VISIBLE);
                    mPbLoading.setProgress(progress);
                }
            } else {
                mPbLoading.setVisibility(View.GONE);
            }
        }
    }

    private void showCloseBtn() {
        // The close icon appears only when the page has web history to go back through and no
        // custom nav bar was requested; otherwise it is hidden.
        if (mWebView.canGoBack() && !mIsNotShowCloseIcon) {
            if (mIvClose != null && !mIvClose.isShown()) {
                mIvClose.setVisibility(View.VISIBLE);
            }
        } else {
            if (mIvClose != null && mIvClose.isShown()) {
                mIvClose.setVisibility(View.GONE);
            }
        }
    }

    private void callJsRightButton(InkeJsSetRightBtnModel model) {
        mIsJsSetInfo = true;
        // buttonImageType 1 shows the image button and 0 shows the text button with buttonText;
        // any other value changes neither button but still switches taps to page notification.
        if (model.data.buttonImageType == 1) {
            mTvRight.setVisibility(View.GONE);
            mIvRight.setVisibility(View.VISIBLE);
        } else if (model.data.buttonImageType == 0) {
            mIvRight.setVisibility(View.GONE);
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText(model.data.buttonText);
        }
    }

    /**
     * Reuses or creates mEntity, so later right-button shares send this payload; the share dialog
     * also opens immediately.
     */
    private void callJsShareInfo(InkeJsShareModel model) {
        if (mEntity == null) {
            mEntity = new ShareEntity();
        }
        mEntity.title = model.data.title;
        mEntity.imgUrl = model.data.image;
        mEntity.url = model.data.url;
        mEntity.content = model.data.msg;
        mEntity.platform = model.data.platform;
        mEntity.subtitle = model.data.subtitle;
        mEntity.infos = model.data.infos;
        shareAndMaiDian(mEntity);
    }

    private void callJsPay(InkejsPayModel mJsPayModel) {
        // A null context, model or data, a missing PayProvider, or no available payment app ends
        // the call silently, except for a debug log when the service is missing.
        if (mContext == null || mJsPayModel == null) {
            return;
        }

        if (mJsPayModel.data == null) {
            return;
        }

        PayProvider service = ServiceLocator.getInstance().getService(PayProvider.class);
        if (service == null) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.error("getWxPaymentData-->PayService==NULL");
            }
            return;
        }
        if (!service.isWxAppAvailable(mContext)) {
            return;
        }
        mPayModel.createWxPayment(mJsPayModel.data.chargeid,
                WEI_XIN,
                mJsPayModel.data.extend_act,
                mJsPayModel.data.extend_data).filter(model -> {
            // Only successful responses whose dm_error is 0 pass the filter. Error code 2008 shows
            // the server's own message; any other failure shows the generic charge_pay_failure
            // text.
            WxPaymentCreateModel result = model.getResultEntity();
            if (model.isSuccess() && result != null) {
                if (result.dm_error == 0) {
                    return true;
                }
            }
            int resultCode = model.getErrorCode();
            String desc = model.getErrorMessage();
            if (resultCode == 2008) {
                ToastUtils.show(desc);
            } else {
                ToastUtils.show(AppContext.getString(R.string.charge_pay_failure));
            }

            return false;
        }).subscribe(new Subscriber<HttpResponse2<WxPaymentCreateModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(HttpResponse2<WxPaymentCreateModel> response) {
                if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
                    return;
                }

                WxPaymentCreateModel model = response.getResultEntity();

                if (mContext == null || service == null) {
                    return;
                }

                // The order, prepay id, nonce, timestamp and signature from the server are passed
                // unchanged to PayProvider.wxPay.
                service.wxPay(mContext, model.order, model.prepayid, model.noncestr, model.timestamp,
                        model.sign);
            }
        });
    }

    /**
     * Opens the login route first, then captures the current "uid=…" and "sid=…" pairs so they can
     * be swapped in the page URL once login completes.
     */
    private void callJsLogin(InkeJsLoginModel mModel) {
        ServiceLocator.getInstance().buildRoute(AppContext.getApplication(), "login").
                withParam("from", "WEB").navigate();

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);

        Func0<String> uidParam = () -> {
            String currentUid = String.valueOf(loginService.getUid());
            return "uid=".concat(currentUid);
        };

        Func0<String> sidParam = () -> {
            String currentSid = loginService.getSession();
            return "sid=".concat(currentSid);
        };

        Func0<String> isLoginParam = () -> "isLogin=1";

        String oldUid = uidParam.call();
        String oldSid = sidParam.call();

        loginService.addLoginListener(new LoginListener2() {
            @Override
            public void afterLogin() {
                String url = mModel.data.url;
                WebKitParam param = new WebKitParam(url);

                try {
                    url = URLDecoder.decode(url, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String newUid = uidParam.call();
                String newSid = sidParam.call();

                String isLogin = isLoginParam.call();

                // Example: with uid 0 before login and 123 after, "…?uid=0&sid=a&isLogin=0"
                // becomes "…?uid=123&sid=b&isLogin=1". Only exact matches of the old pairs are
                // replaced, in the URL-decoded form.
                String newUrl = url.replace(oldUid, newUid)
                        .replace(oldSid, newSid)
                        .replace("isLogin=0", isLogin);

                param.setUrl(newUrl);
                if (mWebViewClient != null) {
                    mWebViewClient.setNeedCleanHistory(true);
                }

                loadUrl(newUrl);
                // The listener removes itself, so each login request from the page reloads the
                // page at most once.
                loginService.removeLoginListener(this);
            }
        });
    }

    private void callShareRedPocketImage(InkeJsShareRedPocketImageModel model) {
        if (model == null || model.data == null) {
            return;
        }

        // Marks a red-pocket share in progress, so that the next share result is reported through
        // sendEndShare with this data's qr_code_url.
        model.data.from = mSourceFrom;
        shareRedPocketImageData = model.data;
        isRedPocketShare = true;

        ShareFacade mShareFacade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (mShareFacade != null) {
            mShareFacade.shareRedPocketImage(this, model.data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back taps go to the page while leftClick is set and otherwise act as back. Failures
        // while sending to the page, including a type value that breaks the JSON text, are
        // ignored.
        if (id == R.id.back || id == R.id.back_tv) {
            if (leftClick) {
                try {
                    mWebViewClient.send("NativeNavLeftClick",
                            new JSONObject("{\"type\":\"" + leftType + "\"}"));
                } catch (Throwable t) {
                    //Ignore
                }
            } else {
                onBackPressed();
            }
        } else if (id == R.id.rbtn) {
            // Right image button priority: a page-registered click action, then the
            // onTitleRightButtonClick JS action, then the native share dialog.
            if (rightClick) {
                try {
                    mWebViewClient.send("NativeNavRightClick",
                            new JSONObject("{\"type\":\"" + rightType + "\"}"));
                } catch (Throwable t) {
                    //Ignore
                }
            } else if (mIsJsSetInfo) {
                mWebView.loadUrl(
                        "javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')");
            } else {
                shareAndMaiDian();
            }
        } else if (id == R.id.loading_nocontent) {
            // Tapping the error view reloads the original URL of the current page.
            mWebView.loadUrl(mWebView.getOriginalUrl());
        } else if (id == R.id.right_txt) {
            if (rightClick) {
                try {
                    mWebViewClient.send("NativeNavRightClick",
                            new JSONObject("{\"type\":\"" + rightType + "\"}"));
                } catch (Throwable t) {
                    //Ignore
                }
            } else if (mIsJsSetInfo) {
                mWebView.loadUrl(
                        "javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')");
            }
        } else if (id == R.id.iv_close) {
            finish();
        }
    }

    private void loadUrl(String url) {
        IKLog.info("InkeWebActivity WebView loadUrl:%s", url);
        mRlErrorContent.setVisibility(View.GONE);
        try {
            Uri uri = Uri.parse(url);
            String useSonic = uri.getQueryParameter("iksonic");
            // Sonic loading needs all three: a session client, "iksonic=1" in the query and the
            // sonicEnabled switch. For example, "?iksonic=0" or a missing session goes to
            // mWebView.loadUrl. Parse failures are caught and the URL is not loaded.
            if (mSonicSessionClient != null &&
                    !StringUtils.isEmpty((CharSequence) useSonic) && "1".equals(useSonic) && BusinessControlManager.getInstance().sonicEnabled) {
                mSonicSessionClient.bindWebView(mWebView);
                mSonicSessionClient.clientReady();
            } else {
                mWebView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        // Tear-down runs inside finish() rather than onDestroy, so every path that closes the page
        // (bridges, close icon, handler message, swipe) releases the EventBus registration, the
        // WebView, the Sonic session and the pending messages.
        super.finish();
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
        removeEventListener();
        if (mWebView != null) {
            mWebView.releaseWebView();
        }

        ServiceLocator.getInstance().getService(LiveNavigator.class).startLoginFlow(this);

        if (mSonicSession != null) {
            mSonicSession.destroy();
            mSonicSession = null;
        }

        if (mInKeWebHandle != null) {
            // Dropping queued messages stops late title, progress or finish messages from reaching
            // the released views.
            mInKeWebHandle.removeCallbacksAndMessages(null);
        }

        popPageStack();

        InkeH5Helper.getInstance().release();

        // Clears the client set as current in registerHandler, so bridge calls no longer reach
        // this page.
        InKeJsApiManager.getInstance().releaseWebViewClient();
    }

    private void registerEventListener() {
        // Registers the onEventMainThread methods below; finish() unregisters them.
        EventBus.getDefault().register(this);
    }

    private void removeEventListener() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收到网页分享
     */
    public void onEventMainThread(WebShareEvent event) {
        webShare(event);
    }

    private void webShare(WebShareEvent event) {
        if (event == null) {
            return;
        }

        ShareEntity entity = event.getEntity();
        // An entity without a title leaves mEntity unchanged and only logs in debug builds; a
        // valid one becomes the share payload and reveals the right image button.
        if (entity == null || TextUtils.isEmpty(entity.title) || mIvRight == null) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("\u7f51\u9875\u65e0\u6cd5\u5206\u4eab");
            }
        } else {
            mEntity = entity;
            mIvRight.setVisibility(View.VISIBLE);
        }
        // A router-originated event opens the share dialog at once, using whatever mEntity holds,
        // even when this event's entity was rejected.
        if (event.isFromRouter()) {
            shareAndMaiDian();
        }
    }

    /**
     * 从储值返回，刷新页面
     */
    public void onEventMainThread(WebViewRoomChargeSuccessEvent event) {
        if (mWebView == null) {
            return;
        }

        // Tells the page that a charge finished, through a payResult action with status 1.
        mWebView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"payResult\",\"data\":{\"status\":1}}')");
    }

    /**
     * 支付宝实名认证后需要刷新界面，传递给H5界面信息
     */
    public void onEventMainThread(WebViewAliPayEvent event) {
        if (event == null) {
            return;
        }

        try {
            AliPayAuthResult mAliPayInfo = event.alipayAuthInfo;
            ServiceApi mServiceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
            if (mWebView == null || mAliPayInfo == null || mServiceApi == null) {
                return;
            }

            // Builds the certification URL from the service lookup, adding the result status and
            // the auth code as query_token.
            RequestParams params =
                    new RequestParams(mServiceApi.lookup("CERTIF_USER_INFO"));
            params.addParam("error_code", mAliPayInfo.resultStatus);
            params.addParam("query_token", mAliPayInfo.authCode);
            // from_source is "0" for sources "uc" or "city", compared case-insensitively, and "1"
            // for everything else, including an empty source.
            if (!TextUtils.isEmpty(mSourceFrom) &&
                    (mSourceFrom.equalsIgnoreCase("uc")
                            || mSourceFrom.equalsIgnoreCase("city"))) {
                params.addParam("from_source", "0");
            } else {
                params.addParam("from_source", "1");
            }
            if (mHandler != null) {
                // The built URL is loaded on a later turn of mHandler's looper rather than inside
                // the event call.
                mHandler.post(() -> mWebView.loadUrl(params.buildUrl()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方分享
     */
    public void shareAndMaiDian() {
        if (mEntity == null) {
            return;
        }
        // Resetting the red-pocket flag keeps a normal share from being reported as a red-pocket
        // share; the overload below leaves the flag as it is.
        isRedPocketShare = false;
        mEntity.from = mSourceFrom;
        gotoWebShareDialog(this, mEntity);
    }

    public void shareAndMaiDian(ShareEntity mEntity) {
        if (mEntity == null) {
            return;
        }
        mEntity.from = mSourceFrom;
        gotoWebShareDialog(this, mEntity);
    }

    /**
     * Reports the outcome to the page as a shareUrl action with result 1 or 0 and the platform
     * picked from the last dialog's share type; types outside 1–5 send nothing.
     */
    public void callbackH5ShareResult(boolean isShareSuccess) {
        if (mWebView != null && mShareDialog != null) {
            if (isShareSuccess) {

                switch (mShareDialog.getShareType()) {
                    case 1://qq
                        mWebView.loadUrl(
                                "javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"qq\"}}')");
                        break;
                    case 2://qzone
                        mWebView.loadUrl(
                                "javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"qzone\"}}')");
                        break;
                    case 3://wechat
                        mWebView.loadUrl(
                                "javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"wechat\"}}')");
                        break;
                    case 4://moments
                        mWebView.loadUrl(
                                "javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"moments\"}}')");
                        break;
                    case 5://weibo
                        mWebView.loadUrl(
                                "javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"weibo\"}}')");
                        break;
                    default:
                        break;
                }
            } else {
                switch (mShareDialog.getShareType()) {
                    case 1://qq
                        mWebView.loadUrl(
                                "javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"qq\"}}')");
                        break;
                    case 2://qzone
                        mWebView.loadUrl(
                                "javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"qzone\"}}')");
                        break;
                    case 3://wechat
                        mWebView.loadUrl(
                                "javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"wechat\"}}')");
                        break;
                    case 4://moments
                        mWebView.loadUrl(
                                "javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"moments\"}}')");
                        break;
                    case 5://weibo
                        mWebView.loadUrl(
                                "javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"weibo\"}}')");
                        break;
                    default:
                        break;
                }
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Share results are received only while the activity is started, so results that arrive
        // while it is stopped are not passed to the page.
        ShareResultCenter.register(shareResultWatcher);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ShareResultCenter.unregister(shareResultWatcher);
    }

    /**
     * 处理是否分享微信
     */
    public void onEventMainThread(WebViewWxSharePlatformEvent event) {
        if (event == null) {
            return;
        }

        isShareToWx = event.isShareToWx;
    }

    private void sendEndShare(ShareResult result) {
        if (isRedPocketShare && shareRedPocketImageData != null) {
            // Reports the QR-code URL with channel "weixin" when the share target was chat and
            // "weixin_zone" otherwise, plus the result code and extra as state and error code.
            setEndShare(getUrl(), isShareToWx ? "weixin" : "weixin_zone", String.valueOf(result.code),
                    String.valueOf(result.extra));
        }
    }

    void setEndShare(String url, String channel, String state, String errorCode) {
        String targetUrl = "";
        // If encoding fails, targetUrl stays empty and the raw URL is reported instead.
        try {
            targetUrl = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ShareTrackReporter
                .reportShareResult(!TextUtils.isEmpty(targetUrl) ? targetUrl : url, 0, channel, state,
                        errorCode);
    }

    private String getUrl() {

        // Falls back to an empty string when no red-pocket data or QR URL is present.
        if (shareRedPocketImageData != null && !TextUtils.isEmpty(shareRedPocketImageData.qr_code_url)) {
            return shareRedPocketImageData.qr_code_url;
        }

        return "";
    }

    /**
     * 试玩-接收到进度更新
     */
    public void onEventMainThread(DownloadProgressEvent progressEvent) {
        if (mWebViewClient == null) {
            return;
        }
        try {
            IKLog.info("BaseActivity",
                    "web download progress = " + progressEvent.progress + "\uff0curl=" +
                            progressEvent.url);
            // Relays download progress to the page as JSUpdateDownloadProgress, for example
            // {"progress":42,"url":"…"}; any failure while building or sending the JSON is only
            // logged.
            mWebViewClient.send("JSUpdateDownloadProgress", new JSONObject(
                    "{\"progress\":" + progressEvent.progress + ",\"url\":\"" + progressEvent.url + "\"}"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

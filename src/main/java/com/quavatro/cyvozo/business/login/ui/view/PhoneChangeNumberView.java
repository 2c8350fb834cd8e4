/*
 * Screen for binding or verifying a phone number. It has two panels: a one-key panel that uses the
 * number and carrier from LoginConfigStore, and an SMS panel where the user picks a country code,
 * types a number, requests a code and submits it. initView inflates the layout; bindViews finds
 * the views and picks a panel through initOneKeyState; setupListeners wires the watchers and
 * creates the BindPhoneVerifyPresenter. The presenter answers through the PhoneBindActions
 * callbacks: requestVerifyCode stores the captcha token and sets codeSent, and the submit checks
 * and the bind button both depend on these. On success, both the presenter and the one-key request
 * call submitBindPhone.
 */
package com.quavatro.cyvozo.business.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.dimen.SpannableTextUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.view.InkeCountDownTextView;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.request.BindPhoneRequest;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.api.store.LoginConfigStore;
import com.quavatro.cyvozo.business.login.util.PhoneRules;
import com.quavatro.cyvozo.business.login.ui.dialog.country.AreaCodeParser;
import com.quavatro.cyvozo.business.login.ui.dialog.country.ChooseCountryDialog;
import com.quavatro.cyvozo.business.login.ui.dialog.country.CountryInfo;
import com.quavatro.cyvozo.business.login.ui.dialog.country.OnCountryChosenListener;
import com.quavatro.cyvozo.business.me.activity.OcrInfoAuthActivity;
import com.quavatro.cyvozo.business.user.account.chat.ChatPhoneBindManager;
import com.quavatro.cyvozo.business.user.account.guide.model.GuideModelStore;
import com.quavatro.cyvozo.business.user.account.main.BindPhoneStateManager;
import com.quavatro.cyvozo.business.user.account.main.BindPhoneVerifyPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.widget.InkeEditText;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.PhoneBindCallbacks;
import com.quavatro.cyvozo.mechanism.model.LevelHolder;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class PhoneChangeNumberView extends CyvoZoBaseView implements TextWatcher, View.OnClickListener, OnCountryChosenListener, PhoneBindCallbacks.PhoneBindActions {
    private InkeEditText phoneEditText;
    private TextView areaCodeText;
    private TextView countryNameText;
    private InkeCountDownTextView sendCodeView;
    private InkeEditText verifyCodeEditText;
    /**
     * Defaults to 3 unless setData overrides it. The value is sent with each code request, and
     * submitBindPhone runs extra post-bind steps only when it is not 3.
     */
    private int bindType = 3;
    /**
     * Kept without the plus sign; getPhoneAndCountry prepends it directly, so "86" and "123456"
     * give "86123456".
     */
    private String areaCode = "86";
    private Button bindButton;
    /**
     * Used only for the delayed keyboard call in showOneKeyLayout; release removes its pending
     * callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Set by requestVerifyCode and cleared by requestVerifyCodeWithType. phoneTextWatcher enables
     * the bind button only while this is true.
     */
    private boolean codeSent = false;
    private TextView tipsText;
    private View phoneIcon;
    private GlobalTitleBar titleBar;
    private Context context;

    private BindPhoneVerifyPresenter accountPresenter;
    private String phoneSource;
    /**
     * Supplied by the presenter after a successful code request; submitting is refused while it is
     * empty.
     */
    private String captchaToken;
    /**
     * Public and set through setData; one specific value makes submitBindPhone open the OCR auth
     * activity before finishing.
     */
    public String authType;

    public PhoneChangeNumberView(Context context) {
        super(context);
        // Kept for the Activity checks in onClick and finishIfActivity.
        this.context = context;
    }

    public PhoneChangeNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void initView() {
        super.initView();
        // bindViews must run before setupListeners, which uses the views it finds.
        setContentView(R.layout.phone_change_bind_phone);
        bindViews();
        setupListeners();
    }

    private void setupListeners() {
        // The send-code view starts disabled; afterTextChanged enables it once the typed number
        // passes the area-code rule.
        sendCodeView.setEnabled(false);
        sendCodeView.setOnClickListener(this);
        // Gives the send-code view a 60 second countdown.
        sendCodeView.setTime(60);
        phoneEditText.addTextChangedListener(this);
        // The phone field uses this class's own afterTextChanged, while the code field uses the
        // separate phoneTextWatcher.
        verifyCodeEditText.addTextChangedListener(phoneTextWatcher);

        setAreaCode(areaCode);

        // The country lookup key includes the plus sign, such as "+86", unlike the areaCode field.
        String areaCodeName = readCountryName("+"+areaCode);
        countryNameText.setText(areaCodeName);
        setPhoneNumMaxLength(areaCode);
        // Created last, after all views exist. The send-code view stays disabled until then, so no
        // code request can reach a null presenter.
        accountPresenter = new BindPhoneVerifyPresenter(this);

    }

    private void setPhoneNumMaxLength(String areaCode) {
        // The maximum input length depends on the area code and is recomputed whenever
        // applyCountry changes it.
        int maxLength = PhoneRules.getPhoneInputMaxLength(areaCode);
        phoneEditText.setMaxLength(maxLength);
        PhoneRules.getMobilePattern(areaCode);
    }

    private void bindViews() {
        titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        // The title bar's back action goes through closePage, which may return to the one-key
        // panel instead of finishing.
        titleBar.setStyle(2);
        titleBar.setOnClick(this::closePage);
        ((RelativeLayout) findViewById(R.id.phone_login_choose_area)).setOnClickListener(this);
        areaCodeText = (TextView) findViewById(R.id.tv_phone_login_country_code);
        countryNameText = (TextView) findViewById(R.id.tv_phone_login_country);
        phoneEditText = (InkeEditText) findViewById(R.id.edit_phone_login_phonenum);
        sendCodeView = (InkeCountDownTextView) findViewById(R.id.check_bind_count_down);
        sendCodeView.setUnpreparedText(AppContext.getString(R.string.send_verification_coder));
        verifyCodeEditText = (InkeEditText) findViewById(R.id.edit_phone_login_verifycode);
        bottomContainer = findViewById(R.id.bottom_container);
        phoneMessageApproveLayout = (FrameLayout) findViewById(R.id.fl_phone_message_approve);
        oneKeyApproveLayout = (FrameLayout) findViewById(R.id.fl_one_approve);
        privacyTextView = (TextView) findViewById(R.id.tv_onk_key_approve_privacy);
        bindButton = (Button) findViewById(R.id.btn_phone_bind);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        phoneIcon = findViewById(R.id.icon_phone);
        oneKeyPhoneNumText = (TextView) findViewById(R.id.tv_one_key_phone_num);
        findViewById(R.id.btn_onekey_phone_bind).setOnClickListener(this::onOneKeyBind);
        findViewById(R.id.tv_other_approve).setOnClickListener(this::onOtherApprove);
        bindButton.setOnClickListener(this);
        // The bind button stays disabled until a code has been sent and text typed into the code
        // field.
        bindButton.setEnabled(false);
        // Runs last because it needs oneKeyPhoneNumText, privacyTextView and both panel layouts
        // found above.
        initOneKeyState();
    }

    private void closePage() {
        onBackPressedAction();
    }

    private FrameLayout phoneMessageApproveLayout;
    private FrameLayout oneKeyApproveLayout;
    private boolean oneKeyEnabled;
    private String oneKeyPhoneNum;
    private TextView oneKeyPhoneNumText;
    /**
     * Created lazily on the first one-key request and unsubscribed in release; it stays null if
     * that path is never used.
     */
    private CompositeSubscription subscriptions;
    private LoadingDialog loadingDialog;
    private TextView privacyTextView;
    private View bottomContainer;

    private void onOneKeyBind(View v) {
        requestOneKeyBind();
    }

    private void onOtherApprove(View v) {
        showOneKeyLayout(false);
    }

    private void requestOneKeyBind() {
        // The request type is 5 when no phoneSource was given through setData, and 3 otherwise.
        int type = TextUtils.isEmpty(phoneSource) ? 5 : 3;
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        // Clearing drops any earlier one-key request, so a repeated tap delivers only the latest
        // response.
        subscriptions.clear();
        showLoading();
        // The 10 second timeout turns a slow reply into the error path. observeOn(mainThread) is
        // needed because both handlers touch dialogs and views.
        subscriptions.add(new BindPhoneRequest(type, phoneSource).build().timeout(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseModel>() {
            @Override
            public void call(BaseModel baseModel) {
                handleResponse(baseModel);
            }

            public void handleResponse(BaseModel baseModel) {
                hideLoading();
                // A null model only hides the loading dialog; the user gets no message.
                if (baseModel == null) {
                    return;
                }
                // dm_error 0 takes the same success path as SMS verification. Any other value
                // shows the server's error_msg as a toast.
                if (baseModel.dm_error == 0) {
                    submitBindPhone(null);
                } else {
                    ToastUtils.show(baseModel.error_msg);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                // Errors, including the timeout, only dismiss the loading dialog and show nothing
                // to the user.
                hideLoading();
            }
        }));

    }


    private void onBackPressedAction() {
        // When one-key is available and the user has switched to the SMS panel, back returns to
        // the one-key panel instead of closing the activity.
        if (oneKeyEnabled && oneKeyApproveLayout.getVisibility() == View.GONE) {
            showOneKeyLayout(true);
            return;
        }
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    private void showLoading() {
        // An existing dialog is dismissed and shown again. hideLoading nulls the field, so the
        // next showLoading creates a new one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog.show();
        }else {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private String readCountryName(String key) {
        // The asset to read is chosen by the current_language integer resource, with cases 1, 2
        // and a default.
        int languageInt = getResources().getInteger(R.integer.current_language);
        AssetManager assetManager = getContext().getAssets();
        InputStream is = null;
        // If opening the asset fails, the stack trace is printed and is stays null before it is
        // passed to AreaCodeParser.
        try {
            String assetPath = "";
            switch (languageInt) {
                case 1:
                    assetPath = "";
                    break;
                case 2:
                    assetPath = "";
                    break;
                default:
                    assetPath = "";
                    break;
            }
            is = assetManager.open(assetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String countryName = AreaCodeParser.findCountryNameByCode(is, key);
        // Falls back to the default country string when the lookup returns null or empty.
        if (TextUtils.isEmpty(countryName)) {
            countryName = AppContext.getString(R.string.login_default_country);
        }
        return countryName;
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped before any branch runs.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back) {
            // This branch finishes only when the stored context is a CyvoZoBaseActivity; otherwise
            // the click does nothing.
            if (context instanceof CyvoZoBaseActivity) {
                ((CyvoZoBaseActivity) context).finish();
            }
        } else if (id == R.id.phone_login_choose_area) {
            // The context is cast to Activity for the dialog, and the chosen country comes back
            // through onCountryChosen.
            ChooseCountryDialog dialog =
                    new ChooseCountryDialog((Activity) getContext());
            dialog.setOnCountryChosenListener(this);
            dialog.show();
        } else if (id == R.id.check_bind_count_down) { //验证码获取
            Network.NetworkMode current = Network.getNetworkMode();
            if (current != Network.NetworkMode.NET_WORK_OK) {
                ToastUtils.show(getContext().getResources().getString(R.string.network_no_avaliable_check));
                return;
            }
            // The view is disabled at once so a second tap cannot send another request; a failed
            // request resets it through requestVerifyCodeWithType.
            sendCodeView.setEnabled(false);
            sendVerifyCode(bindType);
        } else if (id == R.id.btn_phone_bind) {
            Network.NetworkMode current = Network.getNetworkMode();
            if (current != Network.NetworkMode.NET_WORK_OK) {
                ToastUtils.show(getContext().getResources().getString(R.string.network_no_avaliable_check));

                return;
            }

            // The checks run in order (network, phone, code, token); the first one that fails
            // shows its toast and stops the submit.
            if (TextUtils.isEmpty(phoneEditText.getText())) {
                ToastUtils.show(AppContext.getString(R.string.login_phone_name_null));
                return;
            }

            if (TextUtils.isEmpty(getVerifyCode())) {
                ToastUtils.show(AppContext.getString(R.string.login_input_code_tip));
                return;
            }

            if (TextUtils.isEmpty(captchaToken)) {
                ToastUtils.show(AppContext.getString(R.string.login_phone_no_captcha));
                return;
            }
            // Sends the area code joined with the phone number, the trimmed code and the token
            // stored by requestVerifyCode.
            accountPresenter.checkVerifyCodeWithToken(getPhoneAndCountry(), getVerifyCode(), captchaToken);
        }
    }

    private void sendVerifyCode(int bindType) {
        accountPresenter.sendVerifyCode2(getPhoneAndCountry(), getRegion(), bindType, phoneSource);

    }

    private String getRegion() {
        // Gives an empty region for area code 86 and "other" for every other code.
        if ("86".equals(areaCode)) {
            return "";
        }
        return "other";

    }

    private String getPhoneAndCountry() {
        // The number is trimmed at both ends and joined to the area code with no separator.
        String phone = phoneEditText.getText().toString().trim();
        return areaCode + phone;
    }

    private String getVerifyCode() {
        return verifyCodeEditText.getText().toString().trim();
    }

    @Override
    public void onCountryChosen(CountryInfo country) {
        if (country == null) {
            return;
        }
        applyCountry(country, true);
    }

    protected void setAreaCode(String areaCode) {
        areaCodeText.setText("+" + areaCode);
    }

    protected void applyCountry(CountryInfo country, boolean isCheckPrefix) {
        if (country == null) {
            return;
        }
        // Updates the code, name, prefix label and maximum length, then re-runs afterTextChanged
        // so the send-code state matches the new country's rule for the number already typed.
        areaCode = country.codeName;
        countryNameText.setText(country.name);
        setAreaCode(country.codeName);
        setPhoneNumMaxLength(areaCode);
        afterTextChanged(phoneEditText.getText());
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String phone = s.toString();
        int length = phone.length();
        // For area code 86 the enabled state follows a whole-string regex match; for other codes
        // any non-empty text enables sending.
        if ("86".equals(areaCode)) {
            boolean isReg = phone.matches("");
            sendCodeView.setEnabled(isReg);
        } else if (length > 0) {
            sendCodeView.setEnabled(true);
        } else {
            sendCodeView.setEnabled(false);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Every intercepted touch tries to hide the keyboard. Failures such as a non-Activity
            // context are caught and printed, and the event still goes to super, so children
            // receive it.
            KeyboardUtils.hideKeyboardFromWindow((Activity) getContext(), this.getWindowToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void release() {
        // Removes the delayed keyboard call and cancels any one-key request so no callback reaches
        // a released view.
        handler.removeCallbacksAndMessages(null);
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        super.release();
    }


    /**
     * Must be called before a code or one-key request for bindType and phoneSource to apply;
     * otherwise they stay 3 and null.
     */
    public void setData(int from, String channelSource, String authType) {
        bindType = from;
        phoneSource = channelSource;
        this.authType = authType;
    }

    @Override
    public void requestVerifyCode(String captchaToken) {
        codeSent = true;
        // Marks the code as sent, which lets the code-field watcher enable the bind button.
        this.captchaToken = captchaToken;
    }

    @Override
    public void requestVerifyCodeWithType(String message, int type) {
        codeSent = false;
        // On failure the countdown is reset so the user can request a code again straight away.
        sendCodeView.resetCountDown();
        ToastUtils.show(message);
    }

    @Override
    public void submitBindPhone(String message) {
        ToastUtils.show(AppContext.getString(R.string.approve_success));
        // On the one-key path the phone field may be empty, so getPhoneAndCountry gives only the
        // area code, such as "86".
        AppUtils2.buildEventJson(getPhoneAndCountry(), String.valueOf(ServiceLocator.getInstance().getService(LoginService.class).getUid()));
        ServiceLocator.getInstance().postEvent("WEB_VIEW_LIVE_SHOP_AUTH_SUCCESS", new Object[0]);
        // Any bindType except 3 also resets the guide, posts LevelHolder(2), marks the phone as
        // bound and stops the chat bind timer.
        if (bindType != 3) {
            GuideModelStore.getInstance().resetGuide();
            EventBus.getDefault().post(new LevelHolder(2));
            BindPhoneStateManager.getInstance().markBound();
            ChatPhoneBindManager.getInstance().stopTimer();

        }
        // The OCR auth activity is started before this activity finishes.
        if ("TENCENT_AUTH".equals(authType)) {
            OcrInfoAuthActivity.startActivity(getContext(), "PhoneChangeNumberView");
            finishIfActivity();

        } else {
            finishIfActivity();
        }
    }

    @Override
    public void submitBindPhoneWithType(String message, int type) {
        ToastUtils.show(message);
        // Re-enables the bind button so the user can correct the code and submit again.
        bindButton.setEnabled(true);
    }

    private void finishIfActivity() {
        if (this.context instanceof Activity) {
            ((CyvoZoBaseActivity) this.context).finish();
        }
    }

    public void setUiType(boolean changeNumber) {
        // Views come from bindViews, so this must be called after initView. true shows the bind
        // title and tips with the icon; false shows the certification texts and hides the icon.
        titleBar.setTitle(changeNumber ? getResources().getString(R.string.account_safe_phonenum_bind) : getResources().getString(R.string.real_name_certification));
        tipsText.setText(changeNumber ? getResources().getString(R.string.bind_phone_bottom_tips) : getResources().getString(R.string.prove_phone_bottom_tips));
        phoneIcon.setVisibility(changeNumber ? View.VISIBLE : View.GONE);
    }


    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text returns early, so clearing the code field leaves the bind button's state
            // unchanged.
            if (s == null || s.toString().length() == 0) {
                return;
            }
            if (codeSent) {
                // The button is enabled only while it is visible and codeSent is true.
                if (bindButton.getVisibility() == View.VISIBLE) {
                    bindButton.setEnabled(true);
                }
            }
        }
    };

    private void setupPrivacyText(TextView privacyTextView) {
        Pair<String, String> pair;
        String suffix;
        // The carrier string is matched by hash code and then confirmed with equals; anything
        // unmatched gives index -1.
        String carrier = ServiceLocator.getInstance().getService(LoginConfigStore.class)
                .getOperator();
        // pick the carrier's agreement by the hash code of its key
        int hashCode = carrier.hashCode();
        int carrierIndex;
        if (hashCode != 2154) {
            switch (hashCode) {
                case 2161:
                    if (carrier.equals("")) {
                        carrierIndex = 2;
                        break;
                    }
                    carrierIndex = -1;
                    break;
                case 2162:
                    if (carrier.equals("")) {
                        carrierIndex = 1;
                        break;
                    }
                    carrierIndex = -1;
                    break;
                default:
                    carrierIndex = -1;
                    break;
            }
        } else if (carrier.equals("")) {
            carrierIndex = 0;
        } else {
            carrierIndex = -1;
        }
        // Indexes 0 and 1 choose their own agreement title and link; 2, -1 and every other value
        // fall to the default.
        switch (carrierIndex) {
            case 0:
                pair = new Pair<>("\u4e2d\u56fd\u79fb\u52a8\u8ba4\u8bc1\u670d\u52a1\u6761\u6b3e", "https://wap.cmpassport.com/resources/html/contract.html");
                suffix = "";
                break;
            case 1:
                pair = new Pair<>("", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html? fromsdk=true");
                suffix = "";
                break;
            default:
                pair = new Pair<>("", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true");
                suffix = "";
                break;
        }
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // An effectively final copy that the anonymous span below can capture.
        Pair<String, String> finalPair = pair;
        privacyTextView.setText(SpannableTextUtils.buildSpannable(SpannableTextUtils.Segment.create("", null), SpannableTextUtils.Segment.create("", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                // Each span clears the highlight color, then opens a web page through DMGT using a
                // URL and title taken from resources.
                WebKitParam param = new WebKitParam(AppContext.getString(R.string.url_inke_agreement), false, AppContext.getString(R.string.login_terms_suffix1));
                DMGT.gotoWebKit(widget.getContext(), param);
            }
        }), SpannableTextUtils.Segment.create("", null), SpannableTextUtils.Segment.create("", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                WebKitParam param = new WebKitParam(AppContext.getString(R.string.url_inke_privacy), false, AppContext.getString(R.string.login_terms_suffix2));
                DMGT.gotoWebKit(widget.getContext(), param);
            }
        }), SpannableTextUtils.Segment.create("", null), SpannableTextUtils.Segment.create(pair.first, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                // This span opens the carrier-specific link chosen by the switch above.
                WebKitParam param = new WebKitParam(finalPair.second, false, AppContext.getString(R.string.login_terms_suffix2));
                DMGT.gotoWebKit(widget.getContext(), param);
            }
        }), SpannableTextUtils.Segment.create("" + suffix, null)));
    }

    private void initOneKeyState() {
        LoginConfigStore loginConfigStore = ServiceLocator.getInstance().getService(LoginConfigStore.class);
        boolean isOnKeyEnabled = loginConfigStore.isReady();
        String oneKeyPhone = loginConfigStore.getNumber();
        String oneKeyCarrier = loginConfigStore.getOperator();
        // One-key is offered only when the config is ready and both the number and the carrier are
        // non-empty.
        boolean showOneKey = isOnKeyEnabled && !TextUtils.isEmpty(oneKeyPhone) && !TextUtils.isEmpty(oneKeyCarrier);
        oneKeyEnabled = showOneKey;
        if (oneKeyEnabled) {
            this.oneKeyPhoneNum = loginConfigStore.getNumber();
            this.oneKeyPhoneNumText.setText(oneKeyPhoneNum);
            // The privacy text is built only when one-key is shown, because it depends on the
            // carrier.
            setupPrivacyText(privacyTextView);
        }
        showOneKeyLayout(oneKeyEnabled);
    }

    /**
     * The parameter shadows the field, so switching panels here never changes oneKeyEnabled.
     */
    private void showOneKeyLayout(boolean oneKeyEnabled) {
        if (oneKeyEnabled) {
            phoneMessageApproveLayout.setVisibility(GONE);
            oneKeyApproveLayout.setVisibility(VISIBLE);
            privacyTextView.setVisibility(VISIBLE);
        } else {
            oneKeyApproveLayout.setVisibility(GONE);
            phoneMessageApproveLayout.setVisibility(VISIBLE);
            privacyTextView.setVisibility(GONE);
            // Switching to the SMS panel schedules hideKeyboard 500 ms later on the handler;
            // release removes it if the view goes away first.
            handler.postDelayed(this::hideKeyboard, 500L);
        }
    }

    private void hideKeyboard() {
        KeyboardUtils.showKeyboard(getContext(), phoneEditText);
    }


}

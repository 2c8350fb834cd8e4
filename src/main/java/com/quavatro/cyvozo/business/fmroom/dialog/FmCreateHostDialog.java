/*
 * Runs the setup screen where a host enters a program title, picks a cover and chooses whether to
 * share location before an FM room is created. An FmCreateHostPresenter built in the constructor
 * holds the LiveModel and an expanded flag, and the dialog both reads and writes them. The
 * presenter reports back through FmRoomCallback.ActionListener: onShare when a cover is available
 * and onDone to start the room. The form has a title page and a cover page that slide
 * horizontally, plus a bottom panel for camera or album. onDone fills the LiveModel, hands it in a
 * Bundle to the host activity's fragment, and dismisses the dialog.
 */
package com.quavatro.cyvozo.business.fmroom.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.audio.anchor.prelive.AudioCreateRoomDialog;
import com.quavatro.cyvozo.business.fmroom.activity.FmHostActivity;
import com.quavatro.cyvozo.business.fmroom.contract.FmRoomCallback;
import com.quavatro.cyvozo.business.fmroom.entity.FmExtExitReopenModel;
import com.quavatro.cyvozo.business.fmroom.manager.FmExitReopenManager;
import com.quavatro.cyvozo.business.fmroom.presenter.FmCreateHostPresenter;
import com.quavatro.cyvozo.business.room.camera.CameraHelper;
import com.quavatro.cyvozo.business.room.helper.LocationReportHelper;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.AgreementDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.localimage.LocalImageLoader;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

public class FmCreateHostDialog extends Dialog implements View.OnTouchListener,
        FmRoomCallback.ActionListener {

    private LinearLayout functionLayout;
    View closeIcon;
    ImageView backIcon;
    EditText titleEdit;
    TextView createButton;
    TextView noticeText;
    TextView coverNoticeText;
    TextView confirmButton;
    private TextView agreementText;
    TextView titleLabel;
    View exampleLayout;
    View switchPositionView;
    private TextView positionText;
    private ImageView positionIcon;
    View imgPositionView;
    ImageView explainIcon;
    TextView ruleText;
    LinearLayout contractNoticeLayout;
    SimpleDraweeView coverImage;
    SimpleDraweeView exampleImageFirst;
    SimpleDraweeView exampleImageSecond;
    private View rootView;

    /**
     * positionSwitchOn is the user's choice to share location, and locationEnabled mirrors whether
     * the system location service is on. startLive passes location on only when both are true.
     */
    private boolean positionSwitchOn = true;
    private boolean locationEnabled = true;
    View deleteButton;
    FmHostActivity hostActivity;

    /**
     * Created in the constructor and used throughout. It owns liveModel and the expanded flag,
     * which records whether the cover page is showing.
     */
    public FmCreateHostPresenter presenter;

    /**
     * Kept so that a repeated album tap dismisses the previous picker before a new one is created.
     */
    PickLocalImageDialog pickImageDialog;


    /**
     * presenter.init() runs before any view exists, and onCreate later reads liveModel from it.
     * hostActivity is kept for permissions, finishing, and showing the live fragment.
     */
    public FmCreateHostDialog(FmHostActivity activity, LiveModel liveModel) {
        super(activity, R.style.input_dialog_createroom);
        presenter = new FmCreateHostPresenter(liveModel, this);
        presenter.init();
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        hostActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_fm_create_host);

        rootView = findViewById(R.id.root);
        rootView.setOnTouchListener(this);
        titleEdit = (EditText) findViewById(R.id.program_title_et);
        coverImage = (SimpleDraweeView) findViewById(R.id.cover_sdv);

        titleLabel = (TextView) findViewById(R.id.str_program_title_tv);
        explainIcon = (ImageView) findViewById(R.id.explain_iv);
        createButton = (TextView) findViewById(R.id.create_fm_room_btn);
        noticeText = (TextView) findViewById(R.id.create_notice_tv);

        coverNoticeText = (TextView) findViewById(R.id.cover_notice_tv);
        exampleLayout = findViewById(R.id.example_rl);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        switchPositionView = findViewById(R.id.switch_position);
        imgPositionView = findViewById(R.id.img_position);
        ruleText = (TextView) findViewById(R.id.rule_tv);
        contractNoticeLayout = (LinearLayout) findViewById(R.id.contract_notice_ll);
        agreementText = (TextView) findViewById(R.id.agreement_tv);
        closeIcon = findViewById(R.id.close_iv);
        backIcon = (ImageView) findViewById(R.id.back_iv);
        exampleImageFirst = (SimpleDraweeView) findViewById(R.id.example_sdv_f);
        exampleImageSecond = (SimpleDraweeView) findViewById(R.id.example_sdv_s);
        functionLayout = (LinearLayout) findViewById(R.id.selectFunctionLayout);
        deleteButton = findViewById(R.id.btn_del);
        // The title is capped at 30 characters.
        titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        // Prefills the title from an existing model and puts the cursor at its end. A non-empty
        // cover goes through onShare with isFromUpload false, so the cover appears but confirm is
        // not enabled.
        if (presenter != null && presenter.liveModel != null) {
            if (!TextUtils.isEmpty(presenter.liveModel.name)) {
                titleEdit.setText(presenter.liveModel.name);
                titleEdit.setSelection(titleEdit.getText().length());
            }
            if (!TextUtils.isEmpty(presenter.liveModel.cover)) {
                onShare(presenter.liveModel.cover, false);
            }
        }
        // Listeners are bound only after every view field above is assigned, because the handlers
        // use those fields.
        bindClickListeners();
        initLocationViews();
    }

    /**
     * Re-reads whether system location is on and, if it is, shows the locating label and resolves
     * an address.
     */
    public void startLocating() {
        applyLocationState();
    }

    //===========================================================
    // Section: Location
    //===========================================================
    private void applyLocationState() {
        // When location is off, this only clears locationEnabled and leaves the shown text as it
        // is.
        if (com.quavatro.cyvozo.location.LocationManager.getInstance().isLocationEnabled()) {
            locationEnabled = true;
            showLocatingState();
        } else {
            locationEnabled = false;
        }
    }


    private void initLocationViews() {
        // Uses the same ids as switchPositionView and imgPositionView, typed here as TextView and
        // ImageView.
        positionText = (TextView) findViewById(R.id.switch_position);
        positionIcon = (ImageView) findViewById(R.id.img_position);
        locationEnabled = LocationManager.getInstance().isLocationEnabled();
        updateLocationText();
    }

    @SuppressLint("ResourceAsColor")
    private void updateLocationText() {
        // The icon ends up selected only when an address is known. With location on but an empty
        // last address, it is deselected again after the text is set.
        if (locationEnabled) {
            positionIcon.setSelected(true);
            positionText.setText(LocationManager.getInstance().getLastLocation().address);
            if (TextUtils.isEmpty(LocationManager.getInstance().getLastLocation().address)) {
                positionIcon.setSelected(false);
            }
        } else {
            positionIcon.setSelected(false);
            positionText.setText(AppContext.getString(R.string.live_locate_tip));
        }
    }

    /**
     * Handles three states. With the location service off, it opens the system location settings.
     * When sharing is on, it asks for confirmation before turning sharing off. When sharing is
     * off, it turns sharing back on and starts locating.
     */
    private void onLocationToggle() {

        if (!locationEnabled) {
            if (hostActivity != null) {
                PermissionHelper.openLocationSettings(hostActivity);
            }
        } else if (positionSwitchOn) {
            DialogHelper.showTwoButtonLabels(getContext(), AppContext.getString(R.string.tip),
                    AppContext.getString(R.string.start_live_location_tip), AppContext.getString(R.string.global_cancel),
                    AppContext.getString(R.string.start_live_close_location),
                    new InkeDialogTwoButton.ClickListener() {

                        @Override
                        public void onCancel(InkeDialogTwoButton dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(InkeDialogTwoButton dialog) {
                            positionSwitchOn = false;
                            positionText.setText(AppContext.getString(R.string.live_locate_tip));
                            // The colour follows the switch: opaque white while sharing,
                            // half-transparent white while not. Here it is always the dimmed one,
                            // because the flag was just cleared.
                            positionText.setTextColor(Color.parseColor(positionSwitchOn ? "#FFFFFFFF" : "#80FFFFFF"));
                            positionIcon.setSelected(positionSwitchOn);
                            dialog.dismiss();
                        }
                    });

        } else {
            positionSwitchOn = true;
            showLocatingState();
        }
    }

    /**
     * Shows the locating label, then looks up an address. If location was turned off in the
     * meantime, only a location report is requested.
     */
    private void showLocatingState() {
        positionText.setText(AppContext.getString(R.string.start_live_location_ing));
        positionText.setTextColor(Color.parseColor(positionSwitchOn ? "#FFFFFFFF" : "#80FFFFFF"));
        positionIcon.setSelected(positionSwitchOn);
        requestLocation();
    }

    private void requestLocation() {
        LocationManager location = LocationManager.getInstance();
        if (location.isLocationEnabled()) {
            loadLocation();
        } else {
            dismissLocationLoading();
        }
    }

    private void showLocationText(String address) {
        // Does nothing until initLocationViews has assigned the position views.
        if (positionIcon != null) {
            positionText.setText(address);
            positionText.setTextColor(Color.parseColor(positionSwitchOn ? "#FFFFFFFF" : "#80FFFFFF"));
            positionIcon.setSelected(positionSwitchOn);
        }
    }

    /**
     * A cached last address is shown at once. Otherwise an asynchronous request is made under the
     * AudioCreateRoomDialog tag, and the address is shown only on success. Both success and
     * failure request a location report.
     */
    private void loadLocation() {
        LocationInfo locationInfo = LocationManager.getInstance().getLastLocation();
        if (locationInfo != null && !TextUtils.isEmpty(locationInfo.address)) {
            showLocationText(locationInfo.address);
        } else {
            LocationListener locationListener = new LocationListener() {

                @Override
                public void onLocationSuccess(LocationInfo locationInfo) {
                    showLocationText(locationInfo.address);
                    LocationReportHelper.requestLocationReport();
                    IKLog.verbose(AudioCreateRoomDialog.class.getSimpleName() + " IKLocation success!");
                }

                @Override
                public void onLocationFailed(int errorCode, String errorMessage) {
                    LocationReportHelper.requestLocationReport();
                    IKLog.verbose(AudioCreateRoomDialog.class.getSimpleName() + " IKLocation success!");
                }

            };
            LocationManager.getInstance().requestLocation(AudioCreateRoomDialog.class.getSimpleName(), locationListener);
        }
    }

    private void dismissLocationLoading() {
        LocationReportHelper.requestLocationReport();
    }

    /**
     * Back steps out one level at a time. It first closes the photo panel, then slides from the
     * cover page back to the title page, and only on the title page finishes the host activity.
     */
    @Override
    public void onBackPressed() {
        if (functionLayout.getVisibility() == View.VISIBLE) {
            functionLayout.setVisibility(View.GONE);
        } else {
            if (presenter.expanded) {
                slideForm(false);
                presenter.expanded = false;
                // Going back to the title page restores the cover thumbnail from liveModel.cover.
                // If there is no cover, it hides the thumbnail and shows the add-cover icon
                // instead.
                if (!TextUtils.isEmpty(presenter.liveModel.cover)) {
                    if (coverImage.getVisibility() != View.VISIBLE) {
                        coverImage.setVisibility(View.VISIBLE);
                    }
                    ImageLoader2.loadImage(
                            presenter.liveModel.cover,
                            coverImage,
                            R.drawable.default_head, 140, 140);
                } else {
                    if (coverImage.getVisibility() != View.GONE) {
                        coverImage.setVisibility(View.GONE);
                    }
                    findViewById(R.id.rm_change_cover_iv).setVisibility(View.GONE);
                    findViewById(R.id.cover_add_iv).setVisibility(View.VISIBLE);
                }
            } else {
                hostActivity.finish();
            }
        }

    }

    /**
     * Animates over 500 ms from 0 to minus the screen width to expand, and the reverse to
     * collapse. Title-page views take the value directly, while cover-page views take it plus the
     * width. With width 1080, at the halfway value -540 the title views sit at -540 and the cover
     * views at 540, so the two pages swap places.
     */
    private void slideForm(boolean expanded1) {
        final int width = DensityUtils.getScreenWidth(AppContext.getContext());
        ValueAnimator va;
        if (expanded1) {
            // Entering the cover page disables confirm until onShare reports an upload. The
            // cover-page views are made visible before they slide in.
            setConfirmEnabled(false);
            KeyboardUtils.hideKeyboardFromView(titleEdit, getContext());
            coverNoticeText.setVisibility(View.VISIBLE);
            exampleLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            ruleText.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.VISIBLE);
            va = ValueAnimator.ofFloat(0, -width);
        } else {
            va = ValueAnimator.ofFloat(-width, 0);
        }
        // Copied to a final local so that the cancel listener can tell which direction was
        // running.
        final boolean finalExpanded = expanded1;
        va.setDuration(500);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                titleLabel.setTranslationX((Float) animation.getAnimatedValue());
                imgPositionView.setTranslationX((Float) animation.getAnimatedValue());
                closeIcon.setTranslationX((Float) animation.getAnimatedValue());
                switchPositionView.setTranslationX((Float) animation.getAnimatedValue());
                explainIcon.setTranslationX((Float) animation.getAnimatedValue());
                contractNoticeLayout.setTranslationX((Float) animation.getAnimatedValue());
                createButton.setTranslationX((Float) animation.getAnimatedValue());
                noticeText.setTranslationX((Float) animation.getAnimatedValue());
                titleEdit.setTranslationX((Float) animation.getAnimatedValue());

                coverNoticeText.setTranslationX(width + (Float) animation.getAnimatedValue());
                exampleLayout.setTranslationX(width + (Float) animation.getAnimatedValue());
                confirmButton.setTranslationX(width + (Float) animation.getAnimatedValue());
                ruleText.setTranslationX(width + (Float) animation.getAnimatedValue());
                backIcon.setTranslationX(width + (Float) animation.getAnimatedValue());
            }
        });
        va.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            // Cover-page views are hidden again only when an expand animation is cancelled. A
            // normal end, or any collapse, leaves their visibility unchanged.
            @Override
            public void onAnimationCancel(Animator animation) {
                if (finalExpanded) {
                    coverNoticeText.setVisibility(View.GONE);
                    exampleLayout.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                    ruleText.setVisibility(View.GONE);
                    backIcon.setVisibility(View.GONE);
                }
            }
        });
        va.start();
    }

    /**
     * With two or more examples, the first URL goes to exampleImageSecond and the second to
     * exampleImageFirst, and only the latter has a placeholder. With exactly one example, only
     * exampleImageSecond is filled. Any further entries are ignored.
     */
    private void loadExampleCovers() {
        if (presenter.liveModel.cover_example != null) {
            if (presenter.liveModel.cover_example.size() >= 2) {
                ImageLoader2.loadImage(
                        presenter.liveModel.cover_example.get(0),
                        exampleImageSecond,
                        0,
                        100, 100);
                ImageLoader2.loadImage(
                        presenter.liveModel.cover_example.get(1),
                        exampleImageFirst,
                        R.drawable.default_head, 100, 100);

            } else if (presenter.liveModel.cover_example.size() == 1) {
                ImageLoader2.loadImage(
                        presenter.liveModel.cover_example.get(0),
                        exampleImageSecond,
                        0,
                        100, 100);
            }
        }
    }

    /**
     * The first cover tap slides to the cover page and loads the examples. Later taps while on
     * that page open the camera and album panel.
     */
    private void toggleExampleMode() {
        if (presenter.expanded) {
            showFunctionPanel();
        } else {
            presenter.expanded = true;
            slideForm(true);
            loadExampleCovers();
        }
    }

    private void bindClickListeners() {
        imgPositionView.setOnClickListener(v -> onLocationViewClick(v));
        switchPositionView.setOnClickListener(v -> onSwitchPositionClick(v));
        closeIcon.setOnClickListener(v -> onCloseClick(v));
        backIcon.setOnClickListener(v -> onBackClick(v));
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
        agreementText.setOnClickListener(v -> onAgreementClick(v));
        titleLabel.setOnClickListener(v -> onTitleLabelClick(v));
        explainIcon.setOnClickListener(v -> onExplainClick(v));
        ruleText.setOnClickListener(v -> onRuleClick(v));
        findViewById(R.id.create_fm_room_btn).setOnClickListener(v -> onCreateButtonClick(v));
        findViewById(R.id.cover_fl).setOnClickListener(v -> onCoverClick(v));
        findViewById(R.id.btn_take_photo).setOnClickListener(v -> onTakePhotoClick(v));
        findViewById(R.id.btn_photoalbum).setOnClickListener(v -> onPhotoAlbumClick(v));
        findViewById(R.id.btn_center).setOnClickListener(v -> onCenterClick(v));
        functionLayout.setOnClickListener(v -> onFunctionLayoutClick(v));
    }

    // Lambda-route handlers
    private void onLocationViewClick(View v) { onLocationToggle(); }
    private void onSwitchPositionClick(View v) { onLocationToggle(); }
    private void onCloseClick(View v) { leaveHost(); }
    private void onBackClick(View v) { onBackPressed(); }
    private void onConfirmClick(View v) { exitCreate(); }
    private void onAgreementClick(View v) { showAgreement(); }
    private void onTitleLabelClick(View v) { openTitlePage(); }
    private void onExplainClick(View v) { openTitlePage(); }
    private void onRuleClick(View v) { openRulesPage(); }
    private void onCreateButtonClick(View v) { onCreateRoomClick(v); }
    private void onCoverClick(View v) { toggleExampleMode(); }
    private void onTakePhotoClick(View v) { openCamera(); }
    private void onPhotoAlbumClick(View v) { openAlbum(); }
    private void onCenterClick(View v) { hideFunctionPanel(); }
    private void onFunctionLayoutClick(View v) { hideFunctionPanel(); }

    /**
     * Both web pages open through a router service looked up at runtime. If none is registered,
     * the tap does nothing.
     */
    private void openRulesPage() {
        RouterApi routerService = ServiceLocator.getInstance().getService(RouterApi.class);
        if (routerService != null) {
            routerService.open(getContext(), "https://h5.fmradio.example/react-app/radio/rules/index.html", "FM");
        }
    }

    private void openTitlePage() {
        RouterApi routerService = ServiceLocator.getInstance().getService(RouterApi.class);
        if (routerService != null) {
            routerService.open(getContext(), "https://h5.fmradio.example/react-app/radio/title/index.html", "FM");
        }
    }

    /**
     * The keyboard is hidden before the fast-click check, so even an ignored repeat tap closes it.
     */
    private void showAgreement() {
        KeyboardUtils.hideKeyboardFromWindow(hostActivity, rootView.getWindowToken());
        if (ClickUtils.isFastClick(agreementText)) {
            return;
        }
        AgreementDialog.show(hostActivity, new AgreementDialog.AgreementListener() {
            @Override
            public void onClose(AgreementDialog dialog) {
                dialog.cancel();
            }
            @Override
            public void onConfirm(AgreementDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Slides back to the title page, then leaves the exit handling to the presenter.
     */
    private void exitCreate() {
        slideForm(false);
        presenter.onExit();
    }

    /**
     * Without camera permissions, it requests them with request code 100 and leaves the panel
     * open. With them, it starts capture with code 14, the same value the album picker uses as its
     * pick type, and closes the panel.
     */
    public void openCamera() {

        if (!com.quavatro.cyvozo.base.utils.permission.PermissionHelper.hasPermissions(PermissionHelper.cameraPermissions)) {
            com.quavatro.cyvozo.base.utils.permission.PermissionHelper.requestPermissions(hostActivity, AppContext.getString(R.string.apply_for_permission),
                    100, PermissionHelper.cameraPermissions);

        } else {
            AppUtils2.startImageCaptureWithReturnData(hostActivity, 14);
            functionLayout.setVisibility(View.GONE);
        }

    }

    private void openAlbum() {
        if (pickImageDialog != null && pickImageDialog.isShowing()) {
            pickImageDialog.dismiss();
        }
        pickImageDialog = new PickLocalImageDialog(hostActivity);
        pickImageDialog.setPickType(14);
        pickImageDialog.show();
        functionLayout.setVisibility(View.GONE);
    }

    private void hideFunctionPanel() {
        functionLayout.setVisibility(View.GONE);
    }

    /**
     * Called by the presenter through ActionListener. It hides the keyboard, applies
     * CameraHelper's window flags when the sensor is locked, and then starts the room.
     */
    @Override
    public void onDone() {
        KeyboardUtils.hideKeyboardFromWindow(hostActivity, rootView.getWindowToken());
        if (CameraHelper.isSensorLocked(hostActivity)) {
            CameraHelper.applyWindowFlags(getWindow());
        }
        startLive();

    }

    /**
     * Taps within 2000 ms of the previous tap on this view are ignored. The trimmed title goes to
     * the presenter.
     */
    private void onCreateRoomClick(View view) {
        if (!ClickUtils.isFastClick(2000L, view)) {
            String title = titleEdit.getText().toString().trim();
            presenter.createRoom(title, getContext().getResources());
        }

    }

    /**
     * Being synchronized, together with the check on the existing fragment, makes a repeated call
     * do nothing once the host fragment exists.
     */
    private synchronized void startLive() {
        if (hostActivity.mFmHostFragment != null) {
            return;
        }

        // Fills the model before it is parcelled: current user, trimmed title, last known address
        // as city, pub_stat 1 and sub type "emotion".
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel user = service.getCurrentUser();
        presenter.liveModel.creator = user;
        presenter.liveModel.name = titleEdit.getText().toString().trim();
        presenter.liveModel.city = LocationManager.getInstance().getLastLocation().address;
        presenter.liveModel.pub_stat = 1;

        presenter.liveModel.sub_live_type = "emotion";
        Bundle bundle = new Bundle();
        bundle.putParcelable("live_info", presenter.liveModel);
        // POSITION_SWITCH is true only when location is on and the user kept sharing. reopen says
        // whether this room matches the saved exit data.
        bundle.putBoolean("POSITION_SWITCH", locationEnabled && positionSwitchOn);
        bundle.putBoolean("reopen", canReopen(presenter.liveModel));
        try {
            // The fragment is shown and the dialog dismissed only when no room is already active.
            // Any exception here is printed and goes no further.
            if (!RoomManager.ins().isInRoom) {
                hostActivity.showFragment(bundle);
                dismissSafely();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when saved exit data holds a model whose id equals this room's id. A null
     * argument or missing data gives false.
     */
    private boolean canReopen(LiveModel liveModel) {
        if (liveModel != null) {
            FmExtExitReopenModel fmExtExitReopenModel = FmExitReopenManager.getInstance().loadExitData();
            if (fmExtExitReopenModel != null
                    && fmExtExitReopenModel.liveModel != null
                    && liveModel.id.equals(fmExtExitReopenModel.liveModel.id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Dismisses first, then hides the keyboard using rootView's window token and finishes the
     * activity.
     */
    private void leaveHost() {
        dismissSafely();
        if (hostActivity != null) {
            KeyboardUtils.hideKeyboardFromWindow(hostActivity, rootView.getWindowToken());
            hostActivity.finish();
        }
    }

    /**
     * On Lollipop and later, the panel slides up from the bottom through a delayed transition on
     * its parent; earlier versions just show it. The delete button is hidden every time the panel
     * opens.
     */
    private void showFunctionPanel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slideTransition = new Slide(Gravity.BOTTOM);
            TransitionManager.beginDelayedTransition((ViewGroup) functionLayout.getParent(), slideTransition);
        }
        functionLayout.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Dismisses only while showing. When the base context is an Activity, it also requires that
     * the Activity is not finishing and, from API 17 on, not destroyed. Returns this so calls can
     * be chained.
     */
    public FmCreateHostDialog dismissSafely() {
        if (this.isShowing()) {
            Context context = ((ContextWrapper) this.getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((Activity) context).isDestroyed()) {
                            this.dismiss();
                        }
                    } else {
                        this.dismiss();
                    }
                }
            } else {
                this.dismiss();
            }
        }
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        KeyboardUtils.hideKeyboardFromWindow(hostActivity, rootView.getWindowToken());
        return super.onTouchEvent(event);
    }

    /**
     * Sets text colour, background and enabled state together, so the button's look always matches
     * whether it can be clicked.
     */
    private void setConfirmEnabled(boolean enabled) {
        confirmButton.setTextColor(
                enabled ?
                        this.getContext().getResources().getColor(R.color.confirm_color_l) :
                        this.getContext().getResources().getColor(R.color.confirm_color_n));
        confirmButton.setBackgroundResource(
                enabled ?
                        R.drawable.fm_btn_bg_l :
                        R.drawable.fm_btn_bg_n);
        confirmButton.setEnabled(enabled);
    }

    @Override
    public void onShare(String cover_url, boolean isFromUpload) {
        coverImage.setVisibility(View.VISIBLE);
        ImageLoader2.loadImage(
                cover_url,
                coverImage,
                R.drawable.default_head, 140, 140);
        findViewById(R.id.rm_change_cover_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.cover_add_iv).setVisibility(View.GONE);
        if (isFromUpload) {
            setConfirmEnabled(true);
        }
    }

    //清除本地图片缓存
    public void clearLocalImageCache() {
        if (LocalImageLoader.isInitialized()) {
            LocalImageLoader.getInstance().clearCache();
        }
    }
}

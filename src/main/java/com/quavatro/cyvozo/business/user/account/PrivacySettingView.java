/*
 * Renders a privacy settings screen with four toggles: appearing nearby, active status, user
 * status and appearing in recommendations. initView binds the views and starts three independent
 * loads: the nearby/active state goes into distanceStatusCallback, and two keyed switch lookups
 * use "user_status" and "recommend". Nearby and active flips update visibleState and activeState,
 * and updatePrivateState sends both together; onPause sends them again. The other two toggles each
 * send their own switch value. When nearby is turned on without location permission, a
 * LocatePromptView slides down through a shared ValueAnimator and is hidden by a delayed handler
 * message, and turning nearby or active off goes through confirmation dialogs.
 */
package com.quavatro.cyvozo.business.user.account;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.hall.view.LocatePromptView;
import com.quavatro.cyvozo.business.user.account.model.ActiveLimitInfo;
import com.quavatro.cyvozo.business.user.account.model.PrivateManager;
import com.quavatro.cyvozo.business.user.account.model.PrivateStateModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.baseswitch.response.UserBaseSwitchResponse;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the checked-change listener for all four toggles; onClick only reacts to a view whose id
 * is back.
 */
public class PrivacySettingView extends CyvoZoBaseView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private GlobalTitleBar titleBar;
    private LocatePromptView locatePrompt;
    private ToggleButton distanceToggle;
    private ToggleButton activeToggle;
    private TextView distanceDescView;
    private TextView activeDescView;

    private TextView palStatusDescView;
    private ToggleButton palStatusToggle;

    private TextView recommendDescView;
    private ToggleButton recommendToggle;
    private LinearLayout recommendLayout;

    /**
     * Holds the last state loaded from the server; it stays null until the first successful load,
     * which onResume and onInterceptTouchEvent treat as not loaded yet.
     */
    private PrivateStateModel stateModel;
    private PreferenceStore.BooleanPreference distanceSetting;
    /**
     * Holds the nearby value sent by updatePrivateState; the load copies the server value, where 2
     * means unset and is shown as on, and any toggle flip replaces it with 1 or 0.
     */
    private int visibleState = 2;
    /**
     * Holds 1 for active and 0 for inactive; it starts at 0, so a load that reports active 1
     * causes one update request through setActiveChecked.
     */
    private int activeState;
    /**
     * Holds the minimum user level needed to switch active off without the error dialog; it stays
     * 0 until the server sends active_limit.
     */
    private int activeLimitLevel;
    /**
     * Supplies the body of the error dialog; it is null until a load supplies active_limit.
     */
    private String activeLimitContent;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Routes distance toggle touches to onDistanceTouch, which can consume the press before the
     * toggle flips.
     */
    private View.OnTouchListener touchListener = (view, motionEvent) -> PrivacySettingView.this.onDistanceTouch(view, motionEvent);

    /**
     * Reused for every ACTION_DOWN check so no Rect is allocated per touch.
     */
    final Rect hitRect = new Rect();
    private ValueAnimator animator = null;
    private Handler handler;

    public PrivacySettingView(Context context) {
        super(context);
        // One animator serves both showing and hiding; its 300 ms duration matches the hide delay
        // in setPromptVisible.
        animator = new ValueAnimator();
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        animator.setRepeatCount(0);
        animator.addUpdateListener(valueAnimator -> PrivacySettingView.this.updatePromptPosition(valueAnimator));

        // Every message this handler gets, in practice what 1 from setPromptVisible, sets the
        // prompt to GONE.
        handler = new Handler(message -> PrivacySettingView.this.handleHideMessage(message));
    }

    @Override
    public void initView() {
        super.initView();
        this.setContentView(R.layout.activity_private_shortvideo_setting);
        this.titleBar = (GlobalTitleBar) this.findViewById(R.id.titlebar);
        this.titleBar.setTitle(AppContext.getString(R.string.usersetting_privacy));
        this.titleBar.setStyle(0);
        this.titleBar.setOnClick(() -> PrivacySettingView.this.closeActivity());

        locatePrompt = (LocatePromptView) this.findViewById(R.id.locate_prompt);
        locatePrompt.setAlpha(0.8f);

        //用户状态关闭开关
        palStatusDescView = (TextView) findViewById(R.id.private_pal_status_desc_tv);
        palStatusToggle = (ToggleButton) findViewById(R.id.togglebtn_pal_status);
        palStatusToggle.setOnCheckedChangeListener(this);

        //是否出现在推荐助手中
        recommendLayout = (LinearLayout) findViewById(R.id.private_recommend_llyt);
        recommendDescView = (TextView) findViewById(R.id.private_recommend_desc_tv);
        recommendToggle = (ToggleButton) findViewById(R.id.togglebtn_recommend);
        recommendToggle.setOnCheckedChangeListener(this);

        //是否出现在附近中
        this.distanceDescView = (TextView) this.findViewById(R.id.private_distance_desc);
        this.distanceToggle = (ToggleButton) this.findViewById(R.id.togglebtn_distance);
        this.distanceToggle.setOnCheckedChangeListener(this);
        // Both listeners sit on this toggle: the touch listener can swallow a press to show a
        // dialog or the prompt, and onCheckedChanged handles every real flip, including setChecked
        // calls from code.
        this.distanceToggle.setOnTouchListener(touchListener);

        this.activeDescView = (TextView) this.findViewById(R.id.private_active_desc);
        this.activeToggle = (ToggleButton) this.findViewById(R.id.togglebtn_active);
        this.activeToggle.setOnCheckedChangeListener(this);
        // These three requests finish in any order; each callback touches only its own toggles,
        // and a setChecked that changes a toggle fires onCheckedChanged, which sends that value
        // back.
        this.getPrivateDistanceActiveStatus();
        this.getUserPalStatusSwitch();

        this.getUserPrivateRecommendSwitch();
    }

    /**
     * Assumes the hosting context is a CyvoZoBaseActivity; any other context makes the cast throw.
     */
    private void closeActivity() {
        ((CyvoZoBaseActivity) this.getContext()).finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean hasLocPermit = PermissionHelper.hasLocationPermission();
        boolean promptVisible = this.locatePrompt.getVisibility() == View.VISIBLE;
        boolean firstCall = stateModel == null;
        // After returning to the screen with permission now granted, the visible prompt slides
        // away; before the first load this is skipped.
        if (hasLocPermit && promptVisible && !firstCall) {
            setPromptVisible(false);
        }
    }

    /**
     * Consumes ACTION_DOWN, so the toggle does not flip, when the toggle is on (the close dialog
     * decides instead) or when it is off and location permission is missing (only the prompt
     * shows). An off toggle with permission returns false and flips normally.
     */
    private boolean onDistanceTouch(View view, MotionEvent e) {
        if(e.getAction() == MotionEvent.ACTION_DOWN) {
            ToggleButton btn = (ToggleButton)view;
            boolean checked = btn.isChecked();
            // A press on a toggle that is already on means the user wants it off.
            boolean close = checked;
            boolean needLoc = (!close && !PermissionHelper.hasLocationPermission());
            if(close) {
                this.showDistanceCloseDialog();
            } else if(needLoc) {
                setPromptVisible(true);
            }
            return (close || needLoc);
        }
        return false;

    }

    /**
     * A tap outside the visible prompt, while the loaded state has visible 0, hides the prompt and
     * is swallowed; other touches go through the normal path.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            this.locatePrompt.getHitRect(hitRect);
            // getHitRect gives the prompt's bounds in its parent's coordinates; shifting them down
            // by the title bar height lines them up with this view's event coordinates.
            hitRect.offset(0, titleBar.getMeasuredHeight());
            boolean intercepted = !hitRect.contains((int) event.getX(), (int) event.getY());
            intercepted = intercepted && this.locatePrompt.getVisibility() == View.VISIBLE;
            // Compares against the value from the last load, not against later toggle flips.
            intercepted = intercepted && stateModel != null && stateModel.visible == 0;
            if(intercepted) {
                hideLocatePrompt();
            }
            return intercepted;
        }
        return super.onInterceptTouchEvent(event);
    }

    private void hideLocatePrompt() {
        setPromptVisible(false);
    }

    //position update listener
    private void updatePromptPosition(ValueAnimator animation) {
        // The animated value is a Float because setPromptVisible always uses setFloatValues.
        this.locatePrompt.setTranslationY((Float) animation.getAnimatedValue());

    }

    //hide prompt after hide animation ends
    private boolean handleHideMessage(Message msg) {
        this.locatePrompt.setVisibility(View.GONE);
        return true;
    }

    /**
     * Slides the prompt by its measured height; with a height of 120, showing runs -120 to 0 and
     * makes it visible at once, while hiding runs 0 to -120 and sets GONE 300 ms later. A prompt
     * that has not been measured has height 0 and does not slide.
     */
    private void setPromptVisible(boolean isVisible) {
        int fromPos = isVisible ? -this.locatePrompt.getMeasuredHeight() : 0;
        int endPos  = isVisible ? 0 : -this.locatePrompt.getMeasuredHeight();
        this.animator.setFloatValues(fromPos, endPos);
        this.animator.start();
        if(!isVisible) {
            // Message what 1 is the one onDestroy removes.
            this.handler.sendEmptyMessageDelayed(1, 300);
        } else {
            this.locatePrompt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Sends the current nearby and active values whenever the screen pauses.
        this.updatePrivateState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending hide message so it cannot run once the view is destroyed.
        this.handler.removeMessages(1);
        this.handler = null;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back) {
            try {
                ((CyvoZoBaseActivity)this.getContext()).finish();
            } catch (Exception e) {
                // Any failure while finishing is printed and swallowed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs for user taps and for setChecked from code alike, but only when the checked state
     * actually changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if(id == R.id.togglebtn_distance) {
            // Gets no isChecked argument because onDistanceToggled reads the toggle itself.
            this.onDistanceToggled();
        } else if(id == R.id.togglebtn_active) {
            if(!isChecked) {
                //只处理用户手动点击的关闭
                if(buttonView.isPressed()) {
                    UserModel model = ServiceLocator.getInstance()
                            .getService(UserInfoService.class).getCurrentUser();
                    if(model != null) {
                        // A user below the required level gets the error dialog and the toggle
                        // forced back on; otherwise, or with no current user, the confirmation
                        // dialog decides.
                        if(model.level < activeLimitLevel) {
                            showErrorAndDeactivate();
                        } else {
                            showActiveCloseDialog();
                        }
                    } else {
                        showActiveCloseDialog();
                    }
                }
            } else {
                // Calling setChecked(true) again on a checked toggle fires no listener, so this
                // does not recurse.
                setActiveChecked(isChecked);
            }

        } else if (id == R.id.togglebtn_pal_status) {
            // Uses an inverted encoding: off sends 1 and on sends 0, the same mapping the load
            // applies.
            if (!isChecked) {
                setUserPalStatusSwitch(1);
                palStatusDescView.setText(getResources().getString(R.string.private_pal_status_closed_tip));
            } else {
                setUserPalStatusSwitch(0);
                palStatusDescView.setText(getResources().getString(R.string.private_pal_status_opened_tip));
            }
        } else if(id == R.id.togglebtn_recommend) {
            //出现在推荐中
            if (!isChecked) {
                //设置 关闭状态
                recommendDescView.setText(getResources().getString(R.string.private_recommend_status_closed_tip));
            } else {
                //设置 打开状态
                recommendDescView.setText(getResources().getString(R.string.private_recommend_status_opened_tip));
            }
            // Uses the same inverted encoding as user status, so 1 means hidden from
            // recommendations.
            this.subscriptions.add(PrivateManager
                                         .setBrowserHistorySwitch(
                                                 "recommend",
                                                 10040,
                                                 !isChecked ? 1 : 0)
                                         .subscribe());
        }
    }


    private void onDistanceToggled() {
        //1. store local setting
        //2. send setting request
        boolean checked = this.distanceToggle.isChecked();
        // Once toggled, the unset value 2 never comes back for the rest of the session.
        this.visibleState = checked ? 1 : 0;
        // Created lazily on the first flip with the current value as its default, then overwritten
        // on every flip.
        if(this.distanceSetting == null) {
            this.distanceSetting = PreferenceStore.of("privacy.distance.settings", checked);
        }
        this.distanceSetting.set(checked);
        CharSequence desc = checked ? getResources().getText(R.string.private_distance_opened_tip) : getResources().getText(R.string.private_distance_closed_tip);
        distanceDescView.setText(desc);
        //如果是打开，检查是否获取定位 权限，否，提示获取
        if (checked) {
            // Turning on without permission still sends the new state; the prompt only asks for
            // permission.
            if (!PermissionHelper.hasLocationPermission()) {
                setPromptVisible(true);
            }
        }
        // Sends both values on every flip, including flips made by the load callback or the close
        // dialog.
        this.updatePrivateState();
    }

    /**
     * Sets the toggle and its text, then sends an update only if activeState really changed; for
     * example, going from 1 to 1 sends nothing, and going from 1 to 0 sends one request.
     */
    private void setActiveChecked(boolean checked) {
        // A change here fires onCheckedChanged again: turning on comes back into this method with
        // no change in state, and turning off is ignored there because the toggle is not pressed.
        this.activeToggle.setChecked(checked);
        CharSequence desc = checked  ? getResources().getText(R.string.private_active_opened_tip) : getResources().getText(R.string.private_active_closed_tip);
        activeDescView.setText(desc);

        int active = this.activeState;
        if(checked) {
            this.activeState = 1;
        } else {
            this.activeState = 0;
        }

        if(active != this.activeState) {
            this.updatePrivateState();
        }
    }

    private HttpCallback<HttpResponse2<PrivateStateModel>> distanceStatusCallback =
            new HttpCallback<HttpResponse2<PrivateStateModel>>() {
        @Override
        public void onSuccess(HttpResponse2<PrivateStateModel> o) {
            if(o == null) {
                return;
            }
            PrivateStateModel psm = o.getResultEntity();
            if(psm == null) {
                return;
            }
            PrivacySettingView.this.stateModel = psm;

            // Copied before the toggles are set; if setChecked below changes the toggle,
            // onDistanceToggled overwrites this value with 0 or 1 and sends it.
            PrivacySettingView.this.visibleState = psm.visible;
            //设置 出现在附近 中的状态
            if(1 == psm.visible){
                PrivacySettingView.this.distanceToggle.setChecked(true);
            } else if(psm.visible == 0) {
                PrivacySettingView.this.distanceToggle.setChecked(false);
            } else if(2 == psm.visible){//当开关状态为未设置状态时，默认设置是『开』
                PrivacySettingView.this.distanceToggle.setChecked(true);
            }

            //设置活跃用户的状态
            if(1 == psm.active) {
                PrivacySettingView.this.setActiveChecked(true);
            } else if(psm.active == 0) {
                PrivacySettingView.this.setActiveChecked(false);
            }
            ActiveLimitInfo limit = psm.active_limit;
            // Without limit info, the level stays 0, so no user falls below it, and the dialog
            // content stays null.
            if(limit != null) {
                activeLimitContent = limit.content;
                activeLimitLevel = limit.level;

            }
        }

        @Override
        public void onFail(int code, String msg) {

        }
    };

    private HttpCallback<HttpResponse2<PrivateStateModel>> distanceSetCallback =
            new HttpCallback<HttpResponse2<PrivateStateModel>>() {
        @Override
        public void onSuccess(HttpResponse2<PrivateStateModel> o) {

        }

        @Override
        public void onFail(int code, String msg) {

        }
    };

    private void getPrivateDistanceActiveStatus() {
        //获得出现在附近 开关、活跃 状态
        PrivateManager.getPrivateDistanceActiveStatus(distanceStatusCallback)
                .subscribe();
    }

    /**
     * 设置浏览历史的开关状态
     */
    private void setUserBrowserSwitch(int status) {
        this.subscriptions.add(PrivateManager.setBrowserHistorySwitch("view_history", 10025, status)
                .subscribe());
    }

    /**
     * 获取用户设置 出现在推荐助手中 的状态
     */
    private void getUserPrivateRecommendSwitch() {
        // With no logged-in user the recommend row is hidden and nothing is requested.
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (user == null) {
            //未登陆，不显示
            recommendLayout.setVisibility(View.GONE);
            return;
        }
        recommendLayout.setVisibility(View.VISIBLE);
        subscriptions.add(PrivateManager.getBrowserHistorySwitch(
                "recommend", new HttpCallback<HttpResponse2<UserBaseSwitchResponse>>() {
                    @Override
                    public void onFail(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(HttpResponse2<UserBaseSwitchResponse> o) {
                        // Applies nothing unless the response is present, successful and has an
                        // entity with data.
                        if(o != null && o.isSuccess() && o.getResultEntity() != null) {
                            UserBaseSwitchResponse resp = o.getResultEntity();
                            if(!CollectionUtils.isEmpty(resp.data)) {
                                for(UserBaseSwitchResponse.Data data : resp.data) {
                                    if(data == null) {
                                        continue;
                                    }
                                    // Applies every matching entry in order, so if there are
                                    // several, the last one decides.
                                    if("recommend".equals(data.business)) {
                                        // 未设置和设置为0 都为开启
                                        if(data.value == 1) {
                                            recommendToggle.setChecked(false);
                                            recommendDescView.setText(getResources().getString(R.string.private_recommend_status_closed_tip));
                                        } else {
                                            recommendToggle.setChecked(true);
                                            recommendDescView.setText(getResources().getString(R.string.private_recommend_status_opened_tip));
                                        }
                                    }
                                }

                            }
                        }
                    }
                }).subscribe());

    }

    /**
     * 设置用户状态的开关状态
     */
    private void setUserPalStatusSwitch(int status) {
        this.subscriptions.add(PrivateManager.setBrowserHistorySwitch("user_status", 10033, status)
                .subscribe());
    }
    /**
     * 获取用户状态 开关 状态
     */
    private void getUserPalStatusSwitch() {
        subscriptions.add(PrivateManager.getBrowserHistorySwitch(
                "user_status", new HttpCallback<HttpResponse2<UserBaseSwitchResponse>>() {
                    @Override
                    public void onFail(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(HttpResponse2<UserBaseSwitchResponse> o) {
                        if(o != null && o.isSuccess() && o.getResultEntity() != null) {
                            UserBaseSwitchResponse resp = o.getResultEntity();
                            if(!CollectionUtils.isEmpty(resp.data)) {
                                for(UserBaseSwitchResponse.Data data : resp.data) {
                                    if(data == null) {
                                        continue;
                                    }
                                    if("user_status".equals(data.business)) {
                                        // 未设置和设置为0 都为开启
                                        if(data.value == 0) {
                                            palStatusToggle.setChecked(true);
                                            palStatusDescView.setText(getResources().getString(R.string.private_pal_status_opened_tip));
                                        } else {
                                            palStatusToggle.setChecked(false);
                                            palStatusDescView.setText(getResources().getString(R.string.private_pal_status_closed_tip));
                                        }
                                    }
                                }

                            }
                        }
                    }
                })
                .subscribe());
    }

    //update distance active state
    private void updatePrivateState() {
        //出现在附近、活跃 状态更新
        PrivateManager.setPrivateDistanceState(visibleState, activeState, distanceSetCallback)
                .subscribe();
    }

    /**
     * The press that led here was consumed, so the toggle is still on; confirming flips it off and
     * sends 0, while cancelling sets it on again, which changes nothing and fires no listener.
     */
    private void showDistanceCloseDialog() {
        DialogHelper.showConfirmNoTitle(this.getContext(),
                                        AppContext.getString(R.string.private_distance_close_title),
                                        AppContext.getString(R.string.private_distance_close_tip),
                                        new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(final InkeDialogTwoButton dialog) {
                distanceToggle.setChecked(false);
                dialog.dismiss();
            }

            @Override
            public void onCancel(final InkeDialogTwoButton dialog) {
                distanceToggle.setChecked(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * The user's tap has already turned the toggle off without touching activeState; switching it
     * back on first means it goes off for real only when the user confirms.
     */
    private void showActiveCloseDialog() {
        this.setActiveChecked(true);
        DialogHelper.showConfirmNoTitle(this.getContext(),
                                        AppContext.getString(R.string.private_active_close_title),
                                        AppContext.getString(R.string.private_active_close_tip),
                                        new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(final InkeDialogTwoButton dialog) {
                setActiveChecked(false);
                dialog.dismiss();
            }

            @Override
            public void onCancel(final InkeDialogTwoButton dialog) {
                setActiveChecked(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the server-supplied limit text in a one-button dialog that touches outside cannot
     * close; any exception from show is printed and swallowed.
     */
    private void showActiveErrorDialog() {
        InkeDialogOneButton dailog = InkeDialogOneButton.newInstance(this.getContext());
        dailog.setContent(this.activeLimitContent);
        dailog.setTitle(AppContext.getString(R.string.global_tip));
        dailog.setBtnText(AppContext.getString(R.string.private_active_close_error_tip_confirm));
        dailog.setCanceledOnTouchOutside(false);

        dailog.setOnKeyListener((dialog, keyCode, event) -> {
            // The back key closes the dialog on its first event and is consumed; repeats and other
            // keys go to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dialog.dismiss();
                return true;
            }
            return false;
        });


        dailog.setOnConfirmListener(Dialog::dismiss);
        try {
            dailog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * activeState is still 1 when this runs, so turning the toggle back on sends no request.
     */
    private void showErrorAndDeactivate() {
        showActiveErrorDialog();
        setActiveChecked(true);
    }
}

/*
 * Shows a sign-in entry icon and opens the sign-in dialog when it is tapped. The icon's label and
 * visibility come from an identify check on a SignInModel that the view holds for its whole life.
 * Each tap builds a SignInPresenter over one lazily created SignInDialog and that model, then
 * loads the sign-in data. While attached to a window, the view refreshes its label after login and
 * resets it after logout. It also takes EventBus hall-tab and category events, which drive
 * icon-show tracking. A shake animation plays once per day, keyed by a stored date string.
 */
package com.quavatro.cyvozo.increase.signin.ui;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.homehall.api.entity.event.HallIndexEvent;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.increase.signin.presenter.SignInPresenter;
import com.quavatro.cyvozo.increase.signin.domain.ShakeAnimHelper;
import com.quavatro.cyvozo.increase.signin.domain.SignInTracker;
import com.quavatro.cyvozo.increase.signin.entity.IdentifyBean;
import com.quavatro.cyvozo.increase.signin.entity.TabCategoryHolder;
import com.quavatro.cyvozo.increase.signin.model.SignInModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SignInEntryView extends FrameLayout implements View.OnClickListener, LoginListener2 {
    private ImageView iconView;
    /**
     * Starts at -1, which no tab index matches, so the first HallIndexEvent with index 0 counts as
     * a tab change.
     */
    private int lastTabType;
    private Animator rotationAnimator;
    /**
     * Defaults to the recommend category, so show tracking can fire before any TabCategoryHolder
     * event sets it.
     */
    private String tabId;
    private TextView tipText;
    /**
     * Replaced on every click; afterLogin reuses the latest one to reload while the dialog is
     * open.
     */
    private SignInPresenter dialogController;
    private SignInModel model;
    private SignInDialog dialog;

    private void resetIconRotation() {
        this.iconView.setRotation(0.0f);
    }

    public SignInEntryView(Context context) {
        super(context);
        this.model = new SignInModel();
        this.lastTabType = -1;
        this.tabId = "recommend";
        initialize();
    }

    public SignInEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.model = new SignInModel();
        this.lastTabType = -1;
        this.tabId = "recommend";
        initialize();
    }

    public SignInEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.model = new SignInModel();
        this.lastTabType = -1;
        this.tabId = "recommend";
        initialize();
    }

    private void initialize() {
        // Views are inflated before the animation starts because the shake animator is built on
        // iconView, which is null until then.
        initViews();
        startDailyAnimation();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.layout_sign_in_entry, this);
        this.tipText = (TextView) findViewById(R.id.tv_type);
        this.iconView = (ImageView) findViewById(R.id.iv_icon);
        setOnClickListener(this);
        // Only a logged-in user triggers the identify request; otherwise the layout's own label
        // and visibility stay until afterLogin.
        if (ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            checkIdentify();
        }
        if (getVisibility() == View.VISIBLE) {
            SignInTracker.trackIconShow(this.model.getUserStatus());
        }
    }

    // Plays the icon animation only on the first call of each day.
    private void startDailyAnimation() {
        PreferenceStore.StringPreference key = PreferenceStore.of("LOGIN_SIGN_IN_ENTRY_ROTATION_ANIM", (String) null);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()));
        if (!TextUtils.equals(date, key.get())) {
            // The date is saved before the animation starts, so any entry view created later the
            // same day finds a match and skips the shake.
            key.set(date);
            if (this.rotationAnimator == null) {
                this.rotationAnimator = ShakeAnimHelper.createShakeAnimator(this.iconView);
            }
            this.rotationAnimator.start();
        }
    }

    private void checkIdentify() {
        this.model.checkIdentify()
            .subscribe(new DefaultSubscriber("CheckIdentify") {
                @Override
                public void onNext(Object o) {
                    onIdentifyLoaded((IdentifyBean.MsgBean) o);
                }

                public void onIdentifyLoaded(IdentifyBean.MsgBean msgBean) {
                    super.onNext(msgBean);
                    // An identify value of 2 picks the first label and any other value picks the
                    // second; a true brush flag hides the whole entry.
                    tipText.setText(msgBean.identify == 2 ? "签到有礼" : "新人礼包");
                    setVisibility(msgBean.brush ? View.GONE : View.VISIBLE);
                }
            });
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        Animator valueAnimator = this.rotationAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // Cancelling can leave the icon part-way through its shake, so the rotation is reset to
        // zero on the UI thread.
        post(this::resetIconRotation);
        if (this.dialog == null) {
            this.dialog = new SignInDialog(getContext());
        }
        // A fresh presenter is joined to the reused dialog and to the same model that the identify
        // check fills.
        this.dialogController = new SignInPresenter(this.dialog, this.model);
        this.dialogController.setView(this);
        this.dialogController.loadSignIn();
        SignInTracker.trackIconClick(this.model);
    }

    public void onEventMainThread(HallIndexEvent event) {
        // Example: with lastTabType at -1, an event with index 0 tracks a show; a second index 0
        // does not; index 2 and then 0 tracks again. Tracking also needs the recommend category
        // and a visible view.
        if (event.index == 0 && event.index != this.lastTabType && TextUtils.equals(this.tabId, "recommend") && getVisibility() == View.VISIBLE) {
            SignInTracker.trackIconShow(this.model.getUserStatus());
        }
        this.lastTabType = event.index;
    }

    public void onEventMainThread(TabCategoryHolder holder) {
        this.tabId = holder.category.getTab_id();
        if (TextUtils.equals(this.tabId, "recommend") && getVisibility() == View.VISIBLE) {
            SignInTracker.trackIconShow(this.model.getUserStatus());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ServiceLocator.getInstance().getService(LoginService.class).addLoginListener(this);
        // The check skips a second registration when the view is attached again, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceLocator.getInstance().getService(LoginService.class).removeLoginListener(this);
        EventBus.getDefault().unregister(this);
        Animator valueAnimator = this.rotationAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    @Override
    public void beforeLogin() {
    }

    @Override
    public void afterLogin() {
        // The identify check is repeated for the new session, and sign-in data is reloaded only if
        // the dialog is showing.
        if (ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            checkIdentify();
            SignInDialog signInNewUserDialog = this.dialog;
            if (signInNewUserDialog != null && signInNewUserDialog.isShowing()) {
                this.dialogController.loadSignIn();
            }
        }
    }

    @Override
    public void beforeLogout() {
    }

    @Override
    public void afterLogout() {
        this.tipText.setText("新人礼包");
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}

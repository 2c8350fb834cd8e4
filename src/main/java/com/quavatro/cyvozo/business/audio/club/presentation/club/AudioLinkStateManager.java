/*
 * Keeps one shared holder for an integer mode, a state and a pending state, and decides whether to
 * show a real-name verification prompt. Callers reach the single instance through getInstance,
 * then read and write the values through plain setters and getters. setMode and reset also clear
 * related values, as their own comments explain. showAuthDialogIfNeeded checks a remote switch
 * against the login status and the user's verification status before it builds a two-button
 * dialog.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.club;

import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.auth.AuthManager;
import com.quavatro.cyvozo.business.me.activity.RealAuthActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

public class AudioLinkStateManager {

    private int mode;
    /**
     * Both state fields are volatile, so a value written on one thread is seen by readers on other
     * threads; -1 marks no pending state.
     */
    volatile int state = 0;
    volatile int pendingState = -1;

    /**
     * The instance is created when this holder class is first initialised, which happens on the
     * first getInstance call; JVM class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final AudioLinkStateManager instance = new AudioLinkStateManager();
    }

    private AudioLinkStateManager() {
    }

    public static AudioLinkStateManager getInstance() {
        return SingletonHolder.instance;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // A pending state is kept only while mode is 2; setting any other mode drops it back to
        // -1.
        if (!isModeTwo()) {
            setPendingState(-1);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setPendingState(int state) {
        this.pendingState = state;
    }

    public int getPendingState() {
        return this.pendingState;
    }

    public boolean isModeOne() {
        return mode == 1;
    }

    public boolean isModeTwo() {
        return mode == 2;
    }

    public boolean isModeZero() {
        return mode == 0;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Only mode and state return to 0; pendingState keeps its current value.
     */
    public void reset() {
        mode = 0;
        state = 0;
    }


    /**
     * Returns false when no prompt is needed, because the switch is off or the user is already
     * verified; returns true when the dialog was shown or when there is no context to show it in.
     */
    public boolean showAuthDialogIfNeeded(final Context context) {
        if (context == null) {
            return true;
        }

        // The switch result depends on whether the user is logged in; when select gives false the
        // prompt is skipped.
        if (!ServiceLocator.getInstance().getService(ServiceApi.class).getSwitch("social_link_auth")
                .select(ServiceLocator.getInstance().getService(LoginService.class).isLogin())) {
            return false;
        }

        if (AuthManager.getInstance().isVerified()) {
            return false;
        }

        // Cancel only closes the dialog; confirm opens the verification screen with the "uc"
        // argument and then closes the dialog.
        DialogHelper.createTwoButtonWithLabels(context, AppContext.getString(R.string.audio_apply_link_user_auth_content),
                AppContext.getString(R.string.audio_cut_link_cancel),
                AppContext.getString(R.string.audio_apply_link_user_auth_goto), new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        // 实名认证链接
                        RealAuthActivity.startActivity(context, "uc");
                        dialog.dismiss();
                    }
                });
        return true;

    }
}

package com.quavatro.cyvozo.business.main.entry.legacy.increate.presenter;

import android.content.Context;

import com.quavatro.cyvozo.increase.signin.model.SignInModel;
import com.quavatro.cyvozo.increase.signin.presenter.SignInPresenter;
import com.quavatro.cyvozo.increase.signin.ui.SignInDialog;

/**
 * Offers the sign-in dialog on the home hall once it is shown: the dialog is filled with the
 * user's sign-in tasks from the server.
 */
public class IncreaseSignInHomePresenter {
    private final Context context;

    public IncreaseSignInHomePresenter(Context context) {
        this.context = context;
    }

    public void show() {
        SignInDialog dialog = new SignInDialog(context);
        new SignInPresenter(dialog, new SignInModel()).loadSignIn();
    }
}

package com.quavatro.cyvozo.business.login.presenter;

import com.quavatro.cyvozo.business.login.ui.view.PhoneInfoEditMarker;

/**
 * The presenter of the phone login's profile step: it is made with the view it presents
 * (PhoneInfoEditView); the view sends the update itself.
 */
public class PhoneInfoPresenter {

    private final PhoneInfoEditMarker view;

    public PhoneInfoPresenter(PhoneInfoEditMarker view) {
        this.view = view;
    }
}

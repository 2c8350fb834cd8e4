package com.quavatro.cyvozo.business.audio.club.presentation.apply;

import android.content.Context;

/**
 * The guest dialog a video room shows before the guest has applied: the same queue, apply and
 * preview entries, opened for the seat the guest tapped.
 */
public class GuestPreviewDialog extends GuestDialog {

    public GuestPreviewDialog(Context context, GuestPresenter presenter) {
        super(context, presenter);
    }

    public void setPosition(int position) {
        setRequestPosition(position);
    }
}

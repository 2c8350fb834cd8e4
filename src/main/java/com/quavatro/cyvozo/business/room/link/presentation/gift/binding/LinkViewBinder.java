package com.quavatro.cyvozo.business.room.link.presentation.gift.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * Fills a link room's gift target picker with its views (the target list, the guest and host
 * rows), which the picker then looks up by id.
 */
public final class LinkViewBinder {

    private LinkViewBinder() {
    }

    public static void bind(ViewGroup selectView) {
        LayoutInflater.from(selectView.getContext()).inflate(R.layout.layout_link_send_gift_select, selectView, true);
    }
}

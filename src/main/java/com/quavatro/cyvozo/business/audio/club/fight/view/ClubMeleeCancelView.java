package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.businessspecific.R;

import rx.functions.Action1;

/**
 * The cancel button under the matching stage; each time it is shown the owner hears of it, to
 * lay out the panel's bottom again.
 */
public class ClubMeleeCancelView extends CustomBaseViewFrameLayout {
    private Action1<Object> onShown;

    public ClubMeleeCancelView(Context context, Action1<Object> onShown) {
        super(context);
        this.onShown = onShown;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.club_melee_cancel_view;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (onShown != null) {
            onShown.call(this);
        }
    }
}

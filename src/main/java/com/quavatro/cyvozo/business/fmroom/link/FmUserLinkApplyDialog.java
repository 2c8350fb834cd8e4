package com.quavatro.cyvozo.business.fmroom.link;

import android.app.Activity;

import com.quavatro.cyvozo.business.audio.link.presentation.apply.ApplyDialog;
import com.quavatro.cyvozo.business.audio.link.presentation.apply.AudioUserLinkApplyPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The apply dialog of an FM room.
 */
public class FmUserLinkApplyDialog extends ApplyDialog {

    public FmUserLinkApplyDialog(Activity activity, AudioUserLinkApplyPresenter presenter, int state, int ratio, String randId, LiveModel liveModel) {
        super(activity, presenter, state, ratio, randId, liveModel);
    }

    @Override
    protected int getTitleRes() {
        return R.string.fm_link_apply_title;
    }
}

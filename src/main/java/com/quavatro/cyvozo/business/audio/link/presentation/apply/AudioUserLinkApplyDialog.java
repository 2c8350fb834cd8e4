package com.quavatro.cyvozo.business.audio.link.presentation.apply;

import android.app.Activity;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The apply dialog of an audio room.
 */
public class AudioUserLinkApplyDialog extends ApplyDialog {

    public AudioUserLinkApplyDialog(Activity activity, AudioUserLinkApplyPresenter presenter, int state, int ratio, String randId, LiveModel liveModel) {
        super(activity, presenter, state, ratio, randId, liveModel);
    }

    @Override
    protected int getTitleRes() {
        return R.string.audio_link_apply_title;
    }
}

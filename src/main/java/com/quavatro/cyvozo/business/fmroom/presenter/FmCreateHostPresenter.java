package com.quavatro.cyvozo.business.fmroom.presenter;

import android.content.res.Resources;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.fmroom.contract.FmRoomCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * Holds the FM host's create form: the live the host activity was started with (its cover and
 * example covers), whether the cover step is open, and the title check before the room starts.
 */
public class FmCreateHostPresenter {
    public LiveModel liveModel;
    /** True while the create form's cover step is open. */
    public boolean expanded;
    private final FmRoomCallback.ActionListener view;

    public FmCreateHostPresenter(LiveModel liveModel, FmRoomCallback.ActionListener view) {
        this.liveModel = liveModel;
        this.view = view;
    }

    public void init() {
        if (liveModel == null) {
            liveModel = new LiveModel();
        }
        expanded = false;
    }

    /** A room needs a title; with one, the title is kept on the live and the view starts it. */
    public void createRoom(String title, Resources resources) {
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(resources.getString(R.string.fm_create_title_empty));
            return;
        }
        liveModel.name = title;
        if (view != null) {
            view.onDone();
        }
    }

    public void onExit() {
        expanded = false;
    }
}

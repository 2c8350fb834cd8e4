package com.quavatro.cyvozo.business.audio.link.presentation.apply;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The bottom sheet where an audience member asks for, cancels or ends a link. It is the view of
 * AudioUserLinkApplyPresenter (states 0 idle, 1 applying, 2 linked) and shows the room's income
 * ratio and how many users are waiting.
 */
public abstract class ApplyDialog extends Dialog implements ApplyView, View.OnClickListener {
    protected final Activity activity;
    protected final AudioUserLinkApplyPresenter presenter;
    protected final LiveModel liveModel;
    protected final String randId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView titleView;
    private final TextView ratioView;
    private final TextView numberView;
    private final TextView actionView;
    private int state;

    protected ApplyDialog(Activity activity, AudioUserLinkApplyPresenter presenter, int state, int ratio, String randId, LiveModel liveModel) {
        super(activity);
        this.activity = activity;
        this.presenter = presenter;
        this.randId = randId;
        this.liveModel = liveModel;
        setContentView(R.layout.dialog_audio_link_apply);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(true);
        titleView = findViewById(R.id.tv_link_apply_title);
        ratioView = findViewById(R.id.tv_link_apply_ratio);
        numberView = findViewById(R.id.tv_link_apply_number);
        actionView = findViewById(R.id.btn_link_apply);
        actionView.setOnClickListener(this);
        titleView.setText(getTitleRes());
        ratioView.setText(activity.getString(R.string.audio_link_apply_ratio, ratio));
        updateApplyNumber(presenter.getApplyNumber());
        presenter.setView(this);
        showState(state);
    }

    /** The title naming the room kind the link is asked in. */
    protected abstract int getTitleRes();

    /** Dismisses the dialog after delayMillis. */
    public void dismiss(long delayMillis) {
        handler.postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, delayMillis);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_link_apply) {
            return;
        }
        if (state == 0) {
            presenter.applyLink(TextUtils.isEmpty(randId) ? "" : randId);
        } else if (state == 1) {
            presenter.cancelApply();
        } else {
            presenter.requestNewDisSlot();
            dismiss();
        }
    }

    private void showState(int newState) {
        state = newState;
        if (newState == 2) {
            actionView.setText(R.string.audio_link_apply_end);
        } else if (newState == 1) {
            actionView.setText(R.string.audio_link_apply_cancel);
        } else {
            actionView.setText(R.string.audio_link_apply_ask);
        }
    }

    @Override
    public void updateApplyNumber(int number) {
        numberView.setText(activity.getString(R.string.audio_link_apply_number, number));
    }

    @Override
    public void onApplySuccess(int number) {
        updateApplyNumber(number);
    }

    @Override
    public void onApplyFailed(String msg) {
        ToastUtils.show(TextUtils.isEmpty(msg) ? activity.getString(R.string.audio_link_apply_failed) : msg);
    }

    @Override
    public void onCancelFailed() {
        ToastUtils.show(activity.getString(R.string.audio_link_apply_cancel_failed));
    }

    @Override
    public void onApplying() {
        showState(1);
    }

    @Override
    public void onLinking() {
        dismiss();
    }

    @Override
    public void onLinkFinished() {
        showState(0);
    }

    @Override
    public void showIdleState() {
        showState(0);
    }

    @Override
    public void showApplyingState() {
        showState(1);
    }

    @Override
    public void showLinkingState() {
        showState(2);
    }
}

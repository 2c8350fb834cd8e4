package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.roompk.presenter.MatchingPresenter;
import com.quavatro.cyvozo.business.room.roompk.ui.fragment.DialogFragmentManager;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * Shown while the server looks for a PK opponent: its button cancels the match, and once the
 * server confirms the cancel the panel closes.
 */
public class MatchingView extends FrameLayout {

    private final Context context;
    private MatchingPresenter presenter;

    public MatchingView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_pk_matching, this, true);
        findViewById(R.id.tv_cancel_matching).setOnClickListener(v -> {
            if (presenter != null) {
                presenter.requestMatching();
            }
        });
    }

    public void setPresenter(MatchingPresenter presenter) {
        this.presenter = presenter;
    }

    public void onMatchingCancelled() {
        ToastUtils.show(context.getString(R.string.room_pk_matching_cancelled));
        DialogFragmentManager.getInstance().popTopFragment(((FragmentActivity) context).getSupportFragmentManager());
    }
}

/*
 * Hosts the PK ranking list in a dialog fragment, wired as view plus presenter. onCreate builds
 * RankingView and PkRankingPresenter and links them both ways, so onCreateDialog can use that view
 * as the dialog content. The presenter reloads the ranking on every resume and on every refresh,
 * and onDestroy detaches it.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.quavatro.cyvozo.business.room.roompk.model.RankingModel;
import com.quavatro.cyvozo.business.room.roompk.presenter.PkRankingPresenter;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.BaseDialog;
import com.quavatro.cyvozo.business.room.roompk.ui.view.RankingView;

public class RankingDialogFragment extends PkBaseDialogFragment {
    private static final String TAG = "com.quavatro.cyvozo.business.room.roompk.ui.a.h";
    private PkRankingPresenter presenter;
    private RankingView rankingView;

    public static RankingDialogFragment newInstance() {
        return new RankingDialogFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate because the presenter needs the view, and onCreateDialog later reads
        // this field to set the dialog content.
        this.rankingView = new RankingView(getContext());
        this.presenter = new PkRankingPresenter(this.rankingView, new RankingModel());
        this.rankingView.setPresenter(this.presenter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseDialog baseDialog = new BaseDialog(getContext(), new BaseDialog.DismissListener() {
            @Override
            public void onDismiss(int context) {
                if (context == 0) {
                    // Dismiss code 0 only pauses the managed fragments. Code 1 prepares this
                    // fragment's dismissal and then pops the top fragment from the activity's
                    // fragment manager. Any other code does nothing.
                    DialogFragmentManager.getInstance().pauseFragments();
                } else if (context == 1) {
                    RankingDialogFragment.this.prepareDismiss();
                    DialogFragmentManager.getInstance().popTopFragment(RankingDialogFragment.this.getActivity().getSupportFragmentManager());
                }
            }
        });
        baseDialog.setContentView(this.rankingView);
        onDialogReady(baseDialog);
        return baseDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads with an empty argument each time the fragment resumes, so coming back to it
        // refreshes the list.
        this.presenter.loadRanking("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.detachPresenter(this.presenter);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onRefresh() {
        this.presenter.loadRanking("");
    }
}

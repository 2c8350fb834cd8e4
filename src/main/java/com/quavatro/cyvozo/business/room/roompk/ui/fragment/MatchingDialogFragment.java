/*
 * Shows the online-matching state, with a cancel option, in a BaseDialog that animates in from the
 * bottom. onCreate builds the MatchingView and binds it to a MatchingPresenter over a
 * CancelMatchingModel, and the presenter is detached in onDestroy. Neither dismiss type pops this
 * fragment: both pause the whole dialog stack and leave it in place.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.quavatro.cyvozo.business.room.roompk.model.CancelMatchingModel;
import com.quavatro.cyvozo.business.room.roompk.presenter.MatchingPresenter;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.BaseDialog;
import com.quavatro.cyvozo.business.room.roompk.ui.view.MatchingView;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 在线匹配取消连麦
 */
public class MatchingDialogFragment extends PkBaseDialogFragment {
    private final String TAG = MatchingDialogFragment.class.getName();

    private MatchingView matchingView;
    private MatchingPresenter presenter;


    public static MatchingDialogFragment newInstance() {
        // No arguments are needed, so none are set.
        return new MatchingDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matchingView = new MatchingView(getContext());
        presenter = new MatchingPresenter(matchingView, new CancelMatchingModel());
        matchingView.setPresenter(presenter);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        BaseDialog baseDialog = new BaseDialog(getContext(), new BaseDialog.DismissListener() {
            @Override
            public void onDismiss(int type) {
                // Types 0 and 1 behave the same, and the fragment stays on the manager's stack
                // after either.
                if (type == 0) {
                    DialogFragmentManager.getInstance().pauseFragments();
                } else if (type == 1) {
                    DialogFragmentManager.getInstance().pauseFragments();
                }
            }
        });
        baseDialog.setContentView(matchingView);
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.detachPresenter(presenter);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        setDialogAnimation(dialog);
    }

    private void setDialogAnimation(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the window animation style is replaced; the other window attributes are written
        // back unchanged.
        lp.windowAnimations = R.style.bottom_in_out;
        window.setAttributes(lp);
    }
}

/*
 * Presents the PK area picker as a dialog fragment that slides in from the bottom. onCreate builds
 * SelectAreaView and its SelectAreaPresenter, onCreateDialog puts the view into a BaseDialog, and
 * the presenter requests the areas on each resume and on refresh. Dismiss code 0 or 1 pops the top
 * fragment. Pausing this fragment pauses the fragments held by DialogFragmentManager.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.quavatro.cyvozo.business.room.roompk.model.SelectAreaModel;
import com.quavatro.cyvozo.business.room.roompk.presenter.SelectAreaPresenter;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.BaseDialog;
import com.quavatro.cyvozo.business.room.roompk.ui.view.SelectAreaView;
import com.quavatro.cyvozo.businessspecific.R;

public class SelectAreaDialogFragment2 extends PkBaseDialogFragment {
    private final String TAG = SelectAreaDialogFragment2.class.getName();
    private SelectAreaPresenter presenter;
    private SelectAreaView selectAreaView;

    @Override
    public void onRefresh() {
        // Does nothing while the presenter is still null, that is, before onCreate has run.
        SelectAreaPresenter selectAreaPresenter = this.presenter;
        if (selectAreaPresenter != null) {
            selectAreaPresenter.requestSelectArea();
        }
    }

    public static SelectAreaDialogFragment2 newInstance() {
        return new SelectAreaDialogFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selectAreaView = new SelectAreaView(getContext());
        this.presenter = new SelectAreaPresenter(this.selectAreaView, new SelectAreaModel());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseDialog baseDialog = new BaseDialog(getContext(), new BaseDialog.DismissListener() {
            @Override
            public void onDismiss(int context) {
                if (context == 0 || context == 1) {
                    DialogFragmentManager.getInstance().popTopFragment(SelectAreaDialogFragment2.this.getActivity().getSupportFragmentManager());
                }
            }
        });
        baseDialog.setContentView(this.selectAreaView);
        onDialogReady(baseDialog);
        return baseDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.requestSelectArea();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs after the framework's own pause and pauses the fragments DialogFragmentManager
        // holds each time this one pauses.
        DialogFragmentManager.getInstance().pauseFragments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.detachPresenter(this.presenter);
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        // The base setup runs first, and then the window animation is set to the bottom in/out
        // style.
        applyBottomAnimation(dialog);
    }

    @Override
    @Deprecated
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    private void applyBottomAnimation(Dialog dialog) {
        // A null dialog is skipped, so no animation is applied.
        if (dialog == null) {
            return;
        }
        dialog.getWindow().setWindowAnimations(R.style.bottom_in_out);
    }
}

/*
 * Bottom-anchored dialog that hosts the ads task list for one live room. newInstance stores the
 * LiveModel in the arguments, and onCreate reads it back. onCreate also wires a LiveAdsListView to
 * a LiveAdsListPresenter backed by a network data source. onCreateDialog places that view in a
 * BaseDialog, onStart stretches the window to full width, and each onResume asks the presenter to
 * load the list for the room's id.
 */
package com.quavatro.cyvozo.business.room.adsvideo.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quavatro.cyvozo.business.room.adsvideo.AdsContract;
import com.quavatro.cyvozo.business.room.adsvideo.model.LiveAdsListNetDataSource;
import com.quavatro.cyvozo.business.room.adsvideo.presenter.LiveAdsListPresenter;
import com.quavatro.cyvozo.business.room.adsvideo.ui.dialog.BaseDialog;
import com.quavatro.cyvozo.business.room.adsvideo.ui.view.LiveAdsListView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class LiveAdsDialogFragment extends DialogFragment {

    private static final String KEY_LIVE_MODEL = "KEY_LIVE_MODEL";

    private AdsContract.AdsListView videoView;
    private AdsContract.AdsListPresenter presenter;
    private LiveModel liveModel;

    /**
     * The argument is cast to LiveModel, so any other type throws ClassCastException. Create the
     * fragment through this method, because onCreate dereferences getArguments() without a null
     * check.
     */
    public static LiveAdsDialogFragment newInstance(Object liveModel) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_LIVE_MODEL, (LiveModel) liveModel);
        LiveAdsDialogFragment fragment = new LiveAdsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive fragment recreation, so reading by the same key restores the model.
        liveModel = (LiveModel) getArguments().get(KEY_LIVE_MODEL);
        videoView = new LiveAdsListView(getContext());
        // View and presenter reference each other; the presenter is built with the view, and
        // setPresenter then completes the link.
        presenter = new LiveAdsListPresenter(videoView,new LiveAdsListNetDataSource());
        videoView.setPresenter(presenter);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Result codes 0 and 1 both dismiss the dialog; any other value is ignored.
        BaseDialog baseDialog = new BaseDialog(getContext(), new BaseDialog.DismissListener() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    getDialog().dismiss();
                } else if (result == 1) {
                    getDialog().dismiss();
                }
            }
        }, R.style.bottom_dialog);
        // videoView serves both as the AdsListView contract and as the dialog content. The cast
        // holds because onCreate always creates a LiveAdsListView.
        baseDialog.setContentView((LiveAdsListView) videoView);
        setupDialog(baseDialog);
        return baseDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                // Runs on every start: full width, with height wrapping the content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(liveModel != null){
            // Runs on every resume, so returning to the dialog reloads the list; a null model
            // skips loading.
            presenter.loadAdsListFor(liveModel.id);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every destroy drops the pending list request and stops the countdown; the fragment is
        // already going, so it is not dismissed again.
        presenter.loadAdsList();
    }

    private void setupDialog(Dialog dialog) {
        setDialogBottomGravity(dialog);
    }

    /**
     * A missing dialog or window is ignored; otherwise the window is pinned to the bottom edge.
     */
    private void setDialogBottomGravity(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * Makes the same presenter call as onDestroy, then dismisses.
     */
    public void closeDialog() {
        presenter.loadAdsList();
        dismiss();
    }
}

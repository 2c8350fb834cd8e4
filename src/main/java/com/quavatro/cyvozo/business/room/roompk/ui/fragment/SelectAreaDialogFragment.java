/*
 * Shows an area's ranking web page, loaded from the area bean's H5 URL, in a PkAreaWebViewDialog
 * at full width and 72% of the screen height. onCreate reads the bean from the arguments.
 * onCreateDialog builds the dialog, wraps it in an AreaView and binds a RoomPkPresenter over a
 * MatchingModel, so the view exists only after the dialog does. onResume and onRefresh both push
 * the area into the view, and the presenter is detached in onDestroy.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.roompk.entity.SelectAreaEntity;
import com.quavatro.cyvozo.business.room.roompk.model.MatchingModel;
import com.quavatro.cyvozo.business.room.roompk.presenter.RoomPkPresenter;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.PkAreaWebViewDialog;
import com.quavatro.cyvozo.business.room.roompk.ui.view.AreaView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.webkit.param.WebKitTitleBarParams;

/**
 * 热度和贡献的区域排行榜
 */
public class SelectAreaDialogFragment extends PkBaseDialogFragment {
    private final String TAG = SelectAreaDialogFragment.class.getName();
    private AreaView areaView;
    private RoomPkPresenter presenter;
    /**
     * Package-private; read from the arguments in onCreate and reused on every resume and refresh.
     */
    SelectAreaEntity.AreaBean area;


    public static SelectAreaDialogFragment newInstance(SelectAreaEntity.AreaBean area) {
        Bundle args = new Bundle();
        args.putSerializable("key_area_bean", area);
        SelectAreaDialogFragment fragment = new SelectAreaDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        area = (SelectAreaEntity.AreaBean) getArguments().get("key_area_bean");
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Requires a non-null bean, since its URL is read directly.
        WebKitTitleBarParams webKitTitleBarParams = new WebKitTitleBarParams(area.getH5_url());
        webKitTitleBarParams.setTitleCloseShow(false);
        webKitTitleBarParams.setShowTitleBar(true);
        PkAreaWebViewDialog dialog = new PkAreaWebViewDialog(getContext(), webKitTitleBarParams, R.style.pk_h5_dialog);
        dialog.setIKDialogOnTouchType(i -> {
            onTitleAction(i);
        });
        // The view wraps this dialog, so the view and presenter are rebuilt whenever the dialog is
        // recreated.
        areaView = new AreaView(getContext(), dialog);
        presenter = new RoomPkPresenter(areaView, new MatchingModel());
        areaView.setPresenter(presenter);
        onDialogReady(dialog);
        return dialog;
    }

    private void onTitleAction(int actionID) {
        // 0 pauses every stacked dialog; 1 prepares dismissal and pops the top fragment, which
        // needs an attached activity; other ids are ignored.
        if (actionID == 0) {
            DialogFragmentManager.getInstance().pauseFragments();
        } else if (actionID == 1) {
            prepareDismiss();
            DialogFragmentManager.getInstance().popTopFragment(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int dialogWidth = WindowManager.LayoutParams.MATCH_PARENT;
            // For example, a 2400 px screen gives (int) (2400 * 0.72) = 1728 px.
            int dialogHeight = (int) (DensityUtils.getScreenHeight(AppContext.getContext()) * 0.72f);
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateDialog having run first, since areaView is created there.
        areaView.setArea(area);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.detachPresenter(presenter);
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
        areaView.setArea(area);
    }
}

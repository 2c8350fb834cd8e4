/*
 * Displays the page at an H5Entity's URL in a PkAreaWebViewDialog with a PK-styled title bar
 * showing the entity's title. The entity travels through the fragment arguments and is read back
 * in onCreate, before onCreateDialog uses its URL. onStart sets the window to full width and 72%
 * of the screen height. Title actions and the back button go through the shared
 * DialogFragmentManager stack.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.roompk.entity.H5Entity;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.PkAreaWebViewDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.webkit.param.WebKitTitleBarParams;
import com.quavatro.cyvozo.webkit.ui.WebTitleBarDialog;

public class H5DialogFragment extends PkBaseDialogFragment {
    private H5Entity h5Entity;
    private final String TAG = H5DialogFragment.class.getName();


    public static H5DialogFragment newInstance(H5Entity h5Entity) {
        // Stored in the arguments so it is restored with the fragment; onCreate reads it back
        // under the same key.
        Bundle args = new Bundle();
        args.putSerializable("key_h5_entity", h5Entity);
        H5DialogFragment fragment = new H5DialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        h5Entity = (H5Entity) getArguments().get("key_h5_entity");
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Needs a non-null entity; DialogFragmentManager only creates this fragment when the URL
        // is non-empty.
        WebKitTitleBarParams webKitTitleBarParams = new WebKitTitleBarParams(h5Entity.getUrl());
        webKitTitleBarParams.setShowTitleBar(true);
        webKitTitleBarParams.setTitleCloseShow(false);
        PkAreaWebViewDialog dialog = new PkAreaWebViewDialog(getContext(), webKitTitleBarParams, R.style.pk_h5_dialog);
        // Title-bar touch ids reported by the dialog are handled in onTitleAction.
        dialog.setIKDialogOnTouchType(i -> {
            onTitleAction(i);
        });
        onDialogReady(dialog);
        return dialog;
    }


    private void onTitleAction(int actionID) {
        // 0 pauses every stacked dialog; 1 prepares dismissal and pops the top fragment, which
        // needs this fragment to still be attached to an activity; other ids are ignored.
        if (actionID == 0) {
            DialogFragmentManager.getInstance().pauseFragments();
        } else if (actionID == 1) {
            prepareDismiss();
            DialogFragmentManager.getInstance().popTopFragment(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int dialogWidth = WindowManager.LayoutParams.MATCH_PARENT;
            // For example, a 2000 px screen gives (int) (2000 * 0.72) = 1440 px.
            int dialogHeight = (int) (DensityUtils.getScreenHeight(AppContext.getContext()) * 0.72f);
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        // Dialogs of any other type keep their default title bar.
        if (!(dialog instanceof WebTitleBarDialog)) {
            return;
        }
        WebTitleBarDialog webTitleBarDialog = (WebTitleBarDialog) dialog;
        View titleBar = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_title_bar, null);
        webTitleBarDialog.getDialogWebViewContainer().setBackgroundResource(R.drawable.pk_h5_bg);
        RelativeLayout rlyTitleLayout = webTitleBarDialog.getTitleBarLayout();
        // The default title bar content is cleared before the custom bar is added to fill it.
        rlyTitleLayout.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        rlyTitleLayout.addView(titleBar, lp);
        rlyTitleLayout.setBackgroundResource(R.drawable.pk_bg_title);

        ImageView backView = rlyTitleLayout.findViewById(R.id.iv_pk_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                // The back button does nothing once the fragment is detached from its activity.
                if (activity != null) {
                    DialogFragmentManager.getInstance().popTopFragment(activity.getSupportFragmentManager());
                }
            }
        });
        TextView titleText = rlyTitleLayout.findViewById(R.id.iv_pk_title);
        if (h5Entity != null) {
            titleText.setText(h5Entity.getTitle());
            // The bottom bar is hidden only when the entity asks for it and the dialog contains
            // that view.
            if (h5Entity.getHideBottom()) {
                View bottom = dialog.findViewById(R.id.rly_start_pk);
                if (bottom != null) {
                    bottom.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onShow() {
        super.onShow();
    }
}

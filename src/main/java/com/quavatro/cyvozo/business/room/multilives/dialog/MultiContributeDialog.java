/*
 * Shows a centered, fixed-size dialog with the gift contributor list for one linked user. The
 * constructor applies a dialog style, inflates the layout and sizes the window from dimension
 * resources. It then passes liveModel, linkModel and isHost to the list before building its
 * adapter. showSafely refreshes the list on every call and shows the dialog only while the
 * underlying Activity is neither finishing nor destroyed. dismissSafely runs the same checks
 * before closing, but still dismisses when the base context is not an Activity.
 */
package com.quavatro.cyvozo.business.room.multilives.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiGiftContributorListView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * 贡献榜弹框
 */

public class MultiContributeDialog extends CommonDialog {
    private ImageView closeButton;
    private MultiGiftContributorListView contributorList;
    private TextView titleView;
    private LiveLinkModel linkModel;
    private LiveModel liveModel;
    private boolean isHost;

    public MultiContributeDialog(Context context, LiveModel liveModel, LiveLinkModel linkModel, boolean isHost) {
        super(context, R.style.multi_link_contribute_dialog);
        this.linkModel = linkModel;
        this.liveModel = liveModel;
        this.isHost = isHost;
        setupView();
    }

    private void setupView() {
        // The content must be set before bindViews, whose findViewById lookups search this layout.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.multi_room_gift_contributor_list, null));
        Window window = getWindow();
        if(window != null){
            WindowManager.LayoutParams lp = window.getAttributes();
            if(lp != null){
                // Width and height come from dimension resources; gravity is set both on the
                // attributes and through the window.
                lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dimens_dip_320);
                lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.business_ft_multi_link_height);
                lp.gravity = Gravity.CENTER;
            }
            window.setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    private void bindViews() {
        contributorList = (MultiGiftContributorListView) findViewById(R.id.contribute_list);
        titleView = (TextView) findViewById(R.id.title);
        closeButton = (ImageView) findViewById(R.id.close);

        // The live, link and host values reach the list before initAdapter is called, so they are
        // in place when the adapter is built.
        contributorList.setCurrentLiveModel(liveModel);
        contributorList.setLinkModel(linkModel);
        contributorList.setIsHost(isHost);
        contributorList.initAdapter();
        // With no linked user, the title keeps the layout's own text.
        if(linkModel != null && linkModel.user != null){
            titleView.setText(linkModel.user.nick);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through dismissSafely, so the Activity checks apply here too.
                dismissSafely();
            }
        });
    }

    public MultiContributeDialog showSafely() {
        if (contributorList != null) {
            // The list refreshes even if the dialog is already showing, so calling this again
            // reloads the contributors.
            contributorList.refresh();
        }
        if (!isShowing()) {
            Context context = getContext();
            // A Dialog wraps the given context in a ContextThemeWrapper, so getBaseContext returns
            // the context passed to the constructor. If that context is not an Activity, nothing
            // is shown.
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base instanceof Activity) {
                Activity baseActivity = (Activity) base;
                if (!baseActivity.isFinishing()) {
                    // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older
                    // versions check isFinishing alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!baseActivity.isDestroyed()) {
                            show();
                        }
                    } else {
                        show();
                    }
                }
            }
        }
        return this;
    }

    public MultiContributeDialog dismissSafely() {
        if (isShowing()) {
            Context context = getContext();
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base instanceof Activity) {
                Activity baseActivity = (Activity) base;
                if (!baseActivity.isFinishing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!baseActivity.isDestroyed()) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                }
            } else {
                // Unlike showSafely, a non-Activity base context still dismisses.
                dismiss();
            }
        }
        return this;
    }
}

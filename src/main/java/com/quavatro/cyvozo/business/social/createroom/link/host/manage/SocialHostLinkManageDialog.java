package com.quavatro.cyvozo.business.social.createroom.link.host.manage;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.List;

/**
 * The host's link management dialog: one row per linked user with a mute switch and a button
 * that takes the user off the link.
 */
public class SocialHostLinkManageDialog extends Dialog implements ManageContract.View {

    private final LinearLayout rows;
    private ManageDialogPresenter presenter;

    public static ValueSupplier<ManageContract.View> createViewSupplier(final Activity activity) {
        return () -> activity == null || activity.isFinishing() ? null : new SocialHostLinkManageDialog(activity);
    }

    public SocialHostLinkManageDialog(Activity activity) {
        super(activity);
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(rows);
        setContentView(scrollView);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void setPresenter(ManageDialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLinkedUsers(List<SocialLiveLinkModel> users) {
        rows.removeAllViews();
        for (SocialLiveLinkModel model : users) {
            if (model == null || model.user == null) {
                continue;
            }
            final int uid = model.user.id;
            final boolean muted = model.mute == 1;
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = new TextView(getContext());
            name.setText(model.user.nick);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            Button mute = new Button(getContext());
            mute.setText(muted ? R.string.social_link_unmute : R.string.social_link_mute);
            mute.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.setMute(uid, muted ? 0 : 1);
                }
            });
            row.addView(mute);
            Button cut = new Button(getContext());
            cut.setText(R.string.audio_cut_link_cut);
            cut.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.cutLink(uid);
                }
            });
            row.addView(cut);
            rows.addView(row);
        }
    }
}

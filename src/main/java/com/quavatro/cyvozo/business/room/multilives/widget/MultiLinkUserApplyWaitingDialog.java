package com.quavatro.cyvozo.business.room.multilives.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

/**
 * The users waiting to link in a multi-link room, with the viewer's own actions: the camera
 * settings, withdrawing the application, or applying.
 */
public class MultiLinkUserApplyWaitingDialog extends Dialog {

    public interface WaitingListener {
        void onSettingClick();

        void onCancelLink();

        void onApplyClick();
    }

    private WaitingListener listener;
    private final TextView titleView;
    private final LinearLayout usersLayout;

    public MultiLinkUserApplyWaitingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_multi_link_waiting);
        titleView = (TextView) findViewById(R.id.tv_title);
        usersLayout = (LinearLayout) findViewById(R.id.ll_content);
        findViewById(R.id.btn_setting).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSettingClick();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelLink();
            }
            dismiss();
        });
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onApplyClick();
            }
            dismiss();
        });
    }

    public void setListener(WaitingListener listener) {
        this.listener = listener;
    }

    /** Shows the waiting users; the apply action is offered only to a viewer who has not applied. */
    public void setData(LiveModel liveModel, List<MultiLinkApplyUserEntity> users, boolean hasApplied) {
        int count = users == null ? 0 : users.size();
        titleView.setText(String.format(AppContext.getString(R.string.multi_link_waiting_title), count));
        usersLayout.removeAllViews();
        if (users != null) {
            for (MultiLinkApplyUserEntity user : users) {
                if (user == null) {
                    continue;
                }
                TextView row = new TextView(getContext());
                row.setText(user.nick);
                usersLayout.addView(row);
            }
        }
        findViewById(R.id.btn_confirm).setVisibility(hasApplied ? android.view.View.GONE : android.view.View.VISIBLE);
        findViewById(R.id.btn_cancel).setVisibility(hasApplied ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}

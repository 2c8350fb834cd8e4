/*
 * Team management screen. init inflates the layout, sets a title bar whose back action finishes
 * the hosting activity, and wires three rows to the embedded FanTeamCardView. Each row reads a URL
 * or message that the card stores once its team request succeeds. Until then, a tap on any row
 * does nothing.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

/**
 * 粉团管理界面
 */
public class FansManagerView extends CyvoZoBaseView {


    private LinearLayout nameSetLayout;
    private LinearLayout tuanSetLayout;
    private FanTeamCardView teamCardView;
    private LinearLayout sloganSetLayout;

    public FansManagerView(Context context) {
        super(context);
    }

    public FansManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.fans_manage_view);
        GlobalTitleBar tl = (GlobalTitleBar) findViewById(R.id.titlebar);
        nameSetLayout = (LinearLayout) findViewById(R.id.ll_name_set);
        tuanSetLayout = (LinearLayout) findViewById(R.id.ll_tuan_set);
        sloganSetLayout = (LinearLayout) findViewById(R.id.ll_slogan_set);
        tl.setOnClick(() -> {
                closeActivity();
        });
        tl.setTitle("真爱团管理");
        // The right subtitle stays hidden on this screen, whereas MyFansGuardView shows it as its
        // manage action.
        tl.getRightSubTitle().setVisibility(GONE);
        teamCardView = (FanTeamCardView) findViewById(R.id.fan_team_card_view);
        nameSetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rename page only when the card holds a non-empty rename URL.
                if (!TextUtils.isEmpty(teamCardView.getSetName_str())) {
                    WebKitParam webKitParams = new WebKitParam(teamCardView.getSetName_str());
                    DMGT.gotoWebKit(getContext(), webKitParams);
                }
            }
        });
        tuanSetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty commander message takes priority: it is shown as a toast and the
                // commander URL is not opened.
                if (TextUtils.isEmpty(teamCardView.commanderMsg)) {
                    if (!TextUtils.isEmpty(teamCardView.commanderUrl)) {
                        WebKitParam webKitParams = new WebKitParam(teamCardView.commanderUrl);
                        DMGT.gotoWebKit(getContext(), webKitParams);
                    }
                } else {
                    ToastUtils.show(teamCardView.commanderMsg);
                }
            }
        });
        sloganSetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // sloganUrl already carries the publisher parameter that the card appended.
                if (!TextUtils.isEmpty(teamCardView.sloganUrl)) {
                    WebKitParam webKitParams = new WebKitParam(teamCardView.sloganUrl);
                    DMGT.gotoWebKit(getContext(), webKitParams);
                }
            }
        });
    }

    /**
     * Precondition: the view's context must be a CyvoZoBaseActivity, or the cast throws
     * ClassCastException.
     */
    private void closeActivity() {
        ((CyvoZoBaseActivity) this.getContext()).finish();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}

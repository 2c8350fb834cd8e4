/*
 * An empty-state panel for the family home page that inflates its own layout, shows a notice
 * message, and offers a refresh button plus a publish button that callers can make visible.
 * Refresh clicks are forwarded through onClick to a caller-supplied Action0. Publish clicks open
 * the timeline publish route once SoLoader allows it, and record a tracking event for the family
 * page.
 */
package com.quavatro.cyvozo.family.homepage.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallMainFeedNew;
import com.wellara.core.framework.ServiceLocator;

import rx.functions.Action0;

public class FamilyHomeEmptyView extends CyvoZoBaseView implements View.OnClickListener {
    Button refreshButton;
    TextView emptyTextView;
    ImageView sendDynamicButton;
    /**
     * Set by the host through setClickListener; it is null until then, and refresh clicks do
     * nothing in that state.
     */
    Action0 clickListener;

    public FamilyHomeEmptyView(Context context) {
        super(context);
        initView();
    }

    public FamilyHomeEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.layout_family_empty_view);
        refreshButton = (Button) findViewById(R.id.family_refresh_btn);
        emptyTextView = (TextView) findViewById(R.id.family_empty_tv);
        sendDynamicButton = (ImageView) findViewById(R.id.send_dongtai_btn);
        // The publish button gets its own method reference, so onClick below only handles the
        // refresh button.
        sendDynamicButton.setOnClickListener(this::onSendDynamicClicked);
        refreshButton.setOnClickListener(this);
    }

    public void showSendDynamicButton() {
        sendDynamicButton.setVisibility(VISIBLE);
    }

    private void onSendDynamicClicked(View v) {
        // The cast assumes the view was built with an Activity context; any other context type
        // throws ClassCastException here.
        Activity activity = (Activity) getContext();

        // Navigation is handed to SoLoader.runWhenLoaded and may run later, while the tracking
        // event below is sent at once on every click.
        SoLoader.runWhenLoaded(() -> openTimelinePublish(activity), activity);

        TrackHallMainFeedNew thmfn = new TrackHallMainFeedNew();
        thmfn.page = "family";
        RoomTracker.track(thmfn);
    }

    private static void openTimelinePublish(Activity activity) {
        ServiceLocator.getInstance()
                .buildRoute(activity, "timelinepublish")
                .withParam("enter_issue_from", "FAMILY_HOMEPAGE")
                .navigate();
    }

    public void setNoticeText(String msg) {
        emptyTextView.setText(msg);
    }

    public void setRefreshVisibility(int visibility) {
        refreshButton.setVisibility(visibility);
    }

    public void setClickListener(Action0 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.call();
        }
    }

}

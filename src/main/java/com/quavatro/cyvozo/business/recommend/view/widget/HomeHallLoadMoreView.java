/*
 * List footer with two mutually exclusive states, a loading indicator and a finished tip with a
 * button, plus a fully hidden state that it starts in. Callers switch states with showLoadMore,
 * showLoadFinish and hideAll. A tap on the tip button notifies the registered listener and then
 * reports a tab refresh for the page given at construction.
 */
package com.quavatro.cyvozo.business.recommend.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;

public class HomeHallLoadMoreView extends FrameLayout {
    private String trackPage;
    private ViewGroup loadMoreView;
    private ViewGroup loadFinishView;
    private LoadFinishListener loadFinishListener;

    public interface LoadFinishListener {
        void onLoadFinishClick();
    }

    public HomeHallLoadMoreView(Context context, String page) {
        super(context);
        this.trackPage = page;
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout, so the next findViewById on this
        // view finds the finish group.
        this.loadMoreView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_homehallloadmore, this).findViewById(R.id.loadmore);
        this.loadFinishView = (ViewGroup) findViewById(R.id.loadmore_finish);
        this.loadFinishView.findViewById(R.id.tip_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the tracking report below runs either way.
                if (HomeHallLoadMoreView.this.loadFinishListener != null) {
                    HomeHallLoadMoreView.this.loadFinishListener.onLoadFinishClick();
                }
                HomeHallLoadMoreView.this.onFinishClicked();
            }
        });
        hideAll();
    }

    public void showLoadMore() {
        setVisibility(VISIBLE);
        this.loadMoreView.setVisibility(VISIBLE);
        this.loadFinishView.setVisibility(GONE);
    }

    public void showLoadFinish() {
        setVisibility(VISIBLE);
        this.loadFinishView.setVisibility(VISIBLE);
        this.loadMoreView.setVisibility(GONE);
    }

    public void hideAll() {
        setVisibility(GONE);
        this.loadMoreView.setVisibility(GONE);
        this.loadFinishView.setVisibility(GONE);
    }

    public boolean isShowingLoadFinish() {
        // True only when this view and the finish group are both visible.
        if (getVisibility() == VISIBLE && this.loadFinishView.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    public void setOnLoadFinishClickListener(LoadFinishListener listener) {
        this.loadFinishListener = listener;
    }

    private void onFinishClicked() {
        HallTrackReporter.reportTabRefresh(this.trackPage, "");
    }
}

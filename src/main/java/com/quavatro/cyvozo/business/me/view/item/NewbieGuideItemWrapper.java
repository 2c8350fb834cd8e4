/*
 * Shows the newbie anchor guide row, driven by the shared NewbieAnchorGuide store. initView
 * renders the current state at once and binds to the store. bindGuide starts a new presenter on
 * each bind and adds a store listener only once, queuing the result in a TaskQueue that onDestroy
 * runs. applyGuideState shows or hides the row and sets the learned label. Tapping dispatches
 * MarkVisit before opening the configured page.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.base.utils.store.Store;
import com.quavatro.cyvozo.business.me.domain.NewbieAnchorGuidePresenter;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain.AnchorGuideListener;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain.NewbieAnchorGuide;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain.TaskQueue;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

/**
 * Wrapper for "新人主播教程"
 */
public class NewbieGuideItemWrapper extends SubtitleItemWrapper {

    /**
     * Parsed once per instance; activeColor marks an unvisited guide and inactiveColor a visited
     * one.
     */
    private final int activeColor = Color.parseColor("#04C7B7");
    private final int inactiveColor = Color.parseColor("#999999");

    private TaskQueue guideHelper;

    /**
     * Set on the first bindGuide call and never cleared, so later binds skip adding another
     * listener.
     */
    private boolean guideBound;

    public NewbieGuideItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected void initView() {
        super.initView();
        Store<Pair2<NewbieAnchorGuide.Actions, Object>, AnchorGuideListener> store =
                NewbieAnchorGuide.defaultStore;
        guideHelper = new TaskQueue();
        bindGuide(store);
        // Renders the current state right away instead of waiting for a store listener call.
        applyGuideState(store, store.getState());
    }

    private void bindGuide(Store<Pair2<NewbieAnchorGuide.Actions, Object>,
            AnchorGuideListener> store) {
        NewbieAnchorGuidePresenter presenter = new NewbieAnchorGuidePresenter(store);
        // A presenter is created and started on every call, before the guideBound check.
        presenter.start();
        if (guideBound) {
            return;
        }
        guideBound = true;
        // Resume, network and refresh each reload the config, but only the first call adds the
        // store listener. The listener is removed in onDestroy.
        guideHelper.enqueue(store.addListener(() -> refreshGuide(store)));
    }

    private void refreshGuide(Store<Pair2<NewbieAnchorGuide.Actions, Object>,
            AnchorGuideListener> store) {
        applyGuideState(store, store.getState());
    }

    private void applyGuideState(Store<Pair2<NewbieAnchorGuide.Actions, Object>,
            AnchorGuideListener> store, AnchorGuideListener state) {
        showGuideButton(store, state);
        updateLabel(state);
    }

    private void updateLabel(AnchorGuideListener state) {
        subtitleView.setTextColor(state.visited ? inactiveColor : activeColor);
        subtitleView.setText(state.visited ? "已学习" : "未学习");
    }

    private void showGuideButton(Store<Pair2<NewbieAnchorGuide.Actions, Object>,
            AnchorGuideListener> store, AnchorGuideListener state) {
        // With no config, or a config whose shouldShow is false, the row is hidden and its tap
        // action cleared.
        if (state.config == null || !state.config.shouldShow()) {
            itemView.setVisibility(View.GONE);
            setOnClickListener(null);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // The click captures this state, so the URL opened comes from the config at the last
        // apply.
        setOnClickListener(v -> markGuideVisit(store, state, v));
    }

    private static void markGuideVisit(Store<Pair2<NewbieAnchorGuide.Actions, Object>,
            AnchorGuideListener> store, AnchorGuideListener state, View v) {
        // MarkVisit is dispatched before the page opens.
        store.dispatch2(new Pair2<>(NewbieAnchorGuide.Actions.MarkVisit));
        WebKitParam param = new WebKitParam(state.config.u);
        PageNavigator.openWebPage(v.getContext(), param);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the queued tasks, which include the result of the store listener registration.
        guideHelper.runAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        bindGuide(NewbieAnchorGuide.defaultStore);
    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        bindGuide(NewbieAnchorGuide.defaultStore);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        bindGuide(NewbieAnchorGuide.defaultStore);
    }

}

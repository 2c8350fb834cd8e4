/*
 * Shows an entry text for the newbie anchor guide driven by NewbieAnchorGuide.thirdStore, and
 * hides an optional mutually exclusive view while it is shown. Nothing is bound unless
 * markPendingShow was called before the view attaches; on that attach it subscribes to the store,
 * starts a config load through GuidePresenter and binds the current state at once. Each store
 * update rebinds the text and click target, and detaching runs the tasks queued in subscription.
 */
package com.quavatro.cyvozo.business.anchor.guide.presentation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.base.utils.store.Store;
import com.quavatro.cyvozo.business.anchor.guide.presenter.GuidePresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.data.GuideConfig;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain.AnchorGuideListener;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain.NewbieAnchorGuide;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain.TaskQueue;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import xin.banana.function.Maybe;

public class FansGuideEntryView extends FrameLayout {

    private final TaskQueue subscription = new TaskQueue();

    /**
     * Set by markPendingShow and cleared on the next attach, so each call triggers one
     * subscribe-and-load; attaching without it does nothing.
     */
    private boolean pendingShow = false;
    /**
     * Empty until setMutexView; when present, bindGuide gives it the opposite visibility of this
     * view.
     */
    private Maybe<View> mutexView = Maybe.empty();
    private TextView entryText;

    public FansGuideEntryView(Context context) {
        this(context, null);
    }

    public FansGuideEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FansGuideEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.anchor_guide_fans_entry_item, this);
        entryText = findViewById(R.id.anchor_guide_fans_entry);
    }

    public void markPendingShow() {
        this.pendingShow = true;
    }

    public void setMutexView(View view) {
        mutexView = Maybe.of(view);
    }

    private void bindGuide(AnchorGuideListener listener) {
        GuideConfig config = listener.config;
        // A null config or one whose shouldShow is false hides this view with GONE and shows the
        // mutex view again.
        if (config != null && config.shouldShow()) {
            setVisibility(View.VISIBLE);
            mutexView.ifPresent(FansGuideEntryView::hide);

            entryText.setText(config.t);
            entryText.setOnClickListener(v -> openGuideLink(config, v));
        } else {
            mutexView.ifPresent(FansGuideEntryView::show);
            setVisibility(View.GONE);
        }
    }

    private static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    private static void openGuideLink(GuideConfig config, View v) {
        // An empty or null u makes the click do nothing.
        if (!TextUtils.isEmpty(config.u)) {
            WebKitParam param = new WebKitParam(config.u);
            DMGT.gotoWebKit(v.getContext(), param);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (pendingShow) {
            pendingShow = false;

            Store<Pair2<NewbieAnchorGuide.Actions, Object>, AnchorGuideListener> store = NewbieAnchorGuide.thirdStore;

            // Queued so onDetachedFromWindow can run what addListener returned.
            subscription.enqueue(
                    store.addListener(() -> onGuideUpdate(store))
            );

            // The listener is in place before loading, so a config dispatched by the load reaches
            // bindGuide.
            new GuidePresenter(store).load();

            // Binds the state held right now, so the view is set even if no update follows.
            bindGuide(store.getState());
        }
    }

    private void onGuideUpdate(Store<Pair2<NewbieAnchorGuide.Actions, Object>, AnchorGuideListener> store) {
        bindGuide(store.getState());
    }

    @Override
    protected void onDetachedFromWindow() {
        subscription.runAll();
        super.onDetachedFromWindow();
    }

}

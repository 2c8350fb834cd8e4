/*
 * Shows a centred entry text for the newbie anchor guide, driven by NewbieAnchorGuide.secondStore.
 * The constructor itself subscribes to the store, starts a GuidePresenter config load and binds
 * the current state, so this happens once per instance rather than per attach. Store updates
 * rebind the text and click target; detaching runs the tasks queued in subscription.
 */
package com.quavatro.cyvozo.business.anchor.guide.presentation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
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

public class LiveEndGuideView extends FrameLayout {

    private final TaskQueue subscription = new TaskQueue();
    private TextView entryText;

    public LiveEndGuideView(Context context) {
        this(context, null);
    }

    public LiveEndGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveEndGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.anchor_guide_liveend_entry_item, this);
        entryText = findViewById(R.id.anchor_guide_fans_entry);
        ((LayoutParams) entryText.getLayoutParams()).gravity = Gravity.CENTER;
        // Requests a redraw after the text view's gravity was changed.
        postInvalidate();

        Store<Pair2<NewbieAnchorGuide.Actions, Object>, AnchorGuideListener> store = NewbieAnchorGuide.secondStore;

        // Registered before loading so a config dispatched by the load reaches onGuideUpdate.
        subscription.enqueue(
                store.addListener(() -> onGuideUpdate(store))
        );

        new GuidePresenter(store).load();

        bindGuide(store.getState());
    }

    private void onGuideUpdate(Store<Pair2<NewbieAnchorGuide.Actions, Object>, AnchorGuideListener> store) {
        bindGuide(store.getState());
    }

    private void bindGuide(AnchorGuideListener listener) {
        GuideConfig config = listener.config;
        if (config != null && config.shouldShow()) {
            setVisibility(View.VISIBLE);

            entryText.setText(config.t);
            entryText.setOnClickListener(v -> openGuideLink(config, v));
        } else {
            // INVISIBLE keeps this view's space in the layout while nothing is shown, unlike GONE.
            setVisibility(View.INVISIBLE);
        }
    }

    private static void openGuideLink(GuideConfig config, View v) {
        // Nothing opens when u is empty or null.
        if (!TextUtils.isEmpty(config.u)) {
            WebKitParam param = new WebKitParam(config.u);
            DMGT.gotoWebKit(v.getContext(), param);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the constructor queues tasks, so a later re-attach does not subscribe again.
        subscription.runAll();
        super.onDetachedFromWindow();
    }

}

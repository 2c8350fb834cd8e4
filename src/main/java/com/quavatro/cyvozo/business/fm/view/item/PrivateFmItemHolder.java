package com.quavatro.cyvozo.business.fm.view.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.private_fm.view.PrivateFmActivity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The hall's private FM card (style 31): the station on air and whether the hall's playback is
 * paused; a tap opens the private FM page on that station. The hall's lifecycle keeps the paused
 * state current.
 */
public class PrivateFmItemHolder extends FmItemHolder<HomeRecCard> {
    private final TextView titleView;
    private final TextView stateView;
    private boolean paused;
    private HomeRecCard card;

    public static PrivateFmItemHolder create(ViewGroup parent, String from, String tabKey, boolean paused) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_private_fm, parent, false);
        return new PrivateFmItemHolder(view, from, tabKey, paused);
    }

    public PrivateFmItemHolder(View itemView, String from, String tabKey, boolean paused) {
        super(itemView, from, tabKey);
        this.paused = paused;
        titleView = findView(R.id.private_fm_title);
        stateView = findView(R.id.private_fm_state);
        itemView.setOnClickListener(v -> openPrivateFm());
        showState();
    }

    /** Follows the hall page's pause and resume; the returned observer is the one to remove. */
    public LifecycleObserver observeLifecycle(Lifecycle lifecycle) {
        LifecycleObserver observer = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void onResume() {
                paused = false;
                showState();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void onPause() {
                paused = true;
                showState();
            }
        };
        if (lifecycle != null) {
            lifecycle.addObserver(observer);
        }
        return observer;
    }

    @Override
    public void bindData(HomeRecCard card, int position) {
        this.card = card;
        LiveModel live = liveOf(card);
        String title = live != null && !TextUtils.isEmpty(live.name) ? live.name
                : card != null && card.cover != null ? card.cover.title : null;
        titleView.setText(title == null ? "" : title);
        showState();
    }

    private void showState() {
        stateView.setText(paused ? R.string.private_fm_paused : R.string.private_fm_playing);
    }

    private void openPrivateFm() {
        LiveModel live = liveOf(card);
        ActivityLauncher.startActivity(getContext(), PrivateFmActivity.makeIntent(getContext(), live != null, live, tabKey));
    }

    private static LiveModel liveOf(HomeRecCard card) {
        return card == null || card.data == null ? null : card.data.live_info;
    }
}

/*
 * Shows live-room cards one at a time in an AdapterViewFlipper that slides each entry upward, and
 * opens the tapped card's live room. setData fills the cards list that MarqueeAdapter reads. show
 * fades and slides the strip into place and starts flipping. hide fades it out, stops on the first
 * entry and moves it back down. The flipper's slide animations are built once, after an entry view
 * has a non-zero height, and the shown flag ties show, hide, resumeFlipping and isShown together.
 */
package com.quavatro.cyvozo.business.social.tab.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.LegacyTrackers;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.social.tab.HomieBackgroundLoader;
import com.quavatro.cyvozo.common.widget.view.FXAASimpleDraweeView;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends FrameLayout {

    private String source;
    private List<HomeRecCard> cards = new ArrayList<>();
    private AdapterViewFlipper flipper;
    private BaseAdapter adapter;
    /**
     * Set as soon as show or hide is called, before their animations run.
     */
    private boolean shown = false;
    private String homieSubTabKey;
    private String baseKey;
    /**
     * Guards setupFlipperAnimation so the in and out animators are built only once.
     */
    private boolean animationPrepared = false;

    public MarqueeView(Context context) {
        super(context);
        initViews();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setBaseData(String source, String baseKey) {
        this.source = source;
        this.baseKey = baseKey;
    }

    public void setHomieSubTabKey(String homieSubTabKey) {
        this.homieSubTabKey = homieSubTabKey;
    }

    private void initViews() {
        // Inflated with this frame as root and attached, so root is this view itself.
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.homie_broadcast_small_root_view, this);
        flipper = (AdapterViewFlipper) root.findViewById(R.id.view_flipper);
        adapter = new MarqueeAdapter(getContext());
        flipper.setAdapter(adapter);
        // If the flipper has no current view yet, this call does nothing, and getView retries
        // after inflating the first entry.
        setupFlipperAnimation();
        // Starts 16.5dp below its resting place so that show can slide it up to zero.
        setTranslationY(DensityUtils.dpToPx(getContext(), 16.5f));
    }

    private void setupFlipperAnimation() {
        if (animationPrepared) return;
        // Without a current view the method returns without marking the animations prepared.
        if (flipper.getCurrentView() != null) {
            flipper.getCurrentView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Layout passes with zero height are skipped, and the listener stays
                            // registered until a real height appears.
                            if (flipper.getCurrentView().getHeight() == 0) return;
                            int height = flipper.getCurrentView().getHeight();
                            // Entries enter from one height below and leave one height above; at
                            // 60px, for example, the new view moves from 60 to 0 while the old one
                            // moves from 0 to -60, each over 500ms.
                            ObjectAnimator inAnim = ObjectAnimator.ofFloat(
                                    flipper.getCurrentView(), "translationY", height, 0.0f);
                            ObjectAnimator outAnim = ObjectAnimator.ofFloat(
                                    flipper.getCurrentView(), "translationY", 0.0f, -height);
                            inAnim.setDuration(500L);
                            outAnim.setDuration(500L);
                            flipper.setInAnimation(inAnim);
                            flipper.setOutAnimation(outAnim);
                            flipper.getCurrentView().getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            animationPrepared = true;
                        }
                    });
        }
    }

    /**
     * Copies the given list into cards and refreshes whichever adapter is set, including one from
     * setCustomAdapter.
     */
    public void setData(List<HomeRecCard> dataList) {
        cards.clear();
        cards.addAll(dataList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces MarqueeAdapter both in the flipper and for the refresh in setData.
     */
    public void setCustomAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        flipper.setAdapter(adapter);
    }

    /**
     * Restarts flipping only while the strip is logically shown, for example after pauseFlipping.
     */
    public void resumeFlipping() {
        if (shown) {
            startFlipping();
        }
    }

    public void pauseFlipping() {
        // Stops without resetting, so flipping later continues from the entry now displayed.
        stopFlipping(false);
    }

    /**
     * Returns the shown flag rather than the View's visibility through its parents.
     */
    @Override
    public boolean isShown() {
        return shown;
    }

    public void show() {
        // Does nothing without cards. shown is set before the 500ms fade and slide, and the view
        // becomes visible and starts flipping when the animation begins.
        if (CollectionUtils.isEmpty(cards)) return;
        shown = true;
        animate().alpha(1.0f).translationY(0.0f).setDuration(500L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        setVisibility(VISIBLE);
                        startFlipping();
                    }
                });
    }

    public void hide() {
        // After the 300ms fade, the flipper stops on the first entry and the view is set gone and
        // moved back down 16.5dp, ready for the next show.
        if (!shown) return;
        shown = false;
        animate().alpha(0.0f).setDuration(300L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        stopFlipping(true);
                        setVisibility(GONE);
                        setTranslationY(DensityUtils.dpToPx(getContext(), 16.5f));
                    }
                });
    }

    public void startFlipping() {
        flipper.startFlipping();
    }

    public void stopFlipping(boolean reset) {
        // Has no effect when the flipper is not flipping, and that includes skipping the reset to
        // child 0.
        if (flipper.isFlipping()) {
            flipper.stopFlipping();
            if (reset) {
                flipper.setDisplayedChild(0);
            }
        }
    }

    class MarqueeAdapter extends BaseAdapter {
        private Context context;

        public MarqueeAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Size of the shared cards list, which setData refills in place.
            return CollectionUtils.isEmpty(cards) ? 0 : cards.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BroadcastItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.homie_broadcast_small_view, parent, false);
                holder = new BroadcastItemHolder(convertView);
                convertView.setTag(holder);
                // The listener is set only when the view is created and reads the position last
                // bound to the holder, so a recycled view opens its current card.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CollectionUtils.isEmpty(cards)) return;
                        // Taps within 500ms of the previous one are ignored.
                        if (ClickUtils.isFastClick(500L, v)) return;
                        int boundPosition = ((BroadcastItemHolder) v.getTag()).position;
                        // The bound position can exceed the list if setData shrank it after the
                        // view was bound.
                        if (boundPosition >= cards.size()) return;
                        openCard(boundPosition);
                    }
                });
                // Retries the one-time animation setup now that the flipper may have a current
                // view.
                setupFlipperAnimation();
            } else {
                holder = (BroadcastItemHolder) convertView.getTag();
            }
            // Updated on every bind so the click listener reads the card now shown.
            holder.position = position;
            // A missing card, data or live_info shows the placeholder portrait with an empty
            // title.
            if (CollectionUtils.isEmpty(cards)
                    || cards.get(position) == null
                    || cards.get(position).data == null
                    || cards.get(position).data.live_info == null) {
                ImageLoader2.loadImage("", holder.portrait, R.drawable.broadcast_empty_icon);
                holder.title.setText("");
                return convertView;
            }
            // Uses the creator's portrait when present, otherwise the placeholder.
            if (cards.get(position).data.live_info.creator != null) {
                ImageLoader2.loadImage(
                        cards.get(position).data.live_info.creator.portrait,
                        holder.portrait, R.drawable.broadcast_empty_icon);
            } else {
                ImageLoader2.loadImage("", holder.portrait, R.drawable.broadcast_empty_icon);
            }
            holder.title.setText(HomieBackgroundLoader.buildTitle(cards.get(position).data.live_info));
            return convertView;
        }

        /**
         * Opens the card's live room, stores the creator and card position in RoomManager, then
         * sends a click log chosen by source.
         */
        private void openCard(int position) {
            HomeRecCard card = cards.get(position);
            if (card == null || card.data == null) return;
            LiveModel liveModel = card.data.live_info;
            if (liveModel == null) return;

            // The flag sent to the room is "0" unless the cover carries non-empty posd tag text.
            String flag = "0";
            if (card.cover != null && card.cover.tags != null
                    && card.cover.tags.posd != null
                    && !TextUtils.isEmpty(card.cover.tags.posd.text)) {
                flag = card.cover.tags.posd.text;
            }

            // The sub-tab key is used when non-empty; otherwise the base key is used.
            String tabKey = TextUtils.isEmpty(homieSubTabKey) ? baseKey : homieSubTabKey;
            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(context,
                    liveModel, 0, "", source, tabKey,
                    "friend_horn", liveModel.position, "", "", flag);

            // The creator id and card position are stored only when a creator exists.
            if (liveModel.creator != null) {
                RoomManager.ins().prevLiveUid = liveModel.creator.id;
                RoomManager.ins().preLiveCardPos = liveModel.position;
            }

            if ("rec_official".equals(source)) {
                LegacyTrackers.sendOperCardClickLog(baseKey, card);
            } else {
                LegacyTrackers.sendCardClickLog(baseKey, card);
            }
        }
    }

    /**
     * Caches the row's portrait and title views plus the position last bound in getView.
     */
    static class BroadcastItemHolder {
        FXAASimpleDraweeView portrait;
        TextView title;
        int position;

        public BroadcastItemHolder(View view) {
            portrait = (FXAASimpleDraweeView) view.findViewById(R.id.homie_broadcast_small_portrait);
            title = (TextView) view.findViewById(R.id.homie_broadcast_small_title);
        }
    }
}

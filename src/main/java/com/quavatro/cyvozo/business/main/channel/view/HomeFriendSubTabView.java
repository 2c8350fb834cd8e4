/*
 * Shows a row of equal-width tabs, one per entry in a card's list, and reports taps on them.
 * setData passes the list to renderTabs, which rebuilds the row and stores the list so that
 * onTabClick can map a tapped view back to its card. Tabs whose card has a non-empty selected
 * string are drawn bold and black, show the indicator and image, and play a one-shot SVGA
 * animation from assets. A tap sends a tracking event and then passes the tab's position and key
 * to the registered listener's onError.
 */
package com.quavatro.cyvozo.business.main.channel.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.main.channel.HomeChannelErrorListener;
import com.quavatro.cyvozo.business.recommend.view.RecommendCardAdapter;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFriendClick;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeFriendSubTabView extends LinearLayout {
    private LinearLayout tabLayout;
    /**
     * Holds the list from the last render; onTabClick indexes it with a view's stored position, so
     * it must match the views now in tabLayout.
     */
    private List<HomeRecCard> cards;
    private ArrayList<HomeSubTabEntity> tabEntities;
    private HomeChannelErrorListener clickCallback;

    public HomeFriendSubTabView(Context context) {
        super(context);
        initView(context);
    }

    public HomeFriendSubTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeFriendSubTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater from = LayoutInflater.from(context);
        View view = from.inflate(R.layout.home_rec_friend_tab_holder, this);
        tabLayout = view.findViewById(R.id.home_rec_friend_tab_layout);
    }

    /**
     * Removes old tab views before adding new ones, so calling it again replaces the row rather
     * than adding to it.
     */
    private void renderTabs(List<HomeRecCard> tabs) {
        cards = tabs;
        tabLayout.removeAllViews();
        tabEntities = new ArrayList<>();
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            HomeRecCard card = tabs.get(i);
            HomeSubTabEntity tabEntity = new HomeSubTabEntity();
            tabEntity.tab_title = card.title;
            tabEntity.tab_key = card.tabkey;
            tabEntity.icon = card.image;
            tabEntities.add(tabEntity);
            View tabView;
            // A null or empty selected string means unselected; any other value selects the tab,
            // so more than one tab can be drawn as selected.
            if (TextUtils.isEmpty(card.selected)) {
                tabView = createTabView(card, false);
            } else {
                tabView = createTabView(card, true);
            }
            // the tag holds the tab's position for the click handler
            tabView.setTag(i);
            tabView.setOnClickListener(v -> onTabClick(v));
            // Width 0 with weight 1 splits the row evenly, e.g. three cards each take a third of
            // tabLayout's width.
            LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1.0f;
            tabLayout.addView(tabView, lp);
        }
    }

    private void onTabClick(View v) {
        // The tag was set as an Integer in renderTabs, so this cast unboxes the index i of the
        // card.
        int position = (int) v.getTag();
        if (!CollectionUtils.isEmpty(cards)) {
            // The position is valid only while cards still holds the list these views were built
            // from.
            HomeRecCard card = cards.get(position);
            trackTabClick(card.tabkey);
            if (this.clickCallback != null) {
                clickCallback.onError(position, card.tabkey);
            }
        }
    }

    private void trackTabClick(String tabKey) {
        TrackHallFriendClick trackData = new TrackHallFriendClick();
        trackData.tab_key = tabKey;
        TrackDispatcher.track(trackData);
    }

    private View createTabView(HomeRecCard card, boolean selected) {
        // Inflates with no parent; layout params are supplied later when renderTabs adds the view.
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.home_rec_friend_tab_item_holder2, null);
        TextView tabTv = tabView.findViewById(R.id.home_rec_friend_tv);
        tabTv.setText(card.title);
        tabTv.getPaint().setFakeBoldText(selected);
        tabView.findViewById(R.id.home_rec_friend_indicator).setVisibility(selected ? VISIBLE : INVISIBLE);

        SimpleDraweeView image = tabView.findViewById(R.id.home_rec_friend_iv);
        image.setVisibility(selected ? VISIBLE : INVISIBLE);
        if (selected) {
            tabTv.setTextColor(Color.BLACK);
            image.setVisibility(VISIBLE);
            // Writes a static field shared through RecommendCardAdapter; if several tabs are
            // selected, the last one rendered sets it.
            RecommendCardAdapter.globalFromTag = card.tabkey;
        } else {
            tabTv.setTextColor(getContext().getResources().getColor(R.color.inke_color_72));
            image.setVisibility(INVISIBLE);
        }
        if (selected) {
            SVGAImageView svgaImageView = tabView.findViewById(R.id.home_rec_friend_svga);
            // A loop count of 1 makes the selection animation play once and stop.
            svgaImageView.setLoops(1);
            SVGAParser mParser = new SVGAParser(getContext());
            // Decoding runs through a callback, so the drawable is attached only when onComplete
            // fires, possibly after the tab is on screen.
            mParser.decodeFromAssets("friend_select.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable mDrawable = new SVGADrawable(videoItem);
                    svgaImageView.setVisibility(VISIBLE);
                    svgaImageView.setImageDrawable(mDrawable);
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {
                    // If the asset fails to decode, the SVGA view is removed from layout so it
                    // takes no space.
                    svgaImageView.setVisibility(GONE);
                    svgaImageView.stopAnimation();
                }
            });
        }
        return tabView;
    }

    public void setData(HomeRecCard card) {
        // A null card or empty list keeps the tabs already shown.
        if (card != null && !CollectionUtils.isEmpty(card.list)) {
            renderTabs(card.list);
        }
    }

    /**
     * onTabClick reads this field at tap time, so it can be set before or after setData; if it is
     * null, taps are still tracked but not forwarded.
     */
    public void setClickCallback(HomeChannelErrorListener clickCallback) {
        this.clickCallback = clickCallback;
    }
}

/*
 * Renders a card's list as a row of equal-width tabs inside one recycler item, and marks as
 * selected each entry whose selected field is non-empty. bindData hides the row for a null card or
 * an empty list. Otherwise bindTabs rebuilds every tab view on each bind and keeps the list, so
 * that a click can map the view's tag back to its card. Each tab click sends a
 * TrackHallFriendClick event with the tab key and, when a listener was supplied, calls its onError
 * with the index and the key. Building a selected tab also writes its key into the static
 * RecommendCardAdapter.globalFromTag, which LiveCardHolder reads when useSharedTab is set.
 */
package com.quavatro.cyvozo.business.recommend.view.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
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

/**
 * friend向热门提供Tab的控件holder
 */

public class FriendTabHolder extends ItemViewHolder<HomeRecCard> {
    private String pageTag;
    private String tabTag;
    /**
     * List from the last bind. onTabClick indexes into it with the tab view's tag, so it must be
     * the same list the current tab views were built from.
     */
    private List<HomeRecCard> cards;
    /**
     * Set only by the four-argument constructor. Holders built with three arguments still track
     * clicks but notify no one.
     */
    private HomeChannelErrorListener tabListener;
    /**
     * One HomeSubTabEntity per card, rebuilt on every bind in the same order as cards, copying the
     * title, tab key and image.
     */
    private ArrayList<HomeSubTabEntity> tabEntities;
    private LinearLayout tabContainer;

    public static FriendTabHolder create(LayoutInflater inflater,
                                         ViewGroup parent,
                                         String pageTag,
                                         String tabTag) {
        View itemView = inflater.inflate(R.layout.home_rec_friend_tab_holder, parent, false);
        return new FriendTabHolder(itemView, pageTag, tabTag);
    }

    public static FriendTabHolder create(LayoutInflater inflater,
                                         ViewGroup parent,
                                         String pageTag,
                                         String tabTag,
                                         HomeChannelErrorListener tabListener) {
        View itemView = inflater.inflate(R.layout.home_rec_friend_tab_holder, parent, false);
        return new FriendTabHolder(itemView, pageTag, tabTag, tabListener);
    }

    public FriendTabHolder(View itemView, String pageTag, String tabTag) {
        super(itemView);
        this.pageTag = pageTag;
        this.tabTag = tabTag;
        findContainer();
    }

    public FriendTabHolder(View itemView,
                           String pageTag,
                           String tabTag,
                           HomeChannelErrorListener tabListener) {
        super(itemView);
        this.pageTag = pageTag;
        this.tabTag = tabTag;
        this.tabListener = tabListener;
        findContainer();
    }

    /**
     * Both constructors call this, so tabContainer is set before any bind; bindTabs uses it
     * without a null check.
     */
    private void findContainer() {
        tabContainer = (LinearLayout) itemView.findViewById(R.id.home_rec_friend_tab_layout);
    }

    private void bindTabs(int subIndex, List<HomeRecCard> tabInfoList) {
        this.cards = tabInfoList;
        // The holder is recycled, so the old tab views are dropped first; without this, each bind
        // would append another full row.
        tabContainer.removeAllViews();

        tabEntities = new ArrayList<>();
        int len = tabInfoList.size();
        for (int i = 0; i < len; i++) {
            HomeRecCard tabInfo = tabInfoList.get(i);
            HomeSubTabEntity newTab = new HomeSubTabEntity();
            newTab.tab_title = tabInfo.title;
            newTab.tab_key = tabInfo.tabkey;
            newTab.icon = tabInfo.image;
            tabEntities.add(newTab);
            View tabView;
            // Any number of tabs may count as selected. Each selected tab assigns globalFromTag in
            // createTabView, so the last selected tab in list order wins.
            if (TextUtils.isEmpty(tabInfo.selected)) {
                tabView = createTabView(tabInfo, false);
            } else {
                tabView = createTabView(tabInfo, true);
            }
            // The loop index becomes the tag so onTabClick can call cards.get(index); for example,
            // the third tab gets tag 2.
            tabView.setTag(i);
            tabView.setOnClickListener(v -> onTabClick(v));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    dpToPx(-2));
            // 本tab均分
            params.weight = 1;
            tabContainer.addView(tabView, params);
        }
    }

    /**
     * Only reports the click and does not move the highlight; the highlight is redrawn only on the
     * next bindData.
     */
    private void onTabClick(View view) {
        int index = (Integer) view.getTag();
        // cards is null before the first bind, and this check keeps get(index) from running then.
        if (!CollectionUtils.isEmpty(cards)) {
            HomeRecCard card = cards.get(index);
            trackTabClick(card.tabkey);
            // 点击回调
            if (tabListener != null) {
                tabListener.onError(index, card.tabkey);
            }
        }
    }

    private void trackTabClick(String tabKey) {
        TrackHallFriendClick click = new TrackHallFriendClick();
        click.tab_key = tabKey;
        TrackDispatcher.track(click);
    }

    /**
     * 根据不同的TabInfo来获取不同的view
     */
    private View createTabView(HomeRecCard tabInfo, boolean isDefault) {
        // Inflated without a parent, so the LayoutParams passed to addView in bindTabs decide its
        // size.
        View inflateView = LayoutInflater.from(getContext()).inflate(R.layout.home_rec_friend_tab_item_holder2, null);
        TextView titleView = (TextView) inflateView.findViewById(R.id.home_rec_friend_tv);
        titleView.setText(tabInfo.title);
        titleView.getPaint().setFakeBoldText(isDefault);
        // INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected tabs
        // keep the same layout.
        inflateView.findViewById(R.id.home_rec_friend_indicator).setVisibility(isDefault ? View.VISIBLE : View.INVISIBLE);
        final SimpleDraweeView svgaView = (SimpleDraweeView) inflateView.findViewById(R.id.home_rec_friend_iv);
        svgaView.setVisibility(isDefault ? View.VISIBLE : View.INVISIBLE);

        if (isDefault) {
            titleView.setTextColor(Color.BLACK);
            svgaView.setVisibility(View.VISIBLE);
            // Static state shared across holders: LiveCardHolder uses it as the from tag for room
            // navigation when useSharedTab is on.
            RecommendCardAdapter.globalFromTag = tabInfo.tabkey;
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.inke_color_72));
            svgaView.setVisibility(View.INVISIBLE);
        }

        final SVGAImageView svgaImageView = (SVGAImageView) inflateView.findViewById(R.id.home_rec_friend_svga);

        if (isDefault) {
            // The selection animation plays once from the bundled asset; if decoding fails, the
            // animation view is set to GONE.
            svgaImageView.setLoops(1);
            SVGAParser parser = new SVGAParser(getContext());
            parser.decodeFromAssets("friend_select.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaImageView.setVisibility(View.VISIBLE);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {
                    svgaImageView.setVisibility(View.GONE);
                    svgaImageView.stopAnimation();
                }
            });
        }
        return inflateView;
    }

    @Override
    public void bindData(HomeRecCard data, int index) {
        // Hiding the view instead of just returning keeps a recycled holder from showing tabs from
        // an earlier card.
        if (data == null || CollectionUtils.isEmpty(data.list)) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
        bindTabs(data.subIndex, data.list);
    }

    private static int dpToPx(float dp) {
        return DensityUtils.dpToPx(AppContext.getContext(), dp);
    }
}

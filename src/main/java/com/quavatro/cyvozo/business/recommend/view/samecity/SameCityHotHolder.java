/*
 * Binds a card showing up to three live creators, each with a portrait and nickname, below a
 * header image, and opens GlobalHotActivity on tap. fillCard hides the three slots and then fills
 * one slot per leading entry of the card's globalList. onClick applies a 500 ms guard, takes the
 * live id of the tapped slot's entry, and launches the activity with the card's tabKey, a fixed
 * title and that id. currentCard, set during binding, is what onClick reads.
 */
package com.quavatro.cyvozo.business.recommend.view.samecity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.global.hot.GlobalHotActivity;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;

public class SameCityHotHolder extends ItemViewHolder<HomeRecCard> implements View.OnClickListener {
    protected SimpleDraweeView portrait1;
    protected SimpleDraweeView portrait2;
    protected SimpleDraweeView portrait3;
    protected LiveModel liveModel;
    protected HomeRecCard card;

    private RelativeLayout userContainer1;
    private RelativeLayout userContainer2;
    private RelativeLayout userContainer3;
    private TextView nameView1;
    private TextView nameView2;
    private TextView nameView3;
    /**
     * Time in milliseconds of the last accepted click; any click within 500 ms of it is dropped.
     */
    private long lastClickTime3;
    protected Context context;
    protected String source;
    protected String sourceId;
    /**
     * Reset to an empty string on each accepted click and then filled from the tapped slot, so a
     * tap on the root layout sends an empty LIVE_ID.
     */
    protected String liveId;
    /**
     * 顶部banner图
     */
    private SimpleDraweeView bannerBg;
    private RelativeLayout rootLayout;
    /**
     * Set only when the bound card has a non-empty globalList, so binding an empty card keeps the
     * previous currentCard, and a click still opens that card's list.
     */
    protected HomeRecCard currentCard;
    /**
     * fillCard appends the slot views to these lists and reads them by index 0 to 2, matching
     * positions in globalList.
     */
    private ArrayList<SimpleDraweeView> portraits = new ArrayList<>();
    private ArrayList<RelativeLayout> containers = new ArrayList<>();
    private ArrayList<TextView> nameViews = new ArrayList<>();

    public SameCityHotHolder(View itemView, Context context, String source, String sourceId) {
        super(itemView);
        this.context = context;
        this.source = source;
        this.sourceId = sourceId;
        initViews();
    }

    public static SameCityHotHolder createHolder(LayoutInflater inflater, ViewGroup parent, Context context, String source, String sourceId) {
        View layout = inflater.inflate(R.layout.same_city_hot_anchor_item, parent, false);
        return new SameCityHotHolder(layout, context, source, sourceId);
    }

    /**
     * The three containers and the root all use this holder as their click listener, and onClick
     * tells them apart by view id.
     */
    protected void initViews() {
        portrait1 = (SimpleDraweeView) this.findView(R.id.user_portrait1);
        portrait2 = (SimpleDraweeView) this.findView(R.id.user_portrait2);
        portrait3 = (SimpleDraweeView) this.findView(R.id.user_portrait3);

        userContainer1 = (RelativeLayout) this.findView(R.id.user_container1);
        userContainer1.setOnClickListener(this);
        userContainer2 = (RelativeLayout) this.findView(R.id.user_container2);
        userContainer2.setOnClickListener(this);
        userContainer3 = (RelativeLayout) this.findView(R.id.user_container3);
        userContainer3.setOnClickListener(this);

        nameView1 = (TextView) this.findView(R.id.tv_name1);
        nameView2 = (TextView) this.findView(R.id.tv_name2);
        nameView3 = (TextView) this.findView(R.id.tv_name3);

        bannerBg = (SimpleDraweeView) this.findView(R.id.banner_bg);
        // The header is loaded once, at construction, from a fixed URL with default_head as the
        // placeholder; binding does not change it.
        String defaultBgUrl = "http://img.example/MTU0MzgwNDQyNDkyNyM2MDUjanBn.jpg";
        ImageLoader2.loadImage(defaultBgUrl, bannerBg, R.drawable.default_head);

        rootLayout = findView(R.id.root);
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void bindData(HomeRecCard model, int position) {
        fillCard(model);
    }

    protected void fillCard(HomeRecCard card) {
        this.card = card;
        // Hiding the slots first keeps a recycled holder from showing a stale creator, and
        // INVISIBLE keeps their space so the row does not shift.
        userContainer1.setVisibility(View.INVISIBLE);
        userContainer2.setVisibility(View.INVISIBLE);
        userContainer3.setVisibility(View.INVISIBLE);
        if (card == null || CollectionUtils.isEmpty(card.globalList)) {
            liveModel = null;
            return;
        }
        currentCard = card;
        portraits.add(portrait1);
        portraits.add(portrait2);
        portraits.add(portrait3);
        nameViews.add(nameView1);
        nameViews.add(nameView2);
        nameViews.add(nameView3);
        containers.add(userContainer1);
        containers.add(userContainer2);
        containers.add(userContainer3);
        if (CollectionUtils.isEmpty(card.globalList)) {
            return;
        }
        ArrayList<HomeRecCard> list = card.globalList;
        // The loop is capped at three: a list of five fills slots 0 to 2, and a list of two leaves
        // slot 2 hidden.
        for (int i = 0; i < (list.size() > 3 ? 3 : list.size()); i++) {
            // An entry without data, live info or creator leaves its slot hidden.
            if (list.get(i).data != null && list.get(i).data.live_info != null) {
                if (list.get(i).data.live_info.creator != null) {
                    UserModel user = list.get(i).data.live_info.creator;
                    containers.get(i).setVisibility(View.VISIBLE);
                    // An empty nick or portrait leaves the text or image bound earlier in that
                    // slot unchanged.
                    if (!TextUtils.isEmpty(user.nick)) {
                        nameViews.get(i).setText(user.nick);
                    }
                    if (!TextUtils.isEmpty(user.portrait)) {
                        ImageLoader2.loadImage(user.portrait, portraits.get(i), R.drawable.default_head, 45, 45);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The first guard is per holder; ClickUtils.isFastClick further down applies its own 500
        // ms check for the view.
        if (System.currentTimeMillis() - lastClickTime3 < 500) return;
        lastClickTime3 = System.currentTimeMillis();
        liveId = "";
        int id = v.getId();
        // Each container maps to the same index in globalList. The size check means that, for
        // example, a tap on the third slot with a two-entry list leaves liveId empty.
        if (id == R.id.user_container1) {
            if (currentCard != null && !CollectionUtils.isEmpty(currentCard.globalList) && currentCard.globalList.size() > 0 && currentCard.globalList.get(0) != null) {
                if (currentCard.globalList.get(0).data != null && currentCard.globalList.get(0).data.live_info != null) {
                    liveId = currentCard.globalList.get(0).data.live_info.id;
                }
            }
        } else if (id == R.id.user_container2) {
            if (currentCard != null && !CollectionUtils.isEmpty(currentCard.globalList) && currentCard.globalList.size() > 1 && currentCard.globalList.get(1) != null) {
                if (currentCard.globalList.get(1).data != null && currentCard.globalList.get(1).data.live_info != null) {
                    liveId = currentCard.globalList.get(1).data.live_info.id;
                }
            }
        } else if (id == R.id.user_container3) {
            if (currentCard != null && !CollectionUtils.isEmpty(currentCard.globalList) && currentCard.globalList.size() > 2 && currentCard.globalList.get(2) != null) {
                if (currentCard.globalList.get(2).data != null && currentCard.globalList.get(2).data.live_info != null) {
                    liveId = currentCard.globalList.get(2).data.live_info.id;
                }
            }
        }
        if (ClickUtils.isFastClick(500, v)) return;
        // Without a tabKey nothing opens, even when a live id was found.
        if (currentCard == null || TextUtils.isEmpty(currentCard.tabKey)) {
            return;
        }
        startGlobalHot(getContext(), currentCard.tabKey, liveId);
    }

    /**
     * Puts the tab key, a fixed title and the live id into the intent as extras and hands the
     * launch to ActivityLauncher; a null context opens nothing.
     */
    private void startGlobalHot(Context context, String tabKey, String liveId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GlobalHotActivity.class);
        intent.putExtra("TAB_KEY", tabKey);
        intent.putExtra("TAB_TITLE", "全球热门榜单");
        intent.putExtra("LIVE_ID", liveId);
        ActivityLauncher.startActivity(context, intent);
    }
}

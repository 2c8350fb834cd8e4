/*
 * Shows a family's contribution page: the viewer's own contribution tasks in a list, text lines
 * for the family's last-week and this-week results, four family ranking slots, and the top three
 * weekly contributors with portrait, nick and points. initView looks up the views and attaches the
 * adapter. createPresenter then builds the presenter, hands it the family id and starts loading.
 * The presenter answers through setData or showEmptyState. refresh and the empty view's retry
 * (call) both reload through that same presenter, so createPresenter must have run before either
 * is used.
 */
package com.quavatro.cyvozo.family.homepage.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StyledText;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.chat.manager.FamilyHttpManager;
import com.quavatro.cyvozo.family.homepage.callback.ContributionCallback;
import com.quavatro.cyvozo.family.homepage.presenter.FamilyContributionPresenter;
import com.quavatro.cyvozo.family.homepage.presenter.Releasable;
import com.quavatro.cyvozo.family.homepage.entity.FamilyContributionEntity;
import com.quavatro.cyvozo.family.homepage.ui.adapter.FamilyContributionAdapter;
import com.quavatro.cyvozo.family.model.FamilyHomeModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

/**
 * 家族贡献值页面
 */

public class MyFamilyContributionView extends CyvoZoBaseNeedReleaseView implements ContributionCallback, Action0 {

    RecyclerView recyclerView;
    FamilyContributionAdapter contributionAdapter;
    FamilyContributionPresenter presenter;
    LinearLayout myContributionLayout;
    LinearLayout areaLayout;

    RelativeLayout topLayout;
    FamilyHomeEmptyView emptyView;

    TextView lastWeekText;
    TextView thisWeekText;

    SimpleDraweeView firstPortrait;
    SimpleDraweeView secondPortrait;
    SimpleDraweeView thirdPortrait;
    TextView firstNameText;
    TextView secondNameText;
    TextView thirdNameText;

    TextView firstPointText;
    TextView secondPointText;
    TextView thirdPointText;

    /**
     * Holds four ranking slots, added in initView in layout order; setData shows the slot at index
     * i as position i + 1.
     */
    ArrayList<FamilyRankingItemView> rankItems = new ArrayList<>();

    /**
     * Colour for the bold figures in the last-week line; it is read from resources when the view
     * is constructed.
     */
    public final int defaultTextColor = getResources().getColor(R.color.base_ft_color_22);
    /**
     * Colour for the bold figures in the this-week line.
     */
    public final int highlightColor = Color.parseColor("#FF9D00");

    public MyFamilyContributionView(Context context) {
        super(context);
    }

    public MyFamilyContributionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        // The layout must be inflated first, because every findViewById below reads from it.
        this.setContentView(R.layout.layout_family_my_contribution_view);

        recyclerView = (RecyclerView) findViewById(R.id.family_contribution_recycler);
        myContributionLayout = (LinearLayout) findViewById(R.id.family_my_contribution_ll);
        areaLayout = (LinearLayout) findViewById(R.id.family_contribution_area_ll);
        topLayout = (RelativeLayout) findViewById(R.id.family_contribution_top_rl);
        emptyView = (FamilyHomeEmptyView) findViewById(R.id.family_contribution_empty_view);

        lastWeekText = (TextView) findViewById(R.id.last_week_contribution_tv);
        thisWeekText = (TextView) findViewById(R.id.this_week_contribution_tv);
        secondPortrait = (SimpleDraweeView) findViewById(R.id.family_contribution_second_protrait_sdv);
        firstPortrait = (SimpleDraweeView) findViewById(R.id.family_contribution_first_protrait_sdv);
        thirdPortrait = (SimpleDraweeView) findViewById(R.id.family_contribution_third_protrait_sdv);
        firstNameText = (TextView) findViewById(R.id.family_contribution_first_name_tv);
        secondNameText = (TextView) findViewById(R.id.family_contribution_second_name_tv);
        thirdNameText = (TextView) findViewById(R.id.family_contribution_third_name_tv);
        firstPointText = (TextView) findViewById(R.id.family_contribution_first_point_tv);
        secondPointText = (TextView) findViewById(R.id.family_contribution_second_point_tv);
        thirdPointText = (TextView) findViewById(R.id.family_contribution_third_point_tv);

        // The text and the icon both lead to the same handler, so either one opens the same page.
        findViewById(R.id.family_quare_tv).setOnClickListener(v -> this.onQuareClick(v));
        findViewById(R.id.family_quare_iv).setOnClickListener(v -> this.onQuareClick(v));

        // Insertion order decides the displayed ranking numbers, so these four lines must keep
        // this order.
        rankItems.add(findViewById(R.id.family_rank_item_f));
        rankItems.add(findViewById(R.id.family_rank_item_s));
        rankItems.add(findViewById(R.id.family_rank_item_t));
        rankItems.add(findViewById(R.id.family_rank_item_fo));

        contributionAdapter = new FamilyContributionAdapter(getContext());
        recyclerView.setAdapter(contributionAdapter);
        super.initView();
    }

    /**
     * Fetches the family config on every click and opens the page from whatever model the callback
     * delivers.
     */
    private void onQuareClick(View trigger) {
        FamilyHttpManager.loadFamilyConfig(model -> this.openQuarePage(trigger, model));
    }

    /**
     * Returns without doing anything when the model, its data or the family_quare URL is missing;
     * otherwise it routes to "web_view_activity" with a WebKitParam wrapping that URL, using the
     * clicked view's context.
     */
    private static void openQuarePage(View trigger, FamilyHomeModel model) {
        if (model == null || model.data == null || TextUtils.isEmpty(model.data.family_quare)) {
            return;
        }
        WebKitParam param = new WebKitParam(model.data.family_quare, true);
        ServiceLocator.getInstance().buildRoute(trigger.getContext(), "web_view_activity")
                .withParam("WebKitParam", param).navigate();
    }

    @Override
    public Releasable createPresenter() {
        // Passes this view as the presenter's callback, sets the family id from the view's extras
        // under "FAMILY_ID", and starts the first load before the presenter is returned to the
        // base class.
        presenter = new FamilyContributionPresenter(this);
        presenter.familyId = viewParam.extras.getLong("FAMILY_ID");
        presenter.loadContribution();
        return presenter;
    }

    @Override
    public void refresh() {
        super.refresh();
        presenter.loadContribution();
    }

    @Override
    public void setData(FamilyContributionEntity contributionEntity) {
        if (contributionEntity.data == null) {
            this.showEmptyState();
            return;
        }

        this.setEmptyView(false);

        // setEmptyView(false) has just made this layout visible, so an empty task list hides it
        // again here.
        if (CollectionUtils.isEmpty(contributionEntity.data.myContribution)) {
            myContributionLayout.setVisibility(GONE);
        } else {
            contributionAdapter.setData(contributionEntity.data.myContribution);
            contributionAdapter.notifyDataSetChanged();
            myContributionLayout.setVisibility(VISIBLE);
        }

        if (contributionEntity.data.familyRank != null) {

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // A negative value hides the line. Because the builder stays empty, setText below also
            // clears any old text. A value of 0 shows the bare points with the unranked suffix. A
            // positive value also shows the rank. For example, contribution 120 with rank 5 gives
            // the prefix, a bold 120, the points suffix, the total label, a bold 5 and the rank
            // suffix.
            if (contributionEntity.data.familyRank.lastWeekContribution < 0) {
                lastWeekText.setVisibility(GONE);
            } else if (contributionEntity.data.familyRank.lastWeekContribution == 0) {
                stringBuilder.append(getResources().getString(R.string.family_last_week_contribution_str));
                stringBuilder.append(StyledText.of(String.valueOf(contributionEntity.data.familyRank.lastWeekContribution)).color(defaultTextColor).bold().toSpannable());
                stringBuilder.append(getResources().getString(R.string.family_last_week_contribution_point_str));
                stringBuilder.append("未上榜。");
                lastWeekText.setVisibility(VISIBLE);
            } else {
                stringBuilder.append(getResources().getString(R.string.family_last_week_contribution_str));
                stringBuilder.append(StyledText.of(String.valueOf(contributionEntity.data.familyRank.lastWeekContribution)).color(defaultTextColor).bold().toSpannable());
                stringBuilder.append(getResources().getString(R.string.family_last_week_contribution_point_str));
                stringBuilder.append(getResources().getString(R.string.family_last_week_contribution_total_str));
                stringBuilder.append(StyledText.of(String.valueOf(contributionEntity.data.familyRank.lastWeekRank)).color(defaultTextColor).bold().toSpannable());
                stringBuilder.append(getResources().getString(R.string.family_last_week_contribution_rank_str));
                lastWeekText.setVisibility(VISIBLE);
            }
            lastWeekText.setText(stringBuilder);
            // The same builder is reused for the this-week line, so its content is cleared after
            // the last-week text has been set.
            stringBuilder.clear();
            // Any value of zero or below is shown as a highlighted 0 with the unranked wording.
            // For example, -3 is displayed as 0, not as -3.
            if (contributionEntity.data.familyRank.thisWeekContribution <= 0) {
                stringBuilder.append("本周家族未上榜");
                stringBuilder.append(getResources().getString(R.string.family_this_week_contribution_str));
                stringBuilder.append(StyledText.of(String.valueOf(0)).color(highlightColor).bold().toSpannable());
                stringBuilder.append(getResources().getString(R.string.family_last_week_contribution_point_str));
                stringBuilder.append("未上榜。");
            } else {
                stringBuilder.append(getResources().getString(R.string.family_this_week_contribution_str));
                stringBuilder.append(StyledText.of(String.valueOf(contributionEntity.data.familyRank.thisWeekContribution)).color(highlightColor).bold().toSpannable());
                stringBuilder.append(getResources().getString(R.string.family_last_week_contribution_point_str));
                stringBuilder.append(getResources().getString(R.string.family_this_week_contribution_rank_str));
                stringBuilder.append(StyledText.of(String.valueOf(contributionEntity.data.familyRank.thisWeekRank)).color(highlightColor).bold().toSpannable());
                stringBuilder.append(getResources().getString(R.string.family_last_week_contribution_rank_str));
            }

            thisWeekText.setText(stringBuilder);

            // A null or empty top list counts as zero entries, so every slot below is cleared.
            int rankCount = !CollectionUtils.isEmpty(contributionEntity.data.familyRank.toplist) ?
                    contributionEntity.data.familyRank.toplist.size() : 0;

            // Every slot is numbered, and only slots with a matching entry get data. For example,
            // with 2 entries, slots 1 and 2 are filled and slots 3 and 4 receive null. Entries
            // beyond the fourth are not shown.
            for (int i = 0; i < rankItems.size(); i++) {
                FamilyRankingItemView itemView = rankItems.get(i);
                itemView.setPosition(i + 1);
                if (i < rankCount) {
                    rankItems.get(i).setData(contributionEntity.data.familyRank.toplist.get(i));
                } else {
                    rankItems.get(i).setData(null);
                }
            }
        }

        // When the weekly rank or its list is missing or empty, the method returns early, and the
        // three top portraits keep whatever an earlier call put there.
        if (contributionEntity.data.weekContributionRank == null) return;
        List<FamilyContributionEntity.ContributionData.WeekRank.WeekRankEntry> rankList = contributionEntity.data.weekContributionRank.toplist;
        if (CollectionUtils.isEmpty(rankList)) return;

        // Only indices 0, 1 and 2 are used, and any further entries are ignored. For an entry with
        // no user, the portrait and name keep their previous content, but the points text and
        // click listener are still set.
        for (int i = 0; i < rankList.size(); i++) {
            FamilyContributionEntity.ContributionData.WeekRank.WeekRankEntry entry = rankList.get(i);
            if (i == 0) {
                if (entry.user != null) {
                    ImageLoader2.loadImage(entry.user.portrait, firstPortrait, R.drawable.default_head_perfect);
                    firstNameText.setText(entry.user.nick);
                }
                firstPointText.setText(FamilyContributionEntity
                        .getContribution(entry.contribution));
                firstPointText.setVisibility(VISIBLE);
                // The listener captures this entry, so a later setData replaces it with the newer
                // entry.
                firstPortrait.setOnClickListener(v -> this.onFirstRankClick(entry, v));
            } else if (i == 1) {
                if (entry.user != null) {
                    ImageLoader2.loadImage(entry.user.portrait, secondPortrait, R.drawable.default_head_perfect);
                    secondNameText.setText(entry.user.nick);
                }
                secondPointText.setText(FamilyContributionEntity.getContribution(entry.contribution));
                secondPointText.setVisibility(VISIBLE);
                secondPortrait.setOnClickListener(v -> this.onSecondRankClick(entry, v));
            } else if (i == 2) {
                if (entry.user != null) {
                    ImageLoader2.loadImage(entry.user.portrait, thirdPortrait, R.drawable.default_head_perfect);
                    thirdNameText.setText(entry.user.nick);
                }
                thirdPointText.setText(FamilyContributionEntity.getContribution(entry.contribution));
                thirdPointText.setVisibility(VISIBLE);
                thirdPortrait.setOnClickListener(v -> this.onThirdRankClick(entry, v));
            }
        }
    }

    /**
     * Opens the user's home page only when the entry has a user; the clicked view is not used. The
     * second and third handlers below do the same.
     */
    private void onFirstRankClick(FamilyContributionEntity.ContributionData.WeekRank.WeekRankEntry entry,
                                  View view) {
        if (entry.user != null) {
            DMGT.gotoOtherUserHome(getContext(), entry.user.id);
        }
    }

    private void onSecondRankClick(FamilyContributionEntity.ContributionData.WeekRank.WeekRankEntry entry,
                                   View view) {
        if (entry.user != null) {
            DMGT.gotoOtherUserHome(getContext(), entry.user.id);
        }
    }

    private void onThirdRankClick(FamilyContributionEntity.ContributionData.WeekRank.WeekRankEntry entry,
                                  View view) {
        if (entry.user != null) {
            DMGT.gotoOtherUserHome(getContext(), entry.user.id);
        }
    }

    /**
     * Shows either the content sections or the empty view, never both. The refresh control is made
     * visible in both cases, and its click goes to call(), which reloads.
     */
    private void setEmptyView(boolean emptyState) {
        myContributionLayout.setVisibility(emptyState ? GONE : VISIBLE);
        areaLayout.setVisibility(emptyState ? GONE : VISIBLE);
        topLayout.setVisibility(emptyState ? GONE : VISIBLE);
        emptyView.setVisibility(emptyState ? VISIBLE : GONE);
        emptyView.setRefreshVisibility(VISIBLE);
        emptyView.setClickListener(this);
    }

    @Override
    public void showEmptyState() {
        this.setEmptyView(true);
    }

    @Override
    public void call() {
        presenter.loadContribution();
    }
}

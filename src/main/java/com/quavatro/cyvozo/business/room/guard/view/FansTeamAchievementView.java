/*
 * Achievement section of the fan-team page. setData remembers a uid and requests achievement data
 * through GuardNetManager; the response fills an anchor message, a horizontal gift list, two
 * highlight sentences and a ranking list. refresh repeats the request for the remembered uid, and
 * detaching from the window unsubscribes the stored subscription.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.guard.domain.GuardNetManager;
import com.quavatro.cyvozo.business.room.guard.domain.entity.AchievementEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;

/**
 * 功 能: 成就-模块
 */
public class FansTeamAchievementView extends FansTeamCounter {


    private LinearLayout topLayout;
    private TextView topListText;
    /**
     * Holds the latest request so that onDetachedFromWindow can cancel it.
     */
    private Subscription subscription;
    private FansTeamGiftRecycleView giftRecycleView;

    private TextView kingText;
    private TextView mostText;
    private TextView sayToYouText;
    /**
     * Uid from the last setData call. 0 means nothing has been requested yet, which makes refresh
     * do nothing.
     */
    private int dataId;

    public FansTeamAchievementView(Context context) {
        super(context);
    }

    public FansTeamAchievementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_fans_achievement;
    }

    @Override
    protected void initViews() {
        giftRecycleView = findViewById(R.id.fans_gift_recycle_view);
        sayToYouText = findViewById(R.id.tv_anchor_say);
        kingText = findViewById(R.id.respond_king);
        mostText = findViewById(R.id.respond_most);

        topLayout = findViewById(R.id.ll_achievement_top);
        topListText = findViewById(R.id.tv_achievement_top_list);

    }

    public void setData(int uid) {
        dataId = uid;
        loadAchievement(uid);
    }

    private void loadAchievement(int uid) {
        // Each call replaces the stored subscription, and the response goes to
        // onAchievementLoaded.
        subscription = GuardNetManager.requestAchievement(uid).subscribe(achievementEntityHttpResponse2 -> onAchievementLoaded(achievementEntityHttpResponse2));
    }

    private void onAchievementLoaded(HttpResponse2<AchievementEntity> response) {
        // A missing result entity or missing data leaves every view showing whatever it showed
        // before.
        if (response.getResultEntity() == null || response.getResultEntity().data == null) {
            return;
        }
        AchievementEntity.AchievementDataEntity entity = response.getResultEntity().data;
        bindAchievement(entity);
    }

    private void bindAchievement(AchievementEntity.AchievementDataEntity entity) {
        sayToYouText.setText(entity.say_to_you);

        // An empty or null achievement list leaves the gift list unchanged rather than clearing
        // it.
        if (!CollectionUtils.isEmpty(entity.achievement_list)) {
            giftRecycleView.setData(entity.achievement_list);
        }

        String yuehui;
        if (entity.answer_king_info != null
                && !TextUtils.isEmpty(entity.answer_king_info.nick)) {
            kingText.setVisibility(VISIBLE);
            // The nick is HTML-escaped before being wrapped in markup, so characters such as < in
            // a nickname show as text instead of being parsed by Html.fromHtml. With nick "A" and
            // answer_number 3, the rendered text is a bold "A", then "响应了3次召集令游戏,成为本月", then a
            // bold "捧场之王".
            yuehui = "<font color='#151515'><b>" + TextUtils.htmlEncode(entity.answer_king_info.nick) + "</b></font>";
            yuehui += "响应了" + entity.answer_king_info.answer_number + "次召集令游戏,成为本月";
            yuehui += "<font color='#151515'><b>捧场之王</b></font>";
            kingText.setText(Html.fromHtml(yuehui));
        } else {
            kingText.setVisibility(GONE);
        }

        if (entity.most_answer_convene_info != null
                && !TextUtils.isEmpty(entity.most_answer_convene_info.title)) {
            mostText.setVisibility(VISIBLE);
            // Same pattern for the most popular convene: the escaped title is bolded inside quotes
            // and followed by the participant count.
            yuehui = "<font color='#151515'><b>\"" + TextUtils.htmlEncode(entity.most_answer_convene_info.title) + "\"</b></font>";
            yuehui += "最受成员喜爱, 共有" + entity.most_answer_convene_info.answer_number + "人参与";
            mostText.setText(Html.fromHtml(yuehui));
        } else {
            mostText.setVisibility(GONE);
        }

        if (entity.rank_list != null && entity.rank_list.length > 0) {
            topLayout.setVisibility(VISIBLE);
            // Every entry gets its own trailing newline, so ["x","y"] renders as "x\ny\n",
            // including a final empty line.
            StringBuffer sb = new StringBuffer();
            for (String con : entity.rank_list) {
                sb.append(con + "\n");
            }
            topListText.setText(sb);
        } else {
            topLayout.setVisibility(GONE);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void refresh() {
        // Prevents a refresh before setData has supplied a uid.
        if (dataId != 0) {
            loadAchievement(dataId);
        }
    }

    @Override
    protected int getFansTeamCounterTag() {
        // Fixed tag that identifies this module among FansTeamCounter subclasses.
        return 1;
    }
}

package com.quavatro.cyvozo.business.main.channel.adapter;

import android.app.Activity;

import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.recommend.view.RecommendCardAdapter;

import java.util.List;

/**
 * 频道列表推荐卡片对应的Adapter
 */
public class ChannelRecommendView extends RecommendCardAdapter {
    public ChannelRecommendView(Activity contenxt, String title, String tabKey) {
        super(contenxt, title, tabKey);
    }

    public ChannelRecommendView(Activity contenxt, String title, boolean isFollowTab, String tabKey) {
        super(contenxt, title, isFollowTab, tabKey);
    }

    public ChannelRecommendView(Activity contenxt, String title, String tabKey,boolean isFollowTab) {
        super(contenxt, title, tabKey, isFollowTab);
    }

    public ChannelRecommendView(Activity contenxt, String title, String tabKey, boolean isFollowTab, boolean isCityTab) {
        super(contenxt, title, tabKey, isFollowTab, isCityTab);
    }


    public ChannelRecommendView(Activity contenxt, String title, String tabKey, boolean isFollowTab, boolean isCityTab, boolean isTagTab) {
        super(contenxt, title, tabKey, isFollowTab, isCityTab, isTagTab);
    }

    /** Cards before this index are in their arranged order already. */
    private int arrangedCount;

    /** The list was replaced: the next rearrangeData works over the whole list. */
    public void resetArrangedData() {
        arrangedCount = 0;
    }

    /**
     * Keeps the grid without holes: a card that takes a whole row (the types the channel page gives
     * the full width) and would follow a half-filled row changes places with the next one-column
     * card after it. Cards arranged before stay where they are.
     */
    public void rearrangeData() {
        List<HomeRecCard> cards = (List<HomeRecCard>) getData();
        if (cards == null) {
            return;
        }
        int columns = Math.max(1, ScreenLayoutUtil.getColumnCount());
        int inRow = 0;
        for (int i = 0; i < cards.size(); i++) {
            boolean fullRow = isFullRow(getCardType(cards.get(i)));
            if (fullRow && inRow != 0 && i >= arrangedCount) {
                int single = -1;
                for (int j = i + 1; j < cards.size(); j++) {
                    if (!isFullRow(getCardType(cards.get(j)))) {
                        single = j;
                        break;
                    }
                }
                if (single != -1) {
                    cards.add(i, cards.remove(single));
                    fullRow = false;
                }
            }
            inRow = fullRow ? 0 : (inRow + 1) % columns;
        }
        arrangedCount = cards.size();
    }

    private static boolean isFullRow(int type) {
        return type == 6 || type == 7 || type == 20 || type == 21 || type == 25 || type == 26;
    }
}

/*
 * Declares the contract for a paged hall card list. The presenter fetches pages by channel id and
 * pushes them to View2 as a whole list, as appended cards or as an error. It also tracks paused
 * state and a pause time, which decide whether the view refreshes after resume.
 */
package com.quavatro.cyvozo.business.fm.contract;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

import java.util.ArrayList;
import java.util.List;

public interface FmHallContract {

    interface View2 extends com.quavatro.cyvozo.business.main.channel.view.tab.ChannelTabView {

        void showLoading2();

        void appendCards(ArrayList<HomeRecCard> cards);

        void showRefreshing(boolean show);

        void showError();

        void setDataList(ArrayList<HomeRecCard> cards, int position );
    }

    interface Presenter {

        void attachView(View2 view);

        boolean isPaused();

        void setPaused(boolean paused);

        void loadConfig();

        boolean loadHallData(String channelId, boolean isRefresh, int currentPosition, boolean shouldUpdateRefreshTime);

        boolean loadHallData(String channelId, boolean isRefresh);

        void onPause();

        boolean hasMore();

        void onResume();

        void recordPauseTime();

        void copyOnlineUsers(List<HomeRecCard> cards, ArrayList<HomeRecCard> cards1);
    }
}

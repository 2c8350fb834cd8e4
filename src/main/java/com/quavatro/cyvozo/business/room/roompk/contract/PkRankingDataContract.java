/*
 * Declares a source that fetches a PK ranking as an rx Observable and a view that shows a rank
 * title and ranked users. The users come as a top list and a list of the rest.
 */
package com.quavatro.cyvozo.business.room.roompk.contract;

import com.quavatro.cyvozo.business.room.entity.live.NewPKRankingListModel;
import com.quavatro.cyvozo.business.room.entity.live.NewPkUserModel;

import java.util.ArrayList;

/**
 * Ranking data contracts
 */
public interface PkRankingDataContract {

    interface RankingDataSource {
        /**
         * Takes page, count and type as ints. The result comes as a stream, not a direct return.
         */
        rx.Observable<NewPKRankingListModel> fetchRanking(int page, int count, int type);
    }

    interface PkUserListView {
        /**
         * Takes the PK status as an int and the score as a string.
         */
        void showRankTitle(int pkStatus, String score);
        void showTopUsers(ArrayList<NewPkUserModel> users);
        void showOtherUsers(ArrayList<NewPkUserModel> users);
    }
}

/*
 * Declares view contracts for an inviting-friends list, a ranking with user relations, and a
 * toggle callback.
 */
package com.quavatro.cyvozo.business.room.roompk.contract;

import com.quavatro.cyvozo.business.room.roompk.entity.InvitingFriendsEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.RankingEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.UserRelationEntity;

/**
 * Contracts for PK view interactions
 */
public interface PkViewContract {

    /**
     * Takes the inviting-friends entity, an empty-data state, or a selected position.
     */
    interface InvitingFriendsView2 {
        void setInvitingFriends(InvitingFriendsEntity entity);
        void setNoData();
        void onFriendSelected(int position);
    }

    /**
     * onToggle takes no arguments, while onToggleChanged gives the new checked state.
     */
    interface ToggleCallback {
        void onToggle();
        void onToggleChanged(boolean checked);
    }

    /**
     * Its setNoData has the same signature as the one on InvitingFriendsView2.
     */
    interface RankingView2 {
        void setUserRelations(UserRelationEntity entity);
        void setRanking(RankingEntity entity);
        void setNoData();
    }
}

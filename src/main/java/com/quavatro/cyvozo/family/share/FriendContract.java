package com.quavatro.cyvozo.family.share;

import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import java.util.List;

public interface FriendContract {
    interface FriendPresenter {
        void loadFriends(int offset, int limit);

        void searchFriends(String keyword, int offset, int limit);

        void shareToFriend(long familyId, UserFollowingOrFanModel model);

        void shareToAll(long familyId);

        void unsubscribe();
    }

    interface FriendView {
        /**
         * Set if the share to all button is shown
         *
         * @param enable true to show, false to hide
         */
        void setShareToAllButton(boolean enable);

        /**
         * Call when the friend list loaded
         *
         * @param list The friend list
         */
        void showFriends(List<UserFollowingOrFanModel> list);

        /**
         * Call to append friends to the list
         *
         * @param list the more friend list
         */
        void appendFriends(List<UserFollowingOrFanModel> list);

        /**
         * Call when the search list loaded
         *
         * @param list The list result
         */
        void showSearchFriends(List<UserFollowingOrFanModel> list);

        /**
         * Call to append search result to the list
         *
         * @param list the more result list
         */
        void appendSearchFriends(List<UserFollowingOrFanModel> list);

        /**
         * Call when the load failed
         *
         * @param msg the msg to show
         */
        void showLoadFailed(String msg);

        /**
         * Call to finish the view
         */
        void finish();
    }

}

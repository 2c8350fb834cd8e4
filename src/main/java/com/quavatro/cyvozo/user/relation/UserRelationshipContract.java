package com.quavatro.cyvozo.user.relation;

import com.quavatro.cyvozo.user.relation.model.RecentFansEntity;
import com.quavatro.cyvozo.user.relation.model.UserRelationshipEntity;

/**
 * 关注和粉丝界面，用的是同一个 View
 */
public interface UserRelationshipContract {

    /**
     * One view serves the follow, fans and friend tabs. setData receives the first page, or null
     * on failure. onRelationshipLoaded receives later pages, or null on failure. On the fans tab,
     * onRecentFansLoaded arrives before setData.
     */
    interface View2 {
        void setData(UserRelationshipEntity entity);

        void onRelationshipLoaded(UserRelationshipEntity entity);

        void onRecentFansLoaded(RecentFansEntity entity);
    }

    interface Presenter {
        void loadByType(int uid, String type, int start, int num, int from);

        void loadFirstPage(int uid, String type, int start, int num, int from);

        void loadMorePage(int uid, String type, int start, int num, int from);
    }
}

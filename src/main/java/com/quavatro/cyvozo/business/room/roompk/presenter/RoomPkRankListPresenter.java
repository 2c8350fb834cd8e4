/*
 * Loads a PK ranking list through RoomPkRankingModel and shows it in a PkUserListView. Both
 * loaders make the same fetchRanking call, observe on the Android main thread and share one title
 * rule: the title is hidden when users come back, and shown with the empty-state text when the
 * model is null or has no users. loadFirstPage puts users in the top list and loadMorePage in the
 * other list; a failed request shows the load-failure text instead.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import android.view.View;

import com.quavatro.inke.base.track.util.CollectionUtils;
import com.quavatro.cyvozo.business.room.entity.live.NewPKRankingListModel;
import com.quavatro.cyvozo.business.room.roompk.contract.PkRankingDataContract;
import com.quavatro.cyvozo.business.room.roompk.model.RoomPkRankingModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Pk榜单
 */
public class RoomPkRankListPresenter {

    private PkRankingDataContract.PkUserListView view;
    private PkRankingDataContract.RankingDataSource model;

    public RoomPkRankListPresenter(PkRankingDataContract.PkUserListView v) {
        this.view = v;
        // The data source is fixed at construction, and callers cannot supply their own.
        model = new RoomPkRankingModel();
    }

    /**
     * 取榜单第一页
     */
    public void loadFirstPage(int rankType, int roomId, int uid) {
        model.fetchRanking(rankType, roomId, uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<NewPKRankingListModel>("RoomPKRankListPresenter -> reqFirstPage") {
                    @Override
                    public void onNext(NewPKRankingListModel model) {
                        handleFirstPage(model);
                    }

                    public void handleFirstPage(NewPKRankingListModel rankingListModel) {
                        // Example: a model with an empty users list gives View.VISIBLE with the
                        // empty-state text, and that empty list is still passed to showTopUsers
                        // below.
                        int titleViewVisibility = (rankingListModel != null
                                && !CollectionUtils.isEmpty(rankingListModel.users)) ? View.GONE : View.VISIBLE;
                        String titleViewTitle = (rankingListModel != null
                                && !CollectionUtils.isEmpty(rankingListModel.users)) ? "" : "这里一片空白";
                        view.showRankTitle(titleViewVisibility, titleViewTitle);

                        // A null model also clears the top list by passing null.
                        if (rankingListModel == null) {
                            view.showTopUsers(null);
                            return;
                        }
                        view.showTopUsers(rankingListModel.users);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // DefaultSubscriber's own error handling runs first, then the title
                        // switches to the load-failure message.
                        super.onError(e);
                        view.showRankTitle(View.VISIBLE, "数据加载失败");
                    }
                });
    }

    /**
     * 取榜单下一页
     */
    public void loadMorePage(int rankType, int roomId, int uid) {
        // Same request with the same arguments as loadFirstPage; only where the users end up
        // differs.
        model.fetchRanking(rankType, roomId, uid)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<NewPKRankingListModel>("RoomPKRankListPresenter -> reqMorePage") {
            @Override
            public void onNext(NewPKRankingListModel model) {
                handleMorePage(model);
            }

            public void handleMorePage(NewPKRankingListModel rankingListModel) {
                int titleViewVisibility = (rankingListModel != null
                        && !CollectionUtils.isEmpty(rankingListModel.users)) ? View.GONE : View.VISIBLE;
                String titleViewTitle = (rankingListModel != null
                        && !CollectionUtils.isEmpty(rankingListModel.users)) ? "" : "这里一片空白";
                view.showRankTitle(titleViewVisibility, titleViewTitle);

                // A null model on a later page still calls showTopUsers(null) rather than
                // showOtherUsers.
                if (rankingListModel == null) {
                    view.showTopUsers(null);
                    return;
                }
                view.showOtherUsers(rankingListModel.users);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showRankTitle(View.VISIBLE, "数据加载失败");
            }
        });
    }
}

/*
 * Connects the relation view to the model: each load subscribes to a model observable, moves
 * delivery to the main thread and forwards the entity to one view callback, passing null on error.
 * First pages go to setData and later pages go to onRelationshipLoaded. For the fans type, the
 * recent fans request runs first, and the first page is requested only after it finishes, so the
 * view holds its pinned rows before the list arrives.
 */
package com.quavatro.cyvozo.user.relation.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.user.relation.UserRelationshipContract;
import com.quavatro.cyvozo.user.relation.model.RecentFansEntity;
import com.quavatro.cyvozo.user.relation.model.UserRelationshipEntity;
import com.quavatro.cyvozo.user.relation.model.UserRelationshipModel;

import rx.android.schedulers.AndroidSchedulers;

public class UserRelationshipPresenter implements UserRelationshipContract.Presenter {

    private UserRelationshipContract.View2 view;
    private UserRelationshipModel model;

    /**
     * Creates its own model; the view passed in receives every callback.
     */
    public UserRelationshipPresenter(UserRelationshipContract.View2 view) {
        this.view = view;
        model = new UserRelationshipModel();
    }

    /**
     * 首页
     *
     * @param uid   用户id
     * @param type  关系类型  好友/粉丝/关注
     * @param start 数据开始索引
     * @param num   请求数量
     * @param from  请求参数中的用户id
     */
    @Override public void loadFirstPage(int uid, String type, int start, int num, int from) {
        // The result is delivered on the AndroidSchedulers.mainThread() scheduler. The model maps an unsuccessful
        // response to null, so setData can receive null from onNext as well as from onError.
        model.loadRelationships(type, start, num, from)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<UserRelationshipEntity>("UserRelationshipPresenter -> reqFirstPage") {
            @Override
            public void onNext(UserRelationshipEntity result) {
                handleEntity(result);
            }

            // A local helper of the anonymous subscriber, called only from onNext.
            public void handleEntity(UserRelationshipEntity entity) {
                view.setData(entity);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                view.setData(null);
            }
        });
    }

    /**
     * 加载更多
     */
    @Override public void loadMorePage(int uid, String type, int start, int num, int from) {
        // Same chain as loadFirstPage, but results go to onRelationshipLoaded; uid is not sent,
        // only from is.
        model.loadRelationships(type, start, num, from)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<UserRelationshipEntity>("UserRelationshipPresenter -> reqMorePage") {
            @Override
            public void onNext(UserRelationshipEntity result) {
                handleEntity(result);
            }

            public void handleEntity(UserRelationshipEntity entity) {
                // A null page during load-more still reaches the view as null, so the view can
                // reset its loading flag and keep its current rows.
                view.onRelationshipLoaded(entity);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                view.onRelationshipLoaded(null);
            }
        });
    }

    /**
     * 仅粉丝tab 需要调用
     */
    private void loadRecentFans(final int uid, final String type, final int start, final int num, final int from) {
        model.loadRecentFans(from)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<RecentFansEntity>("UserRelationshipPresenter -> reqRecentFans") {
            @Override
            public void onNext(RecentFansEntity recentFansEntity) {
                handleRecentFans(recentFansEntity);
            }

            // The first page is requested only after the recent fans reach the view, whether they
            // loaded or not. The view appends the first page to the recent fans list and needs
            // recentFansFailed set before setData runs.
            public void handleRecentFans(RecentFansEntity entity) {
                view.onRecentFansLoaded(entity);
                loadFirstPage(uid, type,start,num,from);
            }

            @Override
            public void onError(Throwable e) {
                // A failed recent fans request still goes on to the first page, so the list can
                // load on its own.
                super.onError(e);
                view.onRecentFansLoaded(null);
                loadFirstPage(uid, type,start,num,from);
            }
        });
    }

    /**
     * Example: fans_type goes through loadRecentFans, while follow_type, friend_type, null and the
     * empty string load the first page directly.
     */
    @Override public void loadByType(int uid, String type, int start, int num, int from) {
        if (TextUtils.isEmpty(type)) {
            loadFirstPage(uid,type,start,num,from);
        } else {
            if (UserRelationshipModel.FANS_TYPE.equals(type)) {
                loadRecentFans(uid, type, start, num, from);
            }else {
                loadFirstPage(uid,type,start,num,from);
            }
        }
    }
}

/*
 * Drives a recommended-user list and a card popup for one category. setExpanded fetches users one
 * request at a time, guarded by the loading flag. When the list is not expanded, it follows up
 * with a second fetch whose kind depends on whether the first result was empty. onUserSelected
 * loads a card for the chosen user from a separate repository. onCardSwiped looks up a live entry
 * for a location and passes its id back to the view together with the card index. Every view call
 * is made on the main thread.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.contract.PopGuideContract;
import com.quavatro.cyvozo.dynamiccomponent.entity.PopGuideCardModelEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.SquareModuleModel;
import com.quavatro.cyvozo.dynamiccomponent.model.RecommendFeedModel;
import com.quavatro.cyvozo.dynamiccomponent.model.SquareModuleRepository;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class DynamicSquarePresenter implements PopGuideContract.PopGuidePresenter {

    /**
     * Set while a setExpanded request is in flight, and cleared on completion or error so that the
     * next call can proceed.
     */
    private boolean loading;
    private String category;

    private PopGuideContract.PopGuideApi feedModel;
    private SquareModuleRepository squareModel;      // 数据源

    private PopGuideContract.PopGuideView view;


    public DynamicSquarePresenter(String category,PopGuideContract.PopGuideView view) {
        this.category = category;
        this.view = view;
        feedModel = new RecommendFeedModel();
        squareModel = new SquareModuleRepository();
    }

    @Override
    public void setExpanded(final boolean expanded) {
        // Drops overlapping calls: a second setExpanded made while the first is still running
        // returns without fetching, even if its expanded value differs.
        if (loading) {
            return;
        }
        loading = true;
        // The expanded flag goes to the first fetch and to resolveList, and is echoed to
        // showUsers.
        feedModel.fetchUsersFiltered(category,expanded)
                .flatMap(list -> resolveList(expanded,list))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ItemData>>() {
                    @Override
                    public void onCompleted() {
                        // loading is cleared in onCompleted rather than onNext, so it stays set
                        // until the whole chain finishes, including any second fetch.
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                    }

                    @Override
                    public void onNext(List<ItemData> list) {
                        handleUsers(list);
                    }

                    public void handleUsers(List<ItemData> list) {
                        view.showUsers(expanded,list);
                    }

                });

    }

    /* 未展开时重新拉取列表 */
    private Observable<List<ItemData>> resolveList(boolean expanded, List<ItemData> list) {
        // An expanded list is passed through unchanged as a single emission, and no second request
        // is made.
        if (expanded) {
            return Observable.just(list);
        }
        // Example: a null or empty first result leads to fetchUsers(category), while a list of
        // three users leads to fetchUsersExcluding(category, those three).
        if (CollectionUtils.isEmpty(list)) {
            return feedModel.fetchUsers(category);
        } else {
            return feedModel.fetchUsersExcluding(category, list);
        }
    }

    @Override
    public boolean canShow() {
        // Reports whether the feed model currently holds a cache.
        return feedModel.hasCache();
    }


    @Override
    public void onUserSelected(UserModel user) {
        squareModel.fetchSquareModule(user)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("") {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse<SquareModuleModel>) o);
                    }

                    public void handleResponse(HttpResponse<SquareModuleModel> response) {
                        // The response and its result entity are both checked for null, but
                        // data.datas is passed to showCard even when it is null.
                        if (response !=null) {
                            SquareModuleModel data = response.getResultEntity();
                            if (null!=data) {
                                PopGuideCardModelEntity model = data.datas;
                                view.showCard(model);
                            }

                        }
                    }
                });
    }

    @Override
    public void onCardSwiped(int location, int index) {
        // location decides what is queried. index is not sent; it is captured and given back to
        // showMessage so the answer can be tied to its card.
        feedModel.fetchLiveNowResult(location)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("RoomPKRankListPresenter -> reqFirstPage") {
                    @Override
                    public void onNext(Object o) {
                        handleResult((LiveNowPublishResultModel) o);
                    }

                    public void handleResult(LiveNowPublishResultModel result) {
                        if (result==null) return;
                        LiveNowPublishModel live = result.live;
                        // A missing live entry or an empty id is still reported, as an empty
                        // string. A null result returns earlier with no view call.
                        if(live != null && !TextUtils.isEmpty(live.id)) {
                            view.showMessage(index,live.id);
                        } else {
                            view.showMessage(index,"");
                        }
                    }
                });
    }


}

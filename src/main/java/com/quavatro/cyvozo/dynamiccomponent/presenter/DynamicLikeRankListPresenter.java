/*
 * Loads the like list for one moment through a LikeDetailModel and hands it to the LikeView on the
 * main thread. A null detail entity is passed on as null data rather than skipped, so the view
 * must accept null.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import com.quavatro.cyvozo.dynamiccomponent.contract.DynamicLikeContract.LikeApi;
import com.quavatro.cyvozo.dynamiccomponent.contract.DynamicLikeContract.LikeView;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicLikeDetailEntity;
import com.quavatro.cyvozo.dynamiccomponent.model.LikeDetailModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class DynamicLikeRankListPresenter {
    private LikeView view;
    private LikeApi model;

    public DynamicLikeRankListPresenter(LikeView view) {
        this.view = view;
        this.model = new LikeDetailModel();
    }

    /**
     * Only onNext is overridden, so a failed request makes no setData call from this method.
     */
    public void loadFirstPage(String momentId){
        model.fetchLikeDetail(momentId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<DynamicLikeDetailEntity>("DynamicLikeRankListPresenter -> reqFirstPage") {
                    @Override
                    public void onNext(DynamicLikeDetailEntity detailEntity) {
                        if (detailEntity == null) {
                            view.setData(null);
                        }else {
                            // Only like_list reaches the view; the rest of the detail entity is
                            // dropped.
                            view.setData(detailEntity.like_list);
                        }
                    }
                });
    }
}

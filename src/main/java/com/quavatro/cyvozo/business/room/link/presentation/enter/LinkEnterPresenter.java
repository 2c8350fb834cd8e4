/*
 * Loads the live room's link-entry data and applicant list and pushes them to a LinkEnterView.
 * loadEnterInfo fetches the entry info, drops failed or null responses, strips null entries,
 * caches the result in the repository and shows it on the main thread. onApplyNumLoaded caches the
 * apply count and, when it is positive, fetches the applicant list, stores it and hands it to the
 * view. Otherwise it clears the list and passes null so the view falls back to the entries. Every
 * subscription goes into one composite that release() clears. Most refresh methods act only when
 * LiveTypeUtils.isLinked(liveModel) holds.
 */
package com.quavatro.cyvozo.business.room.link.presentation.enter;

import android.view.View;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEnterEntity;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEnterNumEntity;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEntriesEntity;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.Collections;
import java.util.Iterator;

import rx.functions.Func1;
import rx.Subscription;

/**
 * 处理LinkEnter布局的数据获取和显示
 */
public class LinkEnterPresenter {

    private LinkMainContract.LinkEnterView view; //界面显示

    /**
     * Holds every in-flight request so release() can drop them together; RxJava's clear()
     * unsubscribes them but leaves the composite usable for later loads.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Public because both view implementations read cached entry data straight from
     * presenter.repository when they fall back from an empty applicant list.
     */
    public LinkEnterRepository repository = new LinkEnterRepository(); //处理数据

    private LiveModel liveModel;

    public LinkEnterPresenter(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void setView(LinkMainContract.LinkEnterView linkEnterView) {
        this.view = linkEnterView;
    }

    public LinkMainContract.LinkEnterView getView() {
        return view;
    }

    public void loadEnterInfo() {
        if (repository == null || liveModel == null) {
            return;
        }
        // The filter discards null and unsuccessful responses before doOnNext, so a failed load
        // leaves the previously cached entity and the view untouched. observeOn moves the handler
        // to the main thread because it ends in view calls.
        Subscription subscription = repository.getEnterInfo(liveModel.id)
                .filter(new Func1<HttpResponse<LinkEnterEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse<LinkEnterEntity> response) {
                        return response != null && response.isSuccess();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<HttpResponse<LinkEnterEntity>>() {
                    @Override
                    public void call(HttpResponse<LinkEnterEntity> result) {
                        // Nulls are removed before caching so every later reader can iterate
                        // entries without null checks, e.g. [a, null, b] is stored as [a, b].
                        LinkEnterEntity entity = removeNullEntries(result.getResultEntity());
                        repository.setEnterEntity(entity);
                        refreshEntries();
                    }
                })
                .subscribe(new DefaultSubscriber("LinkEnterPresenter loadEnterInfo"));
        subscriptions.add(subscription);
    }

    //去掉null元素
    private LinkEnterEntity removeNullEntries(LinkEnterEntity entity) {
        // Mutates the list in place through Iterator.remove, so the entries list must support
        // removal; a null entity or an empty list is returned as it is.
        if (entity != null && !CollectionUtils.isEmpty(entity.entries)) {
            Iterator<LinkEntriesEntity> iterator = entity.entries.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == null) {
                    iterator.remove();
                }
            }
            return entity;
        }
        return entity;
    }

    public void release() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (view != null) {
            // Lets the view stop any running animations when the presenter is torn down.
            view.clearEntries();
        }
    }

    //刷新按钮数{*人申请}
    public void refreshApplyNum() {
        if (!LiveTypeUtils.isLinked(liveModel)) {
            return;
        }
        if (view == null || repository == null) {
            return;
        }
        // Re-applies the cached count, which triggers a new applicant-list request whenever the
        // cached n is positive.
        onApplyNumLoaded(repository.getEnterNum());
    }

    public void refreshEntries() {
        if (!LiveTypeUtils.isLinked(liveModel)) {
            return;
        }
        // An absent or empty entry list makes no view call, so the view keeps whatever it showed
        // before.
        if (repository == null || repository.getEnterEntity() == null || repository.getEnterEntity().entries == null || repository.getEnterEntity().entries.size() <= 0) {
            return;
        }
        if (view != null) {
            view.showEntries(repository.getEnterEntity().entries);
        }
    }

    public void showHostEnter() {
        if (!LiveTypeUtils.isLinked(liveModel)) {
            return;
        }
        if (view != null) {
            view.reset();
        }
    }

    public void startLinking() {
        if (!LiveTypeUtils.isLinked(liveModel)) {
            return;
        }
        if (view != null) {
            view.hideEnter();
        }
    }

    //刷新申请连麦人数
    public void onApplyNumLoaded(LinkEnterNumEntity result) {
        if (repository == null || liveModel == null) {
            return;
        }
        // The count is cached even when it is null, so a later refreshApplyNum replays exactly
        // this value.
        repository.setEnterNum(result);
        if (result != null && result.n > 0) {
            // No observeOn is applied here, so handleApplyListResponse runs on whichever thread
            // getApplyList emits on.
            Subscription subscription = repository.getApplyList(liveModel.id)
                    .doOnNext(response -> handleApplyListResponse(response))
                    .subscribe(new DefaultSubscriber("LinkEnterPresenter requestUserApplyList"));
            subscriptions.add(subscription);
        } else if (view != null) { //没人申请，列表为空
            // Clearing the cached users makes hasApplied return false; passing null tells the view
            // to fall back to the entry list.
            repository.setApplyUsers(Collections.emptyList());
            view.showApplyList(null);
        }
    }

    private void handleApplyListResponse(HttpResponse<MultiLinkApplyListEntity> response) {
        // Responses lacking a result or list are ignored, so the cached applicant list keeps its
        // previous value.
        if (response == null || response.getResultEntity() == null || response.getResultEntity().list == null) {
            return;
        }
        MultiLinkApplyListEntity result = response.getResultEntity(); //申请列表数据
        repository.setApplyUsers(result.list);
        if (view != null) {
            view.showApplyList(result);
        }
    }

    public void scrollViewTo(int dx, int dy) {
        // Only scrolls when the view is a real Android View such as SmallLinkEnterView; for
        // LinkEnterViewImpl this is a no-op.
        if (view instanceof View) {
            ((View) view).scrollTo(dx, dy);
        }
    }

    public boolean hasApplied() {
        // Reflects the last applicant list stored by handleApplyListResponse or onApplyNumLoaded,
        // not a fresh request.
        return repository != null && repository.isUserApplied();
    }
}

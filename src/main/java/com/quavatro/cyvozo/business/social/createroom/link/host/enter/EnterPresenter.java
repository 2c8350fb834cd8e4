package com.quavatro.cyvozo.business.social.createroom.link.host.enter;

import android.view.View;

import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEnterNumEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEnterEntity;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Data source of a social room's link entry: loads the live's link entries and its apply list
 * into data, and hands them to the attached entry view.
 */
public class EnterPresenter {

    public SocialLinkEnterData data = new SocialLinkEnterData();

    private final LiveModel liveModel;
    private LinkContract.EnterView view;
    private boolean shown;
    /**
     * Holds every request so that release() cancels them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public EnterPresenter(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void attachView(LinkContract.EnterView view) {
        this.view = view;
        this.shown = view != null;
        loadEnterInfo();
        loadApplyList();
    }

    private void loadEnterInfo() {
        if (liveModel == null) {
            return;
        }
        subscriptions.add(data.fetchEnterEntity(liveModel.id)
                .filter(response -> response != null && response.isSuccess() && response.getResultEntity() != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onEnterLoaded, Throwable::printStackTrace));
    }

    private void onEnterLoaded(HttpResponse2<SocialLinkEnterEntity> response) {
        SocialLinkEnterEntity entity = response.getResultEntity();
        data.setEnterEntity(entity);
        if (view != null) {
            view.showEntries(entity.entries);
        }
    }

    private void loadApplyList() {
        if (liveModel == null) {
            return;
        }
        subscriptions.add(data.fetchApplyList(liveModel.id)
                .filter(response -> response != null && response.isSuccess() && response.getResultEntity() != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onApplyListLoaded, Throwable::printStackTrace));
    }

    private void onApplyListLoaded(HttpResponse2<MultiLinkApplyListEntity> response) {
        MultiLinkApplyListEntity entity = response.getResultEntity();
        data.setApplyUsers(entity.list);
        if (view != null) {
            view.showApplyList(entity);
        }
    }

    /**
     * Puts the entry view back to its first look and loads the entries again.
     */
    public void reset() {
        if (view != null) {
            view.reset();
        }
        loadEnterInfo();
    }

    /**
     * Keeps the count of users waiting at the entry and shows the entry again.
     */
    public void showEnterNum(SocialLinkEnterNumEntity entity) {
        data.setEnterNumEntity(entity);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        shown = true;
    }

    /**
     * Hides the entry, e.g. when the link ends.
     */
    public void hideEntries() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        shown = false;
    }

    /**
     * The entry takes no taps while this user is linking.
     */
    public void disable() {
        if (view != null) {
            view.disable();
        }
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Cancels the pending requests and stops the view's flippers.
     */
    public void release() {
        subscriptions.clear();
        if (view != null) {
            view.clearEntries();
        }
    }
}

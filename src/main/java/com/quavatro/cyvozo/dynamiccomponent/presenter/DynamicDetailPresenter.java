/*
 * Extends the comment presenter for a moment detail screen, keeping its comment and like callbacks
 * while loading the moment list through a CommentListModel. Lists arrive on the main thread with
 * the caller's force flag passed through unchanged.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.dynamiccomponent.contract.MomentDetailContract.MomentModel;
import com.quavatro.cyvozo.dynamiccomponent.contract.MomentDetailContract.MomentPresenter;
import com.quavatro.cyvozo.dynamiccomponent.contract.MomentDetailContract.MomentView;
import com.quavatro.cyvozo.dynamiccomponent.model.CommentListModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class DynamicDetailPresenter extends DynamicCommentPresenter implements MomentPresenter {

    /**
     * These shadow the superclass's private fields; the view is the same object handed to super,
     * typed here as MomentView.
     */
    private MomentView view;
    private MomentModel model;

    public DynamicDetailPresenter(MomentView view) {
        super(view);
        this.view = view;
        this.model = new CommentListModel();
    }

    @Override
    public void saveDraft(String id, String text) {
        // Nothing is subscribed or observed here; whatever posting involves is left to postMoment.
        model.postMoment(id, text);
    }

    @Override
    public void setRefreshing(boolean force) {
        model.loadMoments()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<ItemData>>("DynamicDetailPresenter -> reqComments") {
                    @Override
                    public void onNext(List<ItemData> items) {
                        view.showMoments(force, items);
                    }
                });
    }

    @Override
    public boolean isRefreshing() {
        // Answers from the model's hasMore flag; no refresh state is kept in this presenter.
        return model.hasMore();
    }
}

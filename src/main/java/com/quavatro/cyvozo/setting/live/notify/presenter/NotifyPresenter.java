package com.quavatro.cyvozo.setting.live.notify.presenter;

import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.setting.live.notify.NotifyContract;
import com.quavatro.cyvozo.setting.live.notify.model.NotifyRecentModel;
import com.quavatro.cyvozo.setting.live.notify.model.entity.NotifyRecentResultModel;
import com.quavatro.cyvozo.setting.live.notify.model.entity.NotifyUserModel;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the users whose live notifications the user receives, page by page, into the list view.
 */
public class NotifyPresenter {
    private final NotifyContract.NotifyListView view;
    private final NotifyRecentModel model = new NotifyRecentModel();

    public NotifyPresenter(NotifyContract.NotifyListView view) {
        this.view = view;
    }

    public void loadRecent(int start, int count) {
        model.getRecent(start, count).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HttpResponse2<NotifyRecentResultModel>>("NotifyPresenter loadRecent") {
                    @Override
                    public void onNext(HttpResponse2<NotifyRecentResultModel> response) {
                        view.setData(recentOf(response));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.setData(null);
                    }
                });
    }

    public void loadMoreRecent(int start, int count) {
        model.getRecent(start, count).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HttpResponse2<NotifyRecentResultModel>>("NotifyPresenter loadMoreRecent") {
                    @Override
                    public void onNext(HttpResponse2<NotifyRecentResultModel> response) {
                        ArrayList<NotifyUserModel> recent = recentOf(response);
                        int loaded = start + (recent == null ? 0 : recent.size());
                        boolean isEnd = recent == null || recent.size() < count
                                || (response.getResultEntity() != null && loaded >= response.getResultEntity().total);
                        view.appendData(recent, isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.appendData(null, false);
                    }
                });
    }

    private static ArrayList<NotifyUserModel> recentOf(HttpResponse2<NotifyRecentResultModel> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return null;
        }
        return response.getResultEntity().recent;
    }
}

/*
 * Fetches rank-dan medal data for a set of integer ids and hands the list to a RankDanView.
 * requestRankDan joins the ids into one comma-separated string, sends it through RoomPkNetManager
 * and delivers results on the Android main thread. There handleResponse reaches the view only when
 * every layer of the response is present and the list is non-empty.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.roompk.entity.PKRankingEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKRankingMedalEntity;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkNetManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import java.util.List;

public class PkRankDanPresenter {

    public interface RankDanView {
        void setupRankDanView(List<PKRankingMedalEntity> list);
    }

    private RankDanView view;

    public PkRankDanPresenter(RankDanView rankDanView) {
        this.view = rankDanView;
    }

    /**
     * Example: requestRankDan(3, 7, 12) builds "3,7,12"; with no arguments the string is empty and
     * the request is still sent.
     */
    public void requestRankDan(int... ints) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ints.length; i++) {
            // The separator goes before every element except the first, so no trailing comma
            // appears.
            if (i > 0) {
                builder.append(",");
            }
            builder.append(ints[i]);
        }
        RoomPkNetManager.fetchRankDanInfoList(builder.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse2<PKRankingEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors end here with no view call, so the view keeps whatever it showed
                    // before.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HttpResponse2<PKRankingEntity> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(HttpResponse2<PKRankingEntity> response) {
                        // A missing view, response, result entity or data list returns without a
                        // view call, so setupRankDanView is not given a list that
                        // CollectionUtils.isEmpty reports as empty.
                        if (view == null) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        if (response.getResultEntity() == null) {
                            return;
                        }
                        if (CollectionUtils.isEmpty(response.getResultEntity().getData())) {
                            return;
                        }
                        view.setupRankDanView(response.getResultEntity().getData());
                    }
                });
    }
}

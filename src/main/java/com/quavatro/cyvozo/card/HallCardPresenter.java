package com.quavatro.cyvozo.card;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.entity.HallCardEntity;
import com.quavatro.cyvozo.contract.HallCardView;
import com.quavatro.cyvozo.model.HallCardDataModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

public class HallCardPresenter {
    private HallCardView view;

    public HallCardPresenter(HallCardView hallCardView) {
        this.view = hallCardView;
    }

    public void loadCards(String tabKey, int type, String subTabKey) {
        // The result is delivered through subscribe, with a success handler and a failure handler; a
        // failure shows an empty card list.
        HallCardDataModel.fetchHourBoard(tabKey, type, subTabKey).subscribe(response -> onCardsLoaded(response), throwable -> onCardsFailed(throwable));
    }

    private void onCardsLoaded(HttpResponse2 httpResponse2) {
        // The data is cast to HallCardEntity without a check, so any other payload type throws
        // here.
        List<HomeRecCard> list = ((HallCardEntity) httpResponse2.getResultEntity()).cards;
        this.view.onCardsLoaded(list);
        if (list == null) {
            return;
        }
        // The list is shown before the loop runs, so the view holds the same card objects that the
        // loop then edits.
        for (HomeRecCard homeRecCard : list) {
            // A card missing data or live_info is skipped.
            if (homeRecCard == null || homeRecCard.data == null || homeRecCard.data.live_info == null) {
                continue;
            }
            homeRecCard.data.live_info.dataSourceKey = "act-小时榜";
        }
    }

    private void onCardsFailed(Throwable th) {
        this.view.onCardsLoaded(null);
    }
}

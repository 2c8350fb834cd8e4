/*
 * Connects GoldOfficialView to the card model. The constructor keeps the view and creates a
 * GoldOfficialModelImpl. Each loadData call then subscribes to the model and passes every emitted
 * list straight to view.showCards.
 */
package com.quavatro.cyvozo.business.gold.official.presenter;

import com.quavatro.cyvozo.business.gold.official.model.GoldOfficialModel;
import com.quavatro.cyvozo.business.gold.official.model.GoldOfficialModelImpl;
import com.quavatro.cyvozo.business.gold.official.view.GoldOfficialView;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.List;

public class GoldOfficialPresenter {
    private GoldOfficialModel model;
    private GoldOfficialView view;

    public GoldOfficialPresenter(GoldOfficialView v) {
        this.view = v;
        model = new GoldOfficialModelImpl();
    }

    /**
     * Each call starts a new subscription, and earlier ones are not cancelled.
     */
    public void loadData(int entryPage) {
        model.loadData(entryPage)
                .subscribe(new DefaultSubscriber("HomeHallRecPresenter -> reqGoldOfficialData") {
                    @Override
                    public void onNext(Object o) {
                        // The subscriber is untyped, so the emitted value is cast back. A null
                        // list from the model reaches showCards unchanged.
                        handleResult((List<HomeRecCard>) o);
                    }

                    public void handleResult(List<HomeRecCard> cards) {
                        view.showCards(cards);
                    }
                });
    }
}

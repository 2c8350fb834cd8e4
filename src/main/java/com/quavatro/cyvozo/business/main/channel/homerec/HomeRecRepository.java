/*
 * Declares the home recommendation feed contract: whole-page and paged fetches that return an rx
 * Observable of the result model, a callback-based partial refresh over a window of card
 * positions, and in-place replacement of the cached card list.
 */
package com.quavatro.cyvozo.business.main.channel.homerec;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.recommend.view.widget.ResultCallback;

import java.util.ArrayList;

import rx.Observable;

public interface HomeRecRepository {
    void refreshPartial(int refreshType, int[] positions, ResultCallback<HomeRecResultModel> callback);

    void replaceCards(ArrayList<HomeRecCard> cards);

    Observable<HomeRecResultModel> fetchHomeRec(int refreshType, int offset, int count, String wfc);

    Observable<HomeRecResultModel> fetchHomeRecPage(int refreshType, int offset, int count, String anchorId, String source, int pageNum, int index);

}

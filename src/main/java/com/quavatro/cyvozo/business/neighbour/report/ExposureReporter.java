/*
 * Reports same-city cards to the server through SameCityNetManager on behalf of the current login
 * user. reportExposure sends a batch of newly seen cards, and reportClick sends one clicked card.
 * A map of card ids already sent stops a card being reported as exposed twice until clearExposed
 * empties it. Both methods return quietly when there is no current user.
 */
package com.quavatro.cyvozo.business.neighbour.report;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.neighbour.domain.SameCityNetManager;
import com.quavatro.cyvozo.business.neighbour.entity.ExposureCardInfo;
import com.quavatro.cyvozo.business.neighbour.entity.SameCityEntity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExposureReporter {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ExposureReporter instance;

    /**
     * Only the keys matter here; every stored value is true.
     */
    private HashMap<Integer, Boolean> exposedCards = new HashMap<>();

    private ExposureReporter(){
    }

    public static ExposureReporter getInstance(){
        if(instance == null){
            synchronized (ExposureReporter.class){
                if(instance == null){
                    instance = new ExposureReporter();
                }
            }
        }
        return instance;
    }

    public void clearExposed(){
        exposedCards.clear();
        IKLog.info("voicesign:clear");
    }

    public void reportExposure(List<SameCityEntity.Card> cards){
        IKLog.info("voicesign:exposure");
        if(CollectionUtils.isEmpty(cards)){
            IKLog.info("voicesign:exposure isEmpty");

            return;
        }
        UserModel loginUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if(loginUser == null){
            IKLog.info("voicesign:exposure user == null");
            return;
        }
        ArrayList<ExposureCardInfo> userIds = new ArrayList<>();
        for(SameCityEntity.Card card : cards){
            // A card is skipped when it has no user info, has card_id 0, was already sent, or has
            // report_mark 0. For example, cards with ids 5, 5 and 0 send only the first 5.
            if(card.user_info == null || card.card_id == 0 || exposedCards.containsKey(card.card_id) || card.report_mark == 0){
                continue;
            }
            // The id is marked before the request is sent, so a failed request is not retried by
            // later calls.
            exposedCards.put(card.card_id,true);
            IKLog.info("voicesign:exposure id:" + card.card_id);
            ExposureCardInfo exposureInfo = new ExposureCardInfo();
            exposureInfo.card_id = card.card_id;
            exposureInfo.card_uid = card.user_info.id;
            exposureInfo.card_type = card.card_type;
            userIds.add(exposureInfo);
        }
        // No request is made when every card was filtered out.
        if(CollectionUtils.isEmpty(userIds)){
            return;
        }
        SameCityNetManager.reportExposures(loginUser.id,userIds).subscribe(new DefaultSubscriber("same city explore"));
    }

    public void reportClick(SameCityEntity.Card card){
        // Clicks skip both the exposed-card map and the card_id check, so the same card is
        // reported on every click.
        if(card == null || card.user_info == null || card.report_mark == 0){
            return;
        }
        UserModel loginUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if(loginUser == null){
            return;
        }
        ExposureCardInfo exposureInfo = new ExposureCardInfo();
        exposureInfo.card_id = card.card_id;
        exposureInfo.card_uid = card.user_info.id;
        exposureInfo.card_type = card.card_type;
        IKLog.info("voicesign:click:" + card.user_info.id);
        SameCityNetManager.reportExposure(loginUser.id, exposureInfo).subscribe(new DefaultSubscriber("same city click"));
    }
}

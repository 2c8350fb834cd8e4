/*
 * Interfaces that split the same-city screen into a view (View2), a presenter and a data source
 * (DataSource2). The data source emits SameCityEntity and LuckTagEntity Observables. The view
 * receives those entities, the refreshing state and greet-state lists.
 */
package com.quavatro.cyvozo.business.neighbour.domain;

import com.quavatro.cyvozo.business.neighbour.entity.LuckTagEntity;
import com.quavatro.cyvozo.business.neighbour.entity.SameCityEntity;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserGreetStateModel;

import java.util.List;

import rx.Observable;

/**
 * 同城模块接口
 */

public interface SameCityContract {
    interface View2 {
        void showSameCity(SameCityEntity entity);
        void setLuckTagData(LuckTagEntity entity);
        void setRefreshing(boolean isRefreshing);
        void setData(SameCityEntity data);
        void setGreetData(List<UserGreetStateModel.UserGreetStateDataEntity> list, int type);
    }

    interface Presenter {
        void refresh();
        void onPageChanged(int oldPos, int newPos);
        void setLikeState(int pos, boolean liked);
        void destroy();
    }

    interface DataSource2 {
        /**
         * Takes the same five arguments in the same order as SameCityNetManager.fetchSameCity. It
         * emits the bare SameCityEntity rather than the HttpResponse2 wrapper that method returns.
         */
        Observable<SameCityEntity> fetchSameCity(String tab_key, int page_num, float latitude , float longitude, String city);
        Observable<LuckTagEntity> fetchLuckTag();
    }
}

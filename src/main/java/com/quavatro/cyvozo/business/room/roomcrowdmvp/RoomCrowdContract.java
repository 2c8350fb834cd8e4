/*
 * Defines the two sides of the room audience list. RoomCrowdModel supplies Observables for
 * ordinary, recorded and noble viewers, and RoomCrowdView receives the title, statement and user
 * lists. A presenter subscribes to the model and pushes results into the view, using setData to
 * replace the list and appendUsers for later pages.
 */
package com.quavatro.cyvozo.business.room.roomcrowdmvp;

import com.quavatro.cyvozo.business.room.entity.live.LiveNobleResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.record.model.entity.LiveRecordUsersModel;

import java.util.List;

import rx.Observable;

/**
 * 直播间观众列表页面契约
 **/
public interface RoomCrowdContract {

    public interface RoomCrowdModel {
        Observable<LiveUsersResultModel> loadUsers(String roomId, int type, int sessionId, int page);

        Observable<LiveRecordUsersModel> loadRecordUsers(String roomId);

        Observable<LiveNobleResultModel> loadNobleUsers(String roomId, String nobilityId, String sortType, int logEventSource, int page);
    }

    public interface RoomCrowdView {

        /**
         * 设置页面标题
         */
        void setPageTitle(String title);

        /**
         * 设置页面说明文字
         */
        void setStatement(String statement);

        /**
         * 重设列表数据
         */
        void setData(List<UserModel> users);

        /**
         * 分页加载数据，并将数据附着到已有列表后面
         */
        void appendUsers(List<UserModel> users);

        /**
         * 控制贵族页面开通按钮显示
         */
        void setNobleDredgeView(boolean show);
    }
}

/*
 * Reports search-page analytics events through TrackDispatcher. trackResultShow turns the visible
 * result rows into one result-show event that lists the uids of star cards and user rows.
 * trackProfileEnter and trackImpression each send a single event for one uid. All methods are
 * static and keep no state.
 */
package com.quavatro.cyvozo.business.search.model.track;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.search.model.entity.RecommendUserModel;
import com.quavatro.cyvozo.business.search.model.entity.StarModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSearchResultShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserImpression;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfile;

import java.util.ArrayList;

/**
 * 类描述:搜索埋点管理类
 */

public class SearchTracker {
    /**
     * 搜索结果展现埋点
     *
     * @param shows  展现用户信息
     */
    public static void trackResultShow(ArrayList<ItemData> shows) {
        // A null or empty list sends no event; a list with no star or user rows still sends one
        // event with an empty info list.
        if (shows == null || shows.size() == 0) {
            return;
        }
        TrackSearchResultShow trackModel = new TrackSearchResultShow();
        ArrayList<TrackSearchResultShow.Info> showInfos = new ArrayList<>();
        for (ItemData data : shows) {
            if (data == null || data.getData() == null) {
                continue;
            }
            TrackSearchResultShow.Info info = new TrackSearchResultShow.Info();
            int viewType = data.getViewType();
            // Only view types 0 and 4 are reported, the types SearchApi builds with a StarModel
            // and with a RecommendUserModel; rows of any other type are skipped.
            switch (viewType) {
                case 0:
                    if (data.getData() instanceof StarModel) {
                        info.obj_uid = "" + ((StarModel) data.getData()).uid;
                        showInfos.add(info);
                    }
                    break;
                case 4:
                    if (data.getData() instanceof RecommendUserModel) {
                        RecommendUserModel user = (RecommendUserModel) data.getData();
                        if(user.user==null){
                            return;
                        }
                        info.obj_uid = "" + user.user.id;
                        showInfos.add(info);
                    }
                    break;
            }

        }
        trackModel.infos = showInfos;
        TrackDispatcher.track(trackModel);
    }

    /**
     * 个人信息页面来源跟踪
     *
     * @param oUserId 对方id
     */
    public static void trackProfileEnter(int oUserId) {
        TrackUserProfile model = new TrackUserProfile();
        model.obj_uid = String.valueOf(oUserId);
        // Marks the profile entry as coming from the search results.
        model.enter = "srh_result";
        TrackDispatcher.track(model);
    }

    /**
     * 用户曝光埋点
     *
     * @param oUserId 对方id
     */
    public static void trackImpression(int oUserId) {
        TrackUserImpression model = new TrackUserImpression();
        model.obj_uid = String.valueOf(oUserId);
        TrackDispatcher.track(model);
    }

}

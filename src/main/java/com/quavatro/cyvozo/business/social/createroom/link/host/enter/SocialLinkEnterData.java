/*
 * Holds the data for the link entry. Two methods return request observables for the entry info and
 * the apply list, and the caller stores the results back through the setters. isInApplyList then
 * checks the stored apply users against the logged-in uid.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.enter;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.SocialLinkNetManager;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEnterEntity;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEnterNumEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.Observable;

/**
 * 连麦入口数据管理类
 */
public class SocialLinkEnterData {
    private SocialLinkEnterEntity enterEntity; //list数据
    private List<MultiLinkApplyUserEntity> applyUsers; //连麦申请的人
    private SocialLinkEnterNumEntity enterNumEntity;

    /**
     * Only builds the request; nothing is stored until the caller passes the response body to
     * setEnterEntity.
     */
    public Observable<HttpResponse2<SocialLinkEnterEntity>> fetchEnterEntity(String liveId) {
        return SocialLinkNetManager.enterLink(liveId);
    }

    public Observable<HttpResponse2<MultiLinkApplyListEntity>> fetchApplyList(String liveId) {
        return SocialLinkNetManager.getNewLinkList(liveId);
    }

    public void setEnterEntity(SocialLinkEnterEntity enterEntity) {
        this.enterEntity = enterEntity;
    }

    public SocialLinkEnterEntity getEnterEntity() {
        return enterEntity;
    }

    public void setApplyUsers(List<MultiLinkApplyUserEntity> applyUsers) {
        this.applyUsers = applyUsers;
    }

    public void setEnterNumEntity(SocialLinkEnterNumEntity enterNumEntity) {
        this.enterNumEntity = enterNumEntity;
    }

    public SocialLinkEnterNumEntity getEnterNumEntity() {
        return enterNumEntity;
    }

    /**
     * Returns true when any stored apply user's id equals the current LoginService uid. For
     * example, uid 42 with users 7 and 42 gives true. A null or empty list gives false.
     */
    public boolean isInApplyList() {
        if (applyUsers != null) {
            for (MultiLinkApplyUserEntity item : applyUsers) {
                int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                if (item.id == uid) {
                    return true;
                }
            }
        }
        return false;
    }
}

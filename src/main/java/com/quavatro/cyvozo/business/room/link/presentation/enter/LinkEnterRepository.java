/*
 * Caches the link-entry state for one room: the entry entity, the applicant users and the apply
 * count. It also exposes the LinkNetManager requests that produce that state. The presenter fills
 * these fields as responses arrive, and isUserApplied checks the logged-in user against the cached
 * applicants.
 */
package com.quavatro.cyvozo.business.room.link.presentation.enter;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.conn.LinkNetManager;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEnterEntity;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEnterNumEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.List;

import rx.Observable;

/**
 * 连麦入口相关数据
 */
public class LinkEnterRepository {

    private LinkEnterEntity enterEntity;//连麦入口数据

    private List<MultiLinkApplyUserEntity> applyUsers;

    private LinkEnterNumEntity enterNum;

    public Observable<HttpResponse<LinkEnterEntity>> getEnterInfo(String liveId) {
        // The identity map returns the network response unchanged.
        return LinkNetManager.getLinkEnter(liveId).map(response -> response);
    }

    public Observable<HttpResponse<MultiLinkApplyListEntity>> getApplyList(String id) {
        return LinkNetManager.getNewLinkList(id).map(response -> response);
    }

    public void setEnterEntity(LinkEnterEntity entity) {
        this.enterEntity = entity;
    }

    public LinkEnterEntity getEnterEntity() {
        return enterEntity;
    }

    public void setApplyUsers(List<MultiLinkApplyUserEntity> users) {
        this.applyUsers = users;
    }

    public void setEnterNum(LinkEnterNumEntity num) {
        this.enterNum = num;
    }

    public LinkEnterNumEntity getEnterNum() {
        return this.enterNum;
    }

    //查看用户是否在申请列表中
    public boolean isUserApplied() {
        // Before any applicant list has been stored, applyUsers is null and the user counts as not
        // applied.
        if (applyUsers != null) {
            for (MultiLinkApplyUserEntity entry : applyUsers) {
                // The logged-in uid comes from LoginService through ServiceLocator and is matched
                // against each entry's int id; the first match returns true.
                int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                if (entry.id == userId) {
                    return true;
                }
            }
        }
        return false;
    }
}

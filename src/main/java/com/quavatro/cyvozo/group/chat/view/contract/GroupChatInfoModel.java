/*
 * Fulfils the model role by passing offset and size straight to GroupChatInfoNetManager, which
 * builds the GET request. The presenter given at construction is stored but not used by
 * requestPage.
 */
package com.quavatro.cyvozo.group.chat.view.contract;

import com.quavatro.cyvozo.legacy.business.api.entity.convene.ConveneEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class GroupChatInfoModel implements GroupChatInfoContract.Model{

    private GroupChatInfoContract.Presenter presenter;

    public GroupChatInfoModel(GroupChatInfoContract.Presenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public Observable<HttpResponse2<ConveneEntity>> requestPage(int offset, int size) {
        return GroupChatInfoNetManager.requestConvenes(offset,size);
    }
}

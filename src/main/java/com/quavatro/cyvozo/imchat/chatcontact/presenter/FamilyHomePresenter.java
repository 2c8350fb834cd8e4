/*
 * Loads the group chat list for a ChatGroupListCallback. The first time, it fetches a family
 * config so that its banner and square data can be added as a header entry. refreshHome and
 * fetchConfig call each other: the config request, whether it succeeds or fails, sets state and
 * then calls refreshHome again, which goes on to the list request. A failed config is never
 * retried on later refreshes, and errors from the list request are dropped.
 */
package com.quavatro.cyvozo.imchat.chatcontact.presenter;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.imchat.chatcontact.domain.ChatGroupListCallback;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatGroupListEntity;
import com.quavatro.cyvozo.imchat.chatcontact.model.FamilyHomeModel;
import com.quavatro.cyvozo.imchat.manager.IMNetManager;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class FamilyHomePresenter {
    private ChatGroupListCallback view;
    private FamilyHomeModel homeModel;
    /**
     * Set when the config came back empty or failed; together with a null homeModel it stops
     * refreshHome from asking for the config again.
     */
    private boolean loadFailed;

    public FamilyHomePresenter(ChatGroupListCallback view) {
        this.view = view;
        init();
    }

    public void init() {
    }

    public void refreshHome() {
        // Example: on the first call homeModel is null and loadFailed is false, so the config is
        // requested. Its callback sets one of the two, so the second pass takes the else branch.
        if (homeModel == null && !loadFailed) {
            fetchConfig();
        } else {
            IMNetManager.getGroupChatList().subscribe(response -> onHomeLoaded(response), e -> ignoreError(e));
        }
    }

    private static void ignoreError(Throwable e) {
    }

    private void onHomeLoaded(HttpResponse imResponse) {
        if (imResponse.getResultEntity() != null && ((IMChatGroupListEntity) imResponse.getResultEntity()).data != null) {
            // The header entry goes in at index 0 only when the config has loaded and the room
            // list is not empty; an empty list is passed on without it.
            if (homeModel != null && !CollectionUtils.isEmpty(((IMChatGroupListEntity) imResponse.getResultEntity()).data.room_list)) {
                IMChatGroupListEntity entity = new IMChatGroupListEntity();
                // homeModel.data cannot be null here, because fetchConfig only stores responses
                // whose data is set.
                entity.banner = homeModel.data.banner;
                entity.family_quare = homeModel.data.family_quare;
                ((IMChatGroupListEntity) imResponse.getResultEntity()).data.room_list.add(0, entity);
            }
            // A response with no entity or no data never reaches the view.
            view.onGroupListLoaded(((IMChatGroupListEntity) imResponse.getResultEntity()).data.room_list);
        }
    }

    private void fetchConfig() {
        ServiceLocator.getInstance().getService(RawConfigService.class).reqConfig("0", "family_configs", FamilyHomeModel.class).subscribe(new DefaultSubscriber(""){
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                HttpResponse2<FamilyHomeModel> response = (HttpResponse2<FamilyHomeModel>) o;
                if (response != null && response.getResultEntity() != null && response.getResultEntity().data != null){
                    homeModel = response.getResultEntity();
                    loadFailed = false;
                } else {
                    loadFailed = true;
                }
                refreshHome();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadFailed = true;
                refreshHome();
            }
        });
    }

    public void refresh() {
        refreshHome();
    }

    public void release() {

    }

}

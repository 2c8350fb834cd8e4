/*
 * Keeps the room's current link models in two views that are kept in step: a list sorted by
 * LiveLinkModelComparable and a SparseArray keyed by each model's user id. setLinkModels replaces
 * both at once, addLinkModel inserts or replaces one user's entry and rebuilds the list from the
 * map, and removeLinkModel drops a user from both. After each of these, and after clear, the list
 * size is pushed to LinkSession.setLinkStatus. The getters hand out the fields themselves, so
 * callers see later changes.
 */
package com.quavatro.cyvozo.business.room.link.presentation.main;

import android.util.SparseArray;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.LinkSession;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.entity.LiveLinkModelComparable;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinkDataStoreImpl implements LinkMainContract.LinkDataStore {

    /**
     * Sorted view; it is rebuilt or re-sorted after every change so its order always follows
     * LiveLinkModelComparable.
     */
    private List<LiveLinkModel> linkModels = new ArrayList<>();
    /**
     * Keyed by user.id, so one user holds at most one entry here.
     */
    private SparseArray<LiveLinkModel> linkModelsByUserId = new SparseArray<>();

    private LiveModel liveModel;

    public LinkDataStoreImpl() {

    }

    @Override
    public List<LiveLinkModel> getLinkModels() {
        return linkModels;
    }

    @Override
    public SparseArray<LiveLinkModel> getLinkModelsByUserId() {
        return linkModelsByUserId;
    }

    @Override
    public LiveLinkModel createEmptyLinkModel() {
        LiveLinkModel linkModel = new LiveLinkModel();
        linkModel.slot = -1;
        linkModel.link_id = "";
        if (liveModel != null) {
            linkModel.user = liveModel.creator;
        }
        return linkModel;
    }

    @Override
    public LiveLinkModel getSelfLinkModel() {
        // Linear scan that returns the first entry whose user id equals the logged-in uid from
        // LoginService, or null when there is none.
        for (int i = 0; i < linkModelsByUserId.size(); i++) {
            LiveLinkModel mine = linkModelsByUserId.valueAt(i);
            if (mine != null && mine.user != null) {
                int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                if (mine.user.id == uid) {
                    return mine;
                }
            }
        }
        return null;
    }

    @Override
    public void setLiveAndLinks(LiveModel liveModel, List<LiveLinkModel> results) {
        this.liveModel = liveModel;
        // The live model is stored even when the list is null, and the old links are then left as
        // they were.
        if (results == null) {
            return;
        }
        setLinkModels(results);
    }

    @Override
    public void setLinkModels(List<LiveLinkModel> results) {
        if (this.linkModelsByUserId == null) {
            this.linkModelsByUserId = new SparseArray<>();
        }

        if (this.linkModels == null) {
            this.linkModels = new ArrayList<>();
        }

        this.linkModels.clear();
        this.linkModelsByUserId.clear();

        this.linkModels.addAll(results);
        Collections.sort(this.linkModels, new LiveLinkModelComparable());

        for (int i = 0; i < results.size(); i++) {
            LiveLinkModel link = results.get(i);
            if (link != null) {
                this.linkModelsByUserId.put(link.user.id, link);
            }
        }

        LinkSession.getInstance().setLinkStatus(this.linkModels.size());
    }

    @Override
    public LiveModel getLiveModel() {
        return liveModel;
    }

    @Override
    public void addLinkModel(LiveLinkModel mine) {
        if (mine == null) {
            return;
        }
        if (this.linkModelsByUserId == null) {
            this.linkModelsByUserId = new SparseArray<>();
        }

        if (this.linkModels == null) {
            this.linkModels = new ArrayList<>();
        }
        this.linkModelsByUserId.put(mine.user.id, mine);

        this.linkModels.clear();
        for (int i = 0; i < this.linkModelsByUserId.size(); i++) {
            this.linkModels.add(this.linkModelsByUserId.valueAt(i));
        }
        Collections.sort(this.linkModels, new LiveLinkModelComparable());
        LinkSession.getInstance().setLinkStatus(this.linkModels.size());
    }

    @Override
    public LiveLinkModel removeLinkModel(int uid) {
        if (this.linkModelsByUserId == null) {
            return null;
        }
        LiveLinkModel link = this.linkModelsByUserId.get(uid);
        if (this.linkModels != null && link != null) {
            this.linkModels.remove(link);
            Collections.sort(this.linkModels, new LiveLinkModelComparable());
            LinkSession.getInstance().setLinkStatus(this.linkModels.size());
        }

        this.linkModelsByUserId.remove(uid);
        return link;
    }

    @Override
    public LiveLinkModel getLinkModel(int slot) {
        // Despite the parameter name, the lookup uses the user-id keyed map.
        return this.linkModelsByUserId != null ? this.linkModelsByUserId.get(slot) : null;
    }


    @Override
    public LiveLinkModel findLinkModelByUserId(long shareUid) {
        for (int i = 0; i < linkModelsByUserId.size(); i++) {
            LiveLinkModel model = linkModelsByUserId.valueAt(i);
            if (model.user.id == shareUid) {
                return model;
            }
        }
        return null;
    }


    @Override
    public void clear() {
        if (this.linkModels != null) {
            this.linkModels.clear();
        }
        if (this.linkModelsByUserId != null) {
            this.linkModelsByUserId.clear();
        }
        LinkSession.getInstance().setLinkStatus(0);
    }


}

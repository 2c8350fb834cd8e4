/*
 * Keeps the linked models in two forms over the same objects: a list sorted with
 * SocialLiveLinkModelComparable and a SparseArray keyed by each model's user id. Every change
 * refills or re-sorts the list and then publishes its size to LinkSessionState.setSlot, so that
 * shared count follows the store. The live model is kept only to build the host entry on demand,
 * and the logged-in uid from LoginService picks out the self entry.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol;

import android.util.SparseArray;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.social.createroom.link.domain.LinkSessionState;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.util.SocialLiveLinkModelComparable;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinkStoreImpl implements LinkContract.LinkStore {
    private LiveModel liveModel;
    /**
     * Sorted view handed out directly by getList, so callers see later changes and should not
     * reorder it.
     */
    private List<SocialLiveLinkModel> linkList = new ArrayList<>();
    /**
     * Filled by putLink and replaceAll with user.id as the key; a second model with the same id
     * replaces the first.
     */
    private SparseArray<SocialLiveLinkModel> slotMap = new SparseArray<>();

    @Override
    public List<SocialLiveLinkModel> getList() {
        return this.linkList;
    }

    @Override
    public SparseArray<SocialLiveLinkModel> getSlotMap() {
        return this.slotMap;
    }

    @Override
    public SocialLiveLinkModel getHostModel() {
        // A new host entry on each call, never stored: slot -1, empty link id, and the live
        // creator as user, or no user before setData.
        SocialLiveLinkModel model = new SocialLiveLinkModel();
        model.slot = -1;
        model.link_id = "";
        LiveModel live = this.liveModel;
        if (live != null) {
            model.user = live.creator;
        }
        return model;
    }

    // Finds the entry that belongs to the logged-in user.
    @Override
    public SocialLiveLinkModel getSelfModel() {
        // Returns the first entry whose user id equals the logged-in uid, skipping null entries
        // and entries without a user; null when none match.
        for (int i = 0; i < this.slotMap.size(); i++) {
            SocialLiveLinkModel model = this.slotMap.valueAt(i);
            if (!(model == null || model.user == null)) {
                int id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                if (model.user.id == id) {
                    return model;
                }
            }
        }
        return null;
    }

    @Override
    public void setData(LiveModel liveModel, List<SocialLiveLinkModel> list) {
        this.liveModel = liveModel;
        // A null list keeps the current entries, while the live model is replaced either way.
        if (list != null) {
            replaceAll(list);
        }
    }

    public void replaceAll(List<SocialLiveLinkModel> list) {
        if (this.slotMap == null) {
            this.slotMap = new SparseArray<>();
        }
        if (this.linkList == null) {
            this.linkList = new ArrayList<>();
        }
        this.linkList.clear();
        this.slotMap.clear();
        this.linkList.addAll(list);
        Collections.sort(this.linkList, new SocialLiveLinkModelComparable());
        // The map is filled from the input list, not the sorted copy. Worked case: models for ids
        // 7 and 3 give map keys 3 and 7 and setSlot(2); two models with id 7 leave one in the map
        // but both in the list, so the count is 2.
        for (int i = 0; i < list.size(); i++) {
            SocialLiveLinkModel model = list.get(i);
            if (model != null) {
                this.slotMap.put(model.user.id, model);
            }
        }
        LinkSessionState.getInstance().setSlot(this.linkList.size());
    }

    @Override
    public LiveModel getLiveModel() {
        return this.liveModel;
    }

    @Override
    public void putLink(SocialLiveLinkModel model) {
        if (model != null) {
            if (this.slotMap == null) {
                this.slotMap = new SparseArray<>();
            }
            if (this.linkList == null) {
                this.linkList = new ArrayList<>();
            }
            // Putting an id already present overwrites it, so the list rebuilt from the map holds
            // no duplicates; with ids 3 and 7 stored, putting a new 7 keeps the count at 2.
            this.slotMap.put(model.user.id, model);
            // Rebuild the sorted list from the map.
            this.linkList.clear();
            for (int i = 0; i < this.slotMap.size(); i++) {
                this.linkList.add(this.slotMap.valueAt(i));
            }
            Collections.sort(this.linkList, new SocialLiveLinkModelComparable());
            LinkSessionState.getInstance().setSlot(this.linkList.size());
        }
    }

    @Override
    public SocialLiveLinkModel removeBySlot(int slot) {
        SparseArray<SocialLiveLinkModel> sparseArray = this.slotMap;
        if (sparseArray == null) {
            return null;
        }
        // The argument is used as the map key; when nothing is stored under it, the list and the
        // session count stay unchanged and null is returned.
        SocialLiveLinkModel model = sparseArray.get(slot);
        List<SocialLiveLinkModel> list = this.linkList;
        if (!(list == null || model == null)) {
            list.remove(model);
            Collections.sort(this.linkList, new SocialLiveLinkModelComparable());
            LinkSessionState.getInstance().setSlot(this.linkList.size());
        }
        this.slotMap.remove(slot);
        return model;
    }

    @Override
    public SocialLiveLinkModel getBySlot(int slot) {
        SparseArray<SocialLiveLinkModel> sparseArray = this.slotMap;
        return sparseArray != null ? sparseArray.get(slot) : null;
    }

    @Override
    public SocialLiveLinkModel getByUserId(long uid) {
        // Linear scan of the map values comparing each user id with uid.
        for (int i = 0; i < this.slotMap.size(); i++) {
            SocialLiveLinkModel model = this.slotMap.valueAt(i);
            if (model.user.id == uid) {
                return model;
            }
        }
        return null;
    }

    @Override
    public void clear() {
        // Empties both collections and sets the session count to 0; the live model is kept.
        List<SocialLiveLinkModel> list = this.linkList;
        if (list != null) {
            list.clear();
        }
        SparseArray<SocialLiveLinkModel> sparseArray = this.slotMap;
        if (sparseArray != null) {
            sparseArray.clear();
        }
        LinkSessionState.getInstance().setSlot(0);
    }
}

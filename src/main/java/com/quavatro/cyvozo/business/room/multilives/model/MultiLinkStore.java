/*
 * Keeps a multi-link live room's state in memory: the live model, the links sorted by
 * LiveLinkModelComparable, and a slot-keyed index of the same links. setLinks replaces the whole
 * set, while addLink and getLinkBySlot change one slot at a time and keep the list and the index
 * in step. Link-state values pass through two ReqExtraParam objects: sendLinkState writes one, and
 * clearLinks copies it into the one that getExtraParam returns. requestScore is a network call
 * that reads no store state.
 */
package com.quavatro.cyvozo.business.room.multilives.model;

import android.util.SparseArray;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkNetManager;
import com.quavatro.cyvozo.business.room.multilives.entity.LiveLinkModelComparable;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class MultiLinkStore implements MultiLinkContract.LinkDataSource {
    private LiveModel liveModel;
    private List<LiveLinkModel> linkList = new ArrayList();
    /**
     * Stored only by removeLink and returned by getLinkCount; it starts at 0 and is not tied to
     * the size of linkList.
     */
    private int linkIndex;
    private ReqExtraParam hostExtraParam = new ReqExtraParam(0);
    /**
     * getExtraParam returns this object; until clearLinks first runs, it holds only the
     * ReqExtraParam(0) defaults.
     */
    private ReqExtraParam extraParam = new ReqExtraParam(0);
    private SparseArray<LiveLinkModel> slotMap = new SparseArray();

    @Override
    public int getLinkCount() {
        return this.linkIndex;
    }

    @Override
    public void removeLink(int linkIndex) {
        this.linkIndex = linkIndex;
    }

    @Override
    public ReqExtraParam getExtraParam() {
        return this.extraParam;
    }

    // Copies the values set through sendLinkState into the extra param.
    @Override
    public void clearLinks() {
        if (this.hostExtraParam != null) {
            if (this.extraParam == null) {
                this.extraParam = new ReqExtraParam(0);
            }
            this.extraParam.isHost = this.hostExtraParam.isHost;
            this.extraParam.rcv = this.hostExtraParam.rcv;
            this.extraParam.link_id = this.hostExtraParam.link_id;
            this.extraParam.link_num = this.hostExtraParam.link_num;
        }
    }

    @Override
    public void sendLinkState(boolean isHost, String linkId, long rcv, int linkNum) {
        if (this.hostExtraParam == null) {
            this.hostExtraParam = new ReqExtraParam(0);
        }
        this.hostExtraParam.link_num = linkNum;
        // The long is narrowed to int, so values outside the int range wrap.
        this.hostExtraParam.rcv = (int) rcv;
        this.hostExtraParam.link_id = linkId;
        this.hostExtraParam.isHost = isHost;
    }

    @Override
    public ReqExtraParam getExtraParamCopy() {
        // Returns the same object that sendLinkState writes into, so a caller holding it sees
        // later sendLinkState calls.
        return this.hostExtraParam;
    }

    @Override
    public List<LiveLinkModel> getLinks() {
        return this.linkList;
    }

    @Override
    public LiveLinkModel getCurrentLink() {
        // Builds a fresh placeholder on each call, with slot -1 and an empty link id; the user is
        // the live creator only after setLinks has supplied a live model.
        LiveLinkModel liveLinkModel = new LiveLinkModel();
        liveLinkModel.slot = -1;
        liveLinkModel.link_id = "";
        if (this.liveModel != null) {
            liveLinkModel.user = this.liveModel.creator;
        }
        return liveLinkModel;
    }

    @Override
    public void setLinks(LiveModel liveModel, List<LiveLinkModel> list) {
        // The live model is replaced even when list is null; in that case the current links and
        // the index stay as they are.
        this.liveModel = liveModel;
        if (list != null) {
            this.linkList.clear();
            this.slotMap.clear();
            this.linkList.addAll(list);
            Collections.sort(this.linkList, new LiveLinkModelComparable());
            // The index is filled from the caller's list: a null entry is left out of the index
            // but still copied into linkList, and when two entries share a slot, the later one
            // wins in the index while both stay in the list.
            for (int i = 0; i < list.size(); i++) {
                LiveLinkModel liveLinkModel = list.get(i);
                if (liveLinkModel != null) {
                    this.slotMap.put(liveLinkModel.slot, liveLinkModel);
                }
            }
        }
    }

    @Override
    public LiveModel getLive() {
        return this.liveModel;
    }

    @Override
    public void addLink(LiveLinkModel liveLinkModel) {
        if (liveLinkModel != null) {
            // Any link already in the same slot is dropped from both structures first, so adding
            // to an occupied slot replaces its link instead of adding a second one.
            LiveLinkModel existing = this.slotMap.get(liveLinkModel.slot);
            if (existing != null) {
                this.linkList.remove(existing);
                this.slotMap.remove(liveLinkModel.slot);
            }
            this.slotMap.put(liveLinkModel.slot, liveLinkModel);
            this.linkList.add(liveLinkModel);
            Collections.sort(this.linkList, new LiveLinkModelComparable());
        }
    }

    // Removes the link in the given slot and returns it.
    @Override
    public LiveLinkModel getLinkBySlot(int slot) {
        LiveLinkModel liveLinkModel = this.slotMap.get(slot);
        if (liveLinkModel != null) {
            this.linkList.remove(liveLinkModel);
            Collections.sort(this.linkList, new LiveLinkModelComparable());
        }
        this.slotMap.remove(slot);
        return liveLinkModel;
    }

    @Override
    public LiveLinkModel findLinkBySlot(int slot) {
        // Looks up without removing, unlike getLinkBySlot; returns null for an empty slot.
        return this.slotMap != null ? this.slotMap.get(slot) : null;
    }

    @Override
    public boolean containsSlot(int[] slots, int slot) {
        // Checks only the given array, not the store.
        if (slots == null || slots.length <= 0) {
            return false;
        }
        for (int index = 0; index < slots.length; index++) {
            if (slots[index] == slot) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Observable<MakeFriendAudiosScoreEvent> requestScore(String liveId, int type, int count) {
        Observable<HttpResponse2<MakeFriendAudiosScoreEvent>> filtered = MultiLinkNetManager.requestScoreList(null, liveId, ServiceLocator.getInstance().getService(LoginService.class).getUid(), count, type).filter(new Func1<HttpResponse2<MakeFriendAudiosScoreEvent>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<MakeFriendAudiosScoreEvent> response) {
                // Responses that are null, unsuccessful or without a non-empty score list are
                // dropped, so the returned Observable emits nothing for them and map only sees a
                // non-null result entity.
                if (response == null || !response.isSuccess() || response.getResultEntity() == null || response.getResultEntity().getScore() == null || response.getResultEntity().getScore().size() <= 0) {
                    return Boolean.valueOf(false);
                }
                return Boolean.valueOf(true);
            }
        });
        return filtered.map(new Func1<HttpResponse2<MakeFriendAudiosScoreEvent>, MakeFriendAudiosScoreEvent>() {
            @Override
            public MakeFriendAudiosScoreEvent call(HttpResponse2<MakeFriendAudiosScoreEvent> response) {
                return response.getResultEntity();
            }
        });
    }

    @Override
    public void reset() {
        // Clears only the links and the slot index; the live model, both extra params and the
        // value getLinkCount returns are kept.
        if (this.linkList != null) {
            this.linkList.clear();
        }
        if (this.slotMap != null) {
            this.slotMap.clear();
        }
    }
}

/*
 * Implements PackerService by delegating both calls to PackersDomain, and stores the (from,
 * liveUid) IntPair that PackerPresenter.loadData reads as its list request.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.repository;

import com.cyvozo.gift.giftwall.factory.packerwall.PackerContract;
import com.cyvozo.gift.giftwall.factory.packerwall.domain.PackersDomain;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.IntPair;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersListModel;

import rx.Observable;

public class PackerRepository implements PackerContract.PackerService {

    /**
     * Public and mutable; PackerPresenter reads it directly after casting its service.
     */
    public IntPair request;

    public PackerRepository(int from, int liveUid) {
        this.request = new IntPair(from, liveUid);
    }

    @Override
    public Observable<PackersListModel> fetchPackersByParam(IntPair request) {
        return PackersDomain.fetchByParam(request);
    }

    @Override
    public Observable<PackersListModel> fetchPackers(int uid, int action, int item_id, int src_type, int from, int live_uid, String live_id) {
        return PackersDomain.fetchPackers(uid, action, item_id, src_type, from, live_uid, live_id);
    }


}

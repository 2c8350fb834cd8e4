/*
 * Pairs the packer view's lifecycle contract with the service that supplies packer lists as
 * observables, fetched either from equip parameters or from an IntPair.
 */
package com.cyvozo.gift.giftwall.factory.packerwall;

import com.cyvozo.gift.base.Lifecycle2;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.IntPair;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersListModel;

import rx.Observable;

public interface PackerContract {

    interface PackerView extends Lifecycle2 {
    }

    interface PackerService {

        Observable<PackersListModel> fetchPackers(int uid, int action, int item_id, int src_type, int from, int live_uid, String live_id);

        Observable<PackersListModel> fetchPackersByParam(IntPair intPair);
    }

}

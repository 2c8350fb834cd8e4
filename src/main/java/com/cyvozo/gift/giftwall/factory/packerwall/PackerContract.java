package com.cyvozo.gift.giftwall.factory.packerwall;

import com.cyvozo.gift.base.Lifecycle2;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.IntPair;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersListModel;

import rx.Observable;

/**
 * Contract between the packer presenter and its data service.
 */
public interface PackerContract {

    interface PackerView extends Lifecycle2 {
    }

    interface PackerService {

        Observable<PackersListModel> fetchPackers(int i, int i2, int i3, int i4, int i5, int i6, String str);

        Observable<PackersListModel> fetchPackersByParam(IntPair intPair);
    }

}

/*
 * Wraps the PackersNetManager requests and maps each HttpResponse2 to its PackersListModel, or to
 * null when the response is not a success. The list fetch fails silently, while the equip call
 * also toasts a non-empty server error message. Callers must handle null items, which
 * PackerPresenter filters out.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.domain;

import android.text.TextUtils;

import com.cyvozo.gift.giftwall.factory.packerwall.entity.IntPair;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersListModel;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public final class PackersDomain {

    /**
     * The IntPair's first value is sent as from and its second as live_uid.
     */
    public static Observable<PackersListModel> fetchByParam(IntPair request) {
        Observable<PackersListModel> observable2 =
                PackersNetManager.fetchPackers(request.getFirst(), request.getSecond())
                        .map((response) -> extractModel(response));
        return observable2;
    }

    private static PackersListModel extractModel(HttpResponse2<PackersListModel> response) {
        if (response.isSuccess()) {
            return response.getResultEntity();
        }

        return null;
    }

    /**
     * Sends the equip POST through equipItem rather than the list GET, and maps the result with
     * the toasting variant.
     */
    public static Observable<PackersListModel> fetchPackers(int uid, int action, int item_id, int src_type, int from, int live_uid, String live_id) {
        Observable<PackersListModel> observable2 =
                PackersNetManager.equipItem(uid, action, item_id, src_type, from, live_uid, live_id)
                        .map((response) -> extractModelWithToast(response));
        return observable2;
    }

    private static PackersListModel extractModelWithToast(HttpResponse2<PackersListModel> response) {
        if (response.isSuccess()) {
            return response.getResultEntity();
        }

        if (!TextUtils.isEmpty(response.getErrorMessage())) {
            ToastUtils.show(response.getErrorMessage());
        }

        return null;
    }
}

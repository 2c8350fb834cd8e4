/*
 * Keeps the order list carried by RoomDOrderModel. The list is fetched from the config key
 * liveroom_area_d_list_config and backed by the default Pickle store. requestOrderData parses the
 * response, caches the list in memory, and then saves the model on the IO scheduler. When the
 * response is unusable, the previously saved model is loaded instead. getOrderList returns null
 * until a usable list has been cached.
 */
package com.quavatro.cyvozo.business.room.proxy.order;

import com.google.gson.reflect.TypeToken;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.proxy.model.RoomDOrderModel;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.schedulers.Schedulers;

public class RoomDOrderManager {
    /**
     * Written by cacheOrderList and read by getOrderList without synchronization. It stays null
     * until a usable list arrives.
     */
    private List<Integer> orderList;

    private RoomDOrderManager() {
    }

    private static class InstanceHolder {
        private static final RoomDOrderManager instance = new RoomDOrderManager();
    }

    public static RoomDOrderManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the stored list reference itself, so callers share the same list object.
     */
    public List<Integer> getOrderList() {
        return this.orderList;
    }

    public void requestOrderData() {
        // Order matters. parseOrderResponse turns any unusable response into null. cacheOrderList
        // then runs on whatever thread the config Observable emits on. Only after observeOn does
        // saving move to an IO thread.
        ServiceLocator.getInstance().getService(RawConfigService.class)
                .reqConfig("0", "liveroom_area_d_list_config", RoomDOrderModel.class)
                .map(response -> parseOrderResponse(response))
                .doOnNext(model -> {
                    this.cacheOrderList(model);
                })
                .observeOn(Schedulers.io())
                .doOnNext(model -> {
                    saveOrderToPickle(model);
                })
                .subscribe(new DefaultSubscriber("RoomDOrderManager-->getOrderData"));
    }

    /**
     * Returns null for a null or failed response, a missing data block or an empty list. The later
     * steps therefore see only models with at least one entry.
     */
    private static RoomDOrderModel parseOrderResponse(HttpResponse2 response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return null;
        }
        RoomDOrderModel.OrderData data = ((RoomDOrderModel) response.getResultEntity()).data;
        if (data == null) {
            return null;
        }
        if (CollectionUtils.isEmpty(data.list)) {
            return null;
        }
        return (RoomDOrderModel) response.getResultEntity();
    }

    // Falls back to the cached order when the request yields nothing
    private void cacheOrderList(RoomDOrderModel model) {
        if (model != null) {
            this.orderList = model.data.list;
        } else {
            RoomDOrderModel pickleOrderModel = loadOrderFromPickle();
            // The saved model passes the same checks as fresh data. If it is missing or has an
            // empty list, orderList keeps its current value.
            if (pickleOrderModel != null && pickleOrderModel.data != null && !CollectionUtils.isEmpty(pickleOrderModel.data.list)) {
                this.orderList = pickleOrderModel.data.list;
            }
        }
    }

    private static void saveOrderToPickle(RoomDOrderModel model) {
        // Null models are skipped, so a failed fetch never overwrites the last saved model.
        if (model != null) {
            Pickles.getDefaultPickle().put("room_d_orderdata_key", model);
        }
    }

    private RoomDOrderModel loadOrderFromPickle() {
        // The TypeToken supplies the full type to the store's get.
        return (RoomDOrderModel) Pickles.getDefaultPickle().get("room_d_orderdata_key",
                new TypeToken<RoomDOrderModel>() {}.getType());
    }
}

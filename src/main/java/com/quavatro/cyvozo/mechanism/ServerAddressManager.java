/*
 * Caches an address from the operation-auth request in a process-wide singleton. fetchAddress
 * starts the request with the callback below. A successful response that carries a result entity
 * overwrites address, and clearAddress resets it to an empty string.
 */
package com.quavatro.cyvozo.mechanism;

import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveOperAuthResultModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class ServerAddressManager {
    /**
     * Stays empty until a successful response arrives. A failure, or a response without a result
     * entity, leaves the previous value in place.
     */
    public String address = "";

    private static volatile ServerAddressManager instance;

    private ServerAddressManager() {
    }

    public static ServerAddressManager getInstance() {
        if (instance == null) {
            synchronized (ServerAddressManager.class) {
                if (instance == null) {
                    instance = new ServerAddressManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求运营鉴权地址
     */
    public void fetchAddress() {
        LiveNetManager.getOperAuth(callback).subscribe();
    }

    public void clearAddress() {
        this.address = "";
    }

    /**
     * Built as a field initializer with the instance, so it already exists when fetchAddress first
     * uses it.
     */
    private HttpCallback<HttpResponse2<LiveOperAuthResultModel>> callback = new HttpCallback<HttpResponse2<LiveOperAuthResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<LiveOperAuthResultModel> response) {
            handleResponse(response);
        }

        @Override
        public void onFail(int errCode, String errMsg) {
        }

        public void handleResponse(HttpResponse2<LiveOperAuthResultModel> response) {
            LiveOperAuthResultModel result = response.getResultEntity();
            if (result == null) {
                return;
            }
            address = result.addr;
        }
    };
}

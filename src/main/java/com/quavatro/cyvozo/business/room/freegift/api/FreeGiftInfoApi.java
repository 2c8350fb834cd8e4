/*
 * Contract for loading free gift state as a FreeGiftInfoModel through an HttpCallback; one
 * overload also takes a from string.
 */
package com.quavatro.cyvozo.business.room.freegift.api;

import com.quavatro.cyvozo.business.room.freegift.model.FreeGiftInfoModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public interface FreeGiftInfoApi {

    void loadFreeGiftInfo(HttpCallback<FreeGiftInfoModel> callback);

    void loadFreeGiftInfo(String from, HttpCallback<FreeGiftInfoModel> callback);
}

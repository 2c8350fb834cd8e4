/*
 * Fetches a business-config switch over the network and stores whether ads are on in the static
 * isAdsEnabled flag, which other code reads without an instance. loadBusinessConfig subscribes to
 * LiveAdsNetManager.getBusinessConfig, receives the result on the Android main thread and derives
 * the flag from the first returned entry.
 */
package com.quavatro.cyvozo.business.room.adsvideo;

import com.cyvozo.gift.bizcontrol.entity.BusinessConfigModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;

public class AdsConfigManager {

    private static class InstanceHolder {
        private static final AdsConfigManager INSTANCE = new AdsConfigManager();
    }

    private static AdsConfigManager instance;
    /**
     * Starts false as a Java static default and keeps its last value when a request errors or
     * returns an unsuccessful or null response.
     */
    public static boolean isAdsEnabled;

    /**
     * Whenever the instance field is null, returns the holder's instance, which is created by
     * class loading on first use.
     */
    public static AdsConfigManager getInstance() {
        if (instance == null) {
            return InstanceHolder.INSTANCE;
        } else {
            return instance;
        }
    }

    public void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public void loadBusinessConfig() {
        LiveAdsNetManager.getBusinessConfig().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                HttpResponse2 response2 = (HttpResponse2) o;
                handleBusinessConfig(response2);
            }

            private void handleBusinessConfig(HttpResponse2 httpResponse2) {
                // Example: entries [show_id 1] set true, while entries [show_id 0], a null first
                // entry or an empty list set false.
                if (httpResponse2 == null || !httpResponse2.isSuccess()) {
                    return;
                }
                BusinessConfigModel data = (BusinessConfigModel) httpResponse2.getResultEntity();
                if (data.entries.size() > 0) {
                    BusinessConfigModel.EntryType entryType = data.entries.get(0);
                    if (entryType != null && entryType.show_id == 1) {
                        isAdsEnabled = true;
                    } else {
                        isAdsEnabled = false;
                    }
                } else {
                    isAdsEnabled = false;
                }
            }
        });
    }
}

package com.quavatro.cyvozo.business.user.account.guide.model;

import com.quavatro.cyvozo.business.login.model.PhoneLoginCtrl;
import com.quavatro.cyvozo.business.user.account.guide.model.entity.PhoneBindGuideModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

/**
 * Holds the phone binding guide last fetched for the account; once a phone is bound the guide is
 * dropped, so it is not offered again.
 */
public final class GuideModelStore {

    private static final GuideModelStore INSTANCE = new GuideModelStore();

    private volatile PhoneBindGuideModel guide;

    private GuideModelStore() {
    }

    public static GuideModelStore getInstance() {
        return INSTANCE;
    }

    /** Fetches the account's phone binding guide (after a login). */
    public void load() {
        PhoneLoginCtrl.getPhoneBindGuide(null)
                .subscribe(new DefaultSubscriber<>("GuideModelStore load()") {
                    @Override
                    public void onNext(HttpResponse<PhoneBindGuideModel> response) {
                        guide = response == null ? null : response.getResultEntity();
                    }
                });
    }

    public void resetGuide() {
        guide = null;
    }
}

package com.quavatro.cyvozo.business.user.account.guide.model;

import com.quavatro.cyvozo.business.user.account.guide.model.entity.PhoneBindGuideModel;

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

    public void resetGuide() {
        guide = null;
    }
}

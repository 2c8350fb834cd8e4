/*
 * Handles the creator_invite section of the shared Configurations: fetch picks that section out,
 * and deliver casts it back to AnchorInviteConfig and writes its android_switch value to a
 * preference.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import com.quavatro.cyvozo.increase.config.Configurations;
import com.quavatro.cyvozo.increase.handler.AnchorInviteConfig;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;

public class AnchorInviteConfigHandler extends ConfigLoader {

    @Override
    protected void deliver(Object config) {
        // The cast assumes deliver receives exactly what fetch returned, an AnchorInviteConfig.
        applyAnchorInviteConfig((AnchorInviteConfig) config);
    }

    @Override
    protected Object fetch(Configurations data) {
        return getAnchorInviteConfig(data);
    }

    protected AnchorInviteConfig getAnchorInviteConfig(Configurations data) {
        return data.creator_invite;
    }

    protected void applyAnchorInviteConfig(AnchorInviteConfig anchorInviteConfig) {
        PreferenceStore.of("AnchorInviteConfig", 0).set(anchorInviteConfig.android_switch);
    }

}

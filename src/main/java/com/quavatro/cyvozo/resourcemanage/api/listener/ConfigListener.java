/*
 * Notified when a ResCfgNetModel config loads, with its network origin and result code, or when
 * the config resets.
 */
package com.quavatro.cyvozo.resourcemanage.api.listener;

import com.quavatro.cyvozo.resourcemanage.bean.ResCfgNetModel;

public interface ConfigListener {
    void onConfigLoaded(ResCfgNetModel cfg, boolean fromNet, int resultCode);

    void onConfigReset();
}

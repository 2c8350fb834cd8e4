/*
 * Callback that receives a PushModel; PushRegistry collects such listeners.
 */
package com.quavatro.cyvozo.business.api;

import com.quavatro.cyvozo.business.api.entity.PushModel;

public interface PushListener {
    void onPush(PushModel pushModel);
}

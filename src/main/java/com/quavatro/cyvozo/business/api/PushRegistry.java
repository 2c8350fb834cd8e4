/*
 * Contract for adding PushListener callbacks and reading back the list.
 */
package com.quavatro.cyvozo.business.api;

import java.util.List;

public interface PushRegistry {
    List<PushListener> getListeners();
    void addListener(PushListener listener);
}

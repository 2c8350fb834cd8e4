package com.quavatro.cyvozo.h5container.impl;

import android.text.TextUtils;

import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsException;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The H5 service InKeService hands out: keeps the bridges registered for every page (one per
 * action, as InkeJsBridge compares by action), so that a page's JS call of that action finds it.
 */
public class InKeH5ServiceImpl extends InKeH5Service {

    private final Set<InkeJsBridge> globalJsBridges = new LinkedHashSet<>();

    @Override
    public synchronized void registerGlobalJsBridge(InkeJsBridge inkeJsBridge) throws InKeJsException {
        if (inkeJsBridge == null || TextUtils.isEmpty(inkeJsBridge.getAction())) {
            throw new InKeJsException("a global js bridge needs an action");
        }
        globalJsBridges.remove(inkeJsBridge);
        globalJsBridges.add(inkeJsBridge);
    }

    @Override
    public synchronized void unRegisterGlobalJsBridge() {
        globalJsBridges.clear();
    }

    /** The bridges registered so far, in the order registered. */
    public synchronized List<InkeJsBridge> getGlobalJsBridges() {
        return new ArrayList<>(globalJsBridges);
    }
}

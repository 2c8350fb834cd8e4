/*
 * Wraps one HomieBroadcastModel in a public, mutable field so it travels as a single object.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.data;

import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieBroadcastModel;

public class BroadcastModelHolder {
    public HomieBroadcastModel model;

    public BroadcastModelHolder(HomieBroadcastModel model) {
        this.model = model;
    }
}

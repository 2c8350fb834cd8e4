package com.quavatro.cyvozo.family.event;

import com.quavatro.cyvozo.family.chat.model.FamilyEnterEffect;

/**
 * Posted on EventBus when a family member's entry effect is pushed in a room.
 */
public class FamilyEnterEffectEvent {
    public FamilyEnterEffect effect;

    public FamilyEnterEffectEvent(FamilyEnterEffect effect) {
        this.effect = effect;
    }
}
